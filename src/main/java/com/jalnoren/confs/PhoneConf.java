package com.jalnoren.confs;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device in px, read once from the context's display metrics.
 */
public class PhoneConf {

    public final int width;
    public final int height;
    public final float density;

    public PhoneConf(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
    }
}
