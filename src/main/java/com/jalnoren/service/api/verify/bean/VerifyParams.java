/*
 * Carries the settings for the age-verification page from the caller to that page. A Builder
 * collects them, and build() freezes them into public final fields. toIntent stores the object as
 * a Parcelable extra, and parse reads it back on the page side. writeToParcel writes every field
 * in one fixed order, and the Parcel constructor reads them in that same order, so a new field
 * must go at the same position in both. newBuilder copies an existing instance into a fresh
 * Builder so a few fields can be changed.
 */
package com.jalnoren.service.api.verify.bean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 描述：年龄验证页面，业务方通过该参数配置验证框效果
 *
 */
@Keep
public class VerifyParams implements Parcelable {

    /**
     * Any field that is not set keeps its default: verifyType is VERIFY_IMAGE, orientation is
     * portrait, titleKind is 0, there is no callback, and every other field is false or zero.
     */
    public static class Builder {
        private int requestCode;
        private int verifyType = VerifyType.VERIFY_IMAGE;
        private boolean forceShow;
        private int titleKind = 0;
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private int limitAge;
        private boolean showClose;
        private boolean isMultiProgress;
        private long delayCallbackMills;
        /**
         * It is held as an IBinder so it can travel through the Parcel via writeStrongBinder; it
         * stays null unless setVerifyCallback is called.
         */
        @Nullable
        private IBinder verifyCallback;

        // 忽略设备旋转，默认不忽略
        private boolean closeRotate;

        public Builder() {
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public Builder setTitleKind(int titleKind) {
            this.titleKind = titleKind;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setLimitAge(int limitAge) {
            this.limitAge = limitAge;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /**
         * The value is stored into isMultiProgress, so the setter name and the field name differ;
         * newBuilder pairs them again.
         */
        public Builder setMultiProcess(boolean isMultiProgress) {
            this.isMultiProgress = isMultiProgress;
            return this;
        }

        public Builder setDelayCallbackResultMills(long delayCallbackMills) {
            this.delayCallbackMills = delayCallbackMills;
            return this;
        }

        public Builder setVerifyCallback(IBinder verifyCallback) {
            this.verifyCallback = verifyCallback;
            return this;
        }

        public Builder setCloseRotate(boolean closeRotate) {
            this.closeRotate = closeRotate;
            return this;
        }

        /**
         * Each call creates a new instance from the Builder's current values, so later setter
         * calls do not change instances already built.
         */
        public VerifyParams build() {
            return new VerifyParams(this);
        }
    }

    public final int requestCode;
    @VerifyType
    public final int verifyType;
    public final boolean forceShow;
    public final int titleKind;
    public final int orientation;
    public final int limitAge;
    public final boolean showClose;
    public final boolean isMultiProgress;
    public final long delayCallbackMills;
    @Nullable
    public final IBinder verifyCallback;
    public final boolean closeRotate;

    private VerifyParams(Builder builder) {
        requestCode = builder.requestCode;
        verifyType = builder.verifyType;
        forceShow = builder.forceShow;
        titleKind = builder.titleKind;
        orientation = builder.orientation;
        limitAge = builder.limitAge;
        showClose = builder.showClose;
        isMultiProgress = builder.isMultiProgress;
        delayCallbackMills = builder.delayCallbackMills;
        verifyCallback = builder.verifyCallback;
        closeRotate = builder.closeRotate;
    }

    /**
     * toIntent and parse share this extra key, and the page can only find its settings if both use
     * the same value.
     */
    private static final String VERIFY_PARAM_KEY = "VERIFY_PARAM_KEY";

    /**
     * 从 verify 页面的 Intent 提取 VerifyParams
     */
    @NonNull
    public static VerifyParams parse(Intent intent) {
        VerifyParams params = null;
        if (intent != null) {
            // The class loader is set before reading so the extras can unparcel VerifyParams,
            // which is a class from this app rather than from the framework.
            intent.setExtrasClassLoader(VerifyParams.class.getClassLoader());
            // API 33 and above use the type-checked getParcelableExtra; older versions only have
            // the untyped overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                params = intent.getParcelableExtra(VERIFY_PARAM_KEY, VerifyParams.class);
            } else {
                params = intent.getParcelableExtra(VERIFY_PARAM_KEY);
            }
        }
        // A null intent, a missing extra or a failed lookup all end here, so callers always get an
        // instance with the Builder defaults and never get null.
        if (params == null) {
            // 参数为空提供一个默认的
            params = new Builder().build();
        }
        return params;
    }

    /**
     * Only the exact SCREEN_ORIENTATION_PORTRAIT value counts; other portrait-like constants, such
     * as sensor portrait, return false.
     */
    public boolean isVertical() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * It copies all eleven fields, so building straight from the result gives an instance equal to
     * this one field by field.
     */
    public Builder newBuilder() {
        return new Builder().setRequestCode(requestCode)
                .setVerifyType(verifyType)
                .setForceShow(forceShow)
                .setTitleKind(titleKind)
                .setOrientation(orientation)
                .setLimitAge(limitAge)
                .setShowClose(showClose)
                .setMultiProcess(isMultiProgress)
                .setDelayCallbackResultMills(delayCallbackMills)
                .setVerifyCallback(verifyCallback)
                .setCloseRotate(closeRotate);
    }

    /**
     * 将 VerifyParams 传入 verify 页面的 Intent 内
     */
    public void toIntent(@NonNull Intent intent) {
        intent.putExtra(VERIFY_PARAM_KEY, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, and the order of these
        // writes is the format the Parcel constructor expects.
        dest.writeInt(this.requestCode);
        dest.writeInt(this.verifyType);
        dest.writeByte(this.forceShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleKind);
        dest.writeInt(this.orientation);
        dest.writeInt(this.limitAge);
        dest.writeByte(this.showClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMultiProgress ? (byte) 1 : (byte) 0);
        dest.writeLong(this.delayCallbackMills);
        dest.writeStrongBinder(verifyCallback);
        dest.writeByte(this.closeRotate ? (byte) 1 : (byte) 0);
    }

    protected VerifyParams(Parcel in) {
        this.requestCode = in.readInt();
        this.verifyType = in.readInt();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written in writeToParcel.
        this.forceShow = in.readByte() != 0;
        this.titleKind = in.readInt();
        this.orientation = in.readInt();
        this.limitAge = in.readInt();
        this.showClose = in.readByte() != 0;
        this.isMultiProgress = in.readByte() != 0;
        this.delayCallbackMills = in.readLong();
        // readStrongBinder returns the binder written by writeToParcel, or null when none was set.
        this.verifyCallback = in.readStrongBinder();
        this.closeRotate = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this, and getParcelableExtra uses it to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<VerifyParams> CREATOR = new Creator<VerifyParams>() {
        @Override
        public VerifyParams createFromParcel(Parcel source) {
            return new VerifyParams(source);
        }

        @Override
        public VerifyParams[] newArray(int size) {
            return new VerifyParams[size];
        }
    };
}
