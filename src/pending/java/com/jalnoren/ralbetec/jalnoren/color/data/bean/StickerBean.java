/*
 * Wraps one sticker asset path and exposes it as an asset URL, as its raw form for tagging, and as
 * a short ID name. Equality and hashing use only assetsPath.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.bean;

import model.AssetBean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

@Keep
public class StickerBean implements AssetBean {

    private String assetsPath;


    public static String getIdName(String assetsPath) {
        return String.valueOf(assetsPath).replace("sticker/", "").replace("@3x.png", "");
    }

    public String getAssetPath() {
        return "file:///android_asset/" + assetsPath;
    }

    public String getTagAssetPathName() {
        return assetsPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StickerBean)) return false;
        StickerBean that = (StickerBean) o;
        return Objects.equals(assetsPath, that.assetsPath);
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
