/*
 * One sticker identified by its asset-relative path; equality and hashing use only that path, and
 * getAssetPath prefixes it for loading from the app's assets.
 */
package com.ralbetec.jalnoren.color.data.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 单张贴纸
 */
@Keep
public class StickerBean implements ISticker {

    /**
     * 路径
     */
    private String assetsPath;


    /**
     * Strips every "sticker/" and ".png" occurrence, e.g. "sticker/cat.png" → "cat";
     * String.valueOf turns a null path into "null" instead of throwing.
     */
    public static String getIdName(String path) {
        return String.valueOf(path).replace("sticker/", "").replace(".png", "");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses, so a subclass with the same path compares equal.
        if (!(o instanceof StickerBean)) return false;
        StickerBean that = (StickerBean) o;
        return Objects.equals(assetsPath, that.assetsPath);
    }

    public String getAssetPath() {
        return "file:///android_asset/" + assetsPath;
    }

    /**
     * Returns the raw path without the asset URL prefix.
     */
    public String getTagAssetPathName() {
        return assetsPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetsPath);
    }

    @NonNull
    @Override
    public String toString() {
        return "StickerBean{" +
                "assetsPath='" + assetsPath + '\'' +
                '}';
    }
}
