/*
 * Gson-mapped extra data for an avatar widget: ad and pay flags, two image fields and a mark tag.
 * The JSON keys "img" and "cover" differ from the field names widgetImage and coverImage, so
 * fields can be renamed freely but the annotation values cannot. String fields default to empty
 * when their keys are absent.
 */
package com.ralbetec.jalnoren.color.api.field;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class AvatarWidgetExtraFieldData {

    @SerializedName(value = "isAd")
    private boolean isAd;
    @SerializedName(value = "isPay")
    private boolean isPay;
    @SerializedName(value = "img")
    @NotNull
    private String widgetImage = "";
    @SerializedName(value = "cover")
    @NotNull
    private String coverImage = "";
    @SerializedName(value = "markTag")
    @NotNull
    private String markTag = "";

    public final boolean isAd() {
        return this.isAd;
    }

    public final boolean isPay() {
        return this.isPay;
    }

    @NotNull
    public final String getWidgetImage() {
        return this.widgetImage;
    }

    @NotNull
    public final String getCoverImage() {
        return this.coverImage;
    }

    @NotNull
    public final String getMarkTag() {
        return this.markTag;
    }
}
