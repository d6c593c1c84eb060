package app.arouter.helper;

import android.content.Context;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

/**
 * Every method returns at once and never reads ctx or context.
 */
public final class ARouteProviderHelper {

    public static void initProvider(IARouteBaseProvider ctx, Context context) {

    }

    public static void onProviderReady(IARouteBaseProvider ctx) {

    }

    public static void releaseProvider(IARouteBaseProvider ctx) {

    }
}
