package com.ralbetec.android.browser.route.routetable;

import android.net.Uri;

/**
 * Bridge parameters that carry URLs arrive URL-encoded.
 */
public final class UtilParam {
    private UtilParam() {
    }

    public static String decode(String value) {
        return value == null ? "" : Uri.decode(value);
    }
}
