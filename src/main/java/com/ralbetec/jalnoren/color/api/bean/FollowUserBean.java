/*
 * Gson-mapped, read-only record of a followed user, with fields filled by reflection and exposed
 * only through getters. @Keep stops code shrinking from renaming the fields that Gson matches by
 * name. String fields start empty, so they stay empty rather than null when their keys are absent
 * from the JSON.
 */
package com.ralbetec.jalnoren.color.api.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

@Keep
public final class FollowUserBean {
    @NotNull
    private String nickName = "";
    private int headerID;
    private int isMutual;
    private long lastPaintTime;
    @NotNull
    private String deviceID = "";

    private int isAppRight;
    private int isMyFollow;
    @NotNull
    private String pendantID = ""; // 用户个性挂件id
    /**
     * Either JSON key fills userID; if both are present, Gson keeps whichever it reads last.
     */
    @SerializedName(value = "userID", alternate = "followUserID")
    private int userID;

    public final int isAppRight() {
        return this.isAppRight;
    }

    public final int isMutual() {
        return this.isMutual;
    }

    public final long getLastPaintTime() {
        return this.lastPaintTime;
    }

    public final int getUserID() {
        return this.userID;
    }

    @NotNull
    public final String getNickName() {
        return this.nickName;
    }


    @NotNull
    public final String getDeviceID() {
        return this.deviceID;
    }

    public final int getHeaderID() {
        return this.headerID;
    }


    public final int isMyFollow() {
        return this.isMyFollow;
    }

    @NotNull
    public final String getPendantID() {
        return this.pendantID;
    }

}
