/*
 * Carries a set of user and membership values, all as strings, to be handed to web-side code as
 * one object. The bean has getters but no setters, so values enter only through the
 * eleven-argument constructor or through the nested Builder. The Builder's chained setters collect
 * values, and its build call passes them to that constructor in the same order. @Keep asks the
 * code shrinker to keep the class and its members as declared.
 */
package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * 为程序化处理给Web提供的用户相关信息
 *
 */
@Keep
public class RouteResultUserInfoForWebBean {
    /**
     * Every field is held as a String, including flag-like ones such as isVip and isCodeCreate,
     * and the class neither parses nor checks their contents.
     */
    private String accountID;
    private String avatar;
    private String phone;
    private String nickName;
    private String sex;
    private String isVip;
    private String vipType;
    private String vipStartTime;
    private String vipEndTime;
    private String isCodeCreate;
    private String vipExpiry;

    /**
     * Leaves every field null, and since the class has no setters such an instance stays all-null.
     */
    public RouteResultUserInfoForWebBean() {
    }

    /**
     * The arguments are positional and all of type String, so swapping two of them still compiles;
     * Builder.build depends on this exact order.
     */
    public RouteResultUserInfoForWebBean(String accountID,
                                         String avatar,
                                         String phone,
                                         String nickName,
                                         String sex,
                                         String isVip,
                                         String vipType,
                                         String vipStartTime,
                                         String vipEndTime,
                                         String isCodeCreate,
                                         String vipExpiry) {
        this.accountID = accountID;
        this.avatar = avatar;
        this.phone = phone;
        this.nickName = nickName;
        this.sex = sex;
        this.isVip = isVip;
        this.vipType = vipType;
        this.vipStartTime = vipStartTime;
        this.vipEndTime = vipEndTime;
        this.isCodeCreate = isCodeCreate;
        this.vipExpiry = vipExpiry;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsCodeCreate() {
        return isCodeCreate;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getVipExpiry() {
        return vipExpiry;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public String getVipType() {
        return vipType;
    }

    /**
     * Mutable collector mirroring the bean's fields. Each setter returns this so calls can chain,
     * and any field never set stays null in the built bean.
     */
    public static class Builder {
        private String accountID;
        private String avatar;
        private String phone;
        private String nickName;
        private String sex;
        private String isVip;
        private String vipType;
        private String vipStartTime;
        private String vipEndTime;
        private String isCodeCreate;
        private String vipExpiry;

        /**
         * Copies the current field values into a new bean. The builder stays usable afterwards,
         * and later setter calls do not change beans already built. The argument list must follow
         * the constructor's parameter order, because the compiler cannot catch a swap between two
         * String parameters.
         */
        public RouteResultUserInfoForWebBean build() {
            RouteResultUserInfoForWebBean bean = new RouteResultUserInfoForWebBean(
                    accountID,
                    avatar,
                    phone,
                    nickName,
                    sex,
                    isVip,
                    vipType,
                    vipStartTime,
                    vipEndTime,
                    isCodeCreate,
                    vipExpiry
            );
            return bean;
        }

        public Builder setAccountID(String accountID) {
            this.accountID = accountID;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setIsCodeCreate(String isCodeCreate) {
            this.isCodeCreate = isCodeCreate;
            return this;
        }

        public Builder setIsVip(String isVip) {
            this.isVip = isVip;
            return this;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setSex(String sex) {
            this.sex = sex;
            return this;
        }

        public Builder setVipEndTime(String vipEndTime) {
            this.vipEndTime = vipEndTime;
            return this;
        }

        public Builder setVipExpiry(String vipExpiry) {
            this.vipExpiry = vipExpiry;
            return this;
        }

        public Builder setVipStartTime(String vipStartTime) {
            this.vipStartTime = vipStartTime;
            return this;
        }

        public Builder setVipType(String vipType) {
            this.vipType = vipType;
            return this;
        }
    }
}
