/*
 * Resolves the Application object behind the module manager's context, for callers that need the
 * Application type and not a plain Context; it yields null for any other context.
 */
package com.ralbetec.android.analysis.sharjah.util;

import android.app.Application;
import android.content.Context;

import com.ralbetec.android.base.BBModuleManager;

public final class ApplicationUtil {
    private ApplicationUtil() {
    }

    /**
     * The Application behind the module manager's context, or null.
     */
    public static Application getApplication() {
        Context context = BBModuleManager.getContext().getApplicationContext();
        return context instanceof Application ? (Application) context : null;
    }
}
