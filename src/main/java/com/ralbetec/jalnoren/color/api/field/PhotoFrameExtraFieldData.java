/*
 * Gson-mapped extra data for a photo frame: preview, square and long image fields plus ad and pay
 * flags. The keys "cover", "img" and "verticalImg" map onto previewImg, squareImg and longImg, so
 * renaming the fields leaves parsing intact while changing the annotation values does not. String
 * fields default to empty when their keys are absent.
 */
package com.ralbetec.jalnoren.color.api.field;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class PhotoFrameExtraFieldData {

    @SerializedName(value = "cover")
    @NotNull
    private String previewImg = "";// 预览图

    @SerializedName(value = "img")
    @NotNull
    private String squareImg = "";// 正方形素材

    @SerializedName(value = "verticalImg")
    @NotNull
    private String longImg = "";// 长图素材

    @SerializedName(value = "isAd")
    private boolean isAd;
    @SerializedName(value = "isPay")
    private boolean isPay;

    public final boolean isAd() {
        return this.isAd;
    }

    public final boolean isPay() {
        return this.isPay;
    }

    @NotNull
    public final String getPreviewImg() {
        return this.previewImg;
    }

    @NotNull
    public final String getSquareImg() {
        return this.squareImg;
    }

    @NotNull
    public final String getLongImg() {
        return this.longImg;
    }
}
