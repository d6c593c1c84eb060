/*
 * Holds a photo frame's name, palette path and optional square and long frame asset paths. Each
 * path is prefixed with the Android asset URL scheme. getAvailableAssetPath picks the square or
 * long frame from the photo's width-to-height ratio. A frame with neither path counts as "none".
 */
package com.jalnoren.ralbetec.jalnoren.color.data.bean;

import model.AssetBean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class PhotoFrameBean implements AssetBean {
    public static final String SQUARE = "_square";
    public static final String LONG = "_long";
    public String name;
    public String path;
    @Nullable
    public String squarePath;
    @Nullable
    public String longPath;

    @NonNull
    public String getSquareAssetPath() {
        return "file:///android_asset/" + squarePath;
    }

    @NonNull
    public String getLongAssetPath() {
        return "file:///android_asset/" + longPath;
    }

    public String getAvailableAssetPath(float photoWhRatio) {
        // a ratio truncating to 1 uses the square frame, anything else the long one
        int type = (int) photoWhRatio;
        // e.g. ratio 1.5 truncates to 1 and gives square; 0.75 gives 0 and 2.0 gives 2, both long.
        if (type == 1) {
            return getSquareAssetPath();
        } else {
            return getLongAssetPath();
        }

    }

    public boolean isNoneFrame() {
        // isEmpty counts null and "" alike, so the frame is "none" only when both paths are null
        // or empty.
        return TextUtils.isEmpty(squarePath) && TextUtils.isEmpty(longPath);
    }

    public String getPaletteAssetPath() {
        return "file:///android_asset/" + path;
    }
}
