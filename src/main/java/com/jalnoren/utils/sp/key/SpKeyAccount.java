/*
 * Account keys stored in the KidsSP_Account file. Each constant wraps a SpKeyBean built from its
 * class, the file name, the key and the default, and the ISpKey getters read from that bean.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 账号信息
 */
public enum SpKeyAccount implements ISpKey {
    /** Rights of the user (JSON list). */
    AppRightList(Object.class, "AppRightList", null),
    /**
     * Long key with a default of 0 when nothing is stored.
     */
    PendantExpireSeconds(Long.class, "PendantExpireSeconds", 0L),
    RandomUserInfo(Boolean.class, "RandomUserInfo", false),
    UserAvatar(Integer.class, "UserAvatar", 0),
    UserAvatarWidget(String.class, "UserAvatarWidget", ""),
    /**
     * Reads 0 while no user id has been stored.
     */
    UserId(Integer.class, "UserId", 0),
    UserNickname(String.class, "UserNickname", ""),
    /** 1 when the user has the app right (VIP). */
    isAppRight(Integer.class, "isAppRight", 0),
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyAccount(Class<T> clazz, String value, T defValue) {
        // getFileName returns a constant, so it can be called from the constructor, and the bean's
        // file matches what the constant reports.
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_Account";
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
