package com.ralbetec.jalnoren.color.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 相框贴纸
 * 如果值为null，代表特殊的none本地相框
 */
@Keep
public class PhotoFrameBean implements ISticker {

    /**
     * 面板显示的背景url
     */
    public String path;
    public String name;

    public static final String SQUARE = "_square";
    public static final String LONG = "_long";
    /**
     * 1x1长宽比相框
     */
    @Nullable
    public String squarePath;
    /**
     * 16:9长宽比的相框
     */
    @Nullable
    public String longPath;

    /**
     * @return 匹配当前尺寸的url
     */
    public String getAvailableAssetPath(float ratio) {
        // The cast truncates, so any ratio from 1.0 to under 2.0 picks the square path: 1.0 and
        // 16/9 ≈ 1.78 both become 1, while 9/16 ≈ 0.56 becomes 0 and gets the long path.
        if ((int) ratio == 1) {
            return getSquareAssetPath();
        }
        return getLongAssetPath();
    }

    /**
     * @return 面板显示的背景url
     */
    public String getPaletteAssetPath() {
        return "file:///android_asset/" + path;
    }

    /**
     * @return 获取安卓url
     */
    @NonNull
    public String getSquareAssetPath() {
        // A null squarePath is concatenated as the text "null", so the result is never null even
        // though the field is nullable.
        return "file:///android_asset/" + squarePath;
    }


    /**
     * @return 获取安卓url
     */
    @NonNull
    public String getLongAssetPath() {
        return "file:///android_asset/" + longPath;
    }

    /**
     * @return 判断是否为无框
     */
    public boolean isNoneFrame() {
        // TextUtils.isEmpty treats null and "" alike, so either form in both fields marks the none
        // frame.
        return TextUtils.isEmpty(squarePath) && TextUtils.isEmpty(longPath);
    }

}
