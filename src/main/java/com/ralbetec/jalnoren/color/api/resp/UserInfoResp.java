/*
 * Read-only user profile: numeric user and header ids, nickname, device and pendant ids, a rights
 * flag and a list of rights. Strings start empty and the list starts as an empty list, so a new
 * instance returns no nulls. toString prints every field.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class UserInfoResp {

    private int userID;
    private int headerID;
    @NotNull
    private String nickName = "";
    @NotNull
    private String deviceID = "";
    @NotNull
    private String pendantID = "";
    /**
     * Kept as a raw int with no boolean accessor, unlike the follow flags in the other responses.
     */
    private int isAppRight;
    @NotNull
    private List<String> appRights = CollectionsKt.emptyList();

    public final int getUserID() {
        return userID;
    }

    public final int getHeaderID() {
        return headerID;
    }

    @NotNull
    public final String getNickName() {
        return nickName;
    }

    @NotNull
    public final String getDeviceID() {
        return deviceID;
    }

    @NotNull
    public final String getPendantID() {
        return pendantID;
    }

    public final int isAppRight() {
        return isAppRight;
    }

    @NotNull
    public final List<String> getAppRights() {
        return appRights;
    }

    @NotNull
    @Override
    public String toString() {
        // String fields are quoted in the output while ints and the list are printed bare, so an
        // unset name shows as nickName=''.
        return "UserInfoResp(userID=" + userID + ", " +
                "headerID=" + headerID + ", " +
                "nickName='" + nickName + '\'' + ", " +
                "deviceID='" + deviceID + '\'' + ", " +
                "pendantID='" + pendantID + '\'' + ", " +
                "isAppRight=" + isAppRight + ", " +
                "appRights=" + appRights + ")";
    }
}
