/*
 * Builds the common header that is sent as JSON, with each field's key set by its Gson
 * @SerializedName. processBaseHeader fills the fields from three sources: static AiolosConfig
 * values, language, network and time-zone utility lookups, and constants fixed in this class.
 * Apart from headVerID, which starts as "20", a field stays null until its setter runs, so a
 * header that has not been processed carries almost nothing. The setters are the only way values
 * get in, and no getters exist.
 */
package com.jalnoren.aiolos.pojo;

import android.text.TextUtils;

import com.jalnoren.aiolos.core.AiolosConfig;
import com.jalnoren.aiolos.core.NetworkStateProvider;
import com.jalnoren.aiolos.util.DeviceInfoUtil;
import com.jalnoren.aiolos.util.NetworkTypeUtil;
import com.jalnoren.aiolos.util.TimeZoneUtil;
import com.google.gson.annotations.SerializedName;
import com.ralbetec.android.base.util.LanguageUtil;

import java.util.Locale;

/**
 * Holds no logic beyond processBaseHeader. The fields are only written here and are read back by
 * reflection when Gson serializes the object.
 */
public class AiolosBaseHeader {
    /** 包名 */
    @SerializedName("PackageName")
    private String packageName;
    /** 版本编号 */
    @SerializedName("VerID")
    private String verID;
    /** 产品ID */
    @SerializedName("ProductID")
    private String productID;
    /** 渠道编号 */
    @SerializedName("CHCode")
    private String chCode;
    /** 版本号 */
    @SerializedName("VerCode")
    private String verCode;
    /** Appkey */
    @SerializedName("Appkey")
    private String appKey;
    /** 项目ID */
    @SerializedName("ProjectID")
    private String projectID;
    /** 头部版本编号 */
    @SerializedName("HeadVerID")
    private String headVerID = "20";
    /** 是否debug */
    @SerializedName("IsDebug")
    private String isDebugModel;
    /** SDK版本 */
    @SerializedName("SdkVer")
    private String sdkVer;
    /** SDK版本号 */
    @SerializedName("SdkVerID")
    private String sdkVerID;
    /** 平台 */
    @SerializedName("PlatForm")
    private String platform;
    /** 平台2 */
    @SerializedName("PlatForm2")
    private String platform2;
    /** 操作系统类型 */
    @SerializedName("OSType")
    private String osType;
    /** 屏幕，两个尺寸用*连接 */
    @SerializedName("Screen")
    private String screen;
    /** 设备语言 */
    @SerializedName("DeviceLang")
    private String deviceLang;
    /** 应用语言 */
    @SerializedName("AppLang")
    private String appLang;
    /** 语言 */
    @SerializedName("Lang")
    private String lang;
    /** 网络类型 */
    @SerializedName("Net")
    private String net;
    /** 运营商编号 */
    @SerializedName("MCC")
    private String mcc;
    /** 国家代码 */
    @SerializedName("Country")
    private String country;
    /** 系统版本 */
    @SerializedName("OSVer")
    private String osVer;
    /** 系统SDK */
    @SerializedName("OSSdkVer")
    private String osSdkVer;
    /** 设备型号 */
    @SerializedName("DeviceModel")
    private String deviceModel;
    /** 设备类型 */
    @SerializedName("DeviceType")
    private String deviceType;
    /** 时区 */
    @SerializedName("TimeZone")
    private String timeZone;

    /**
     * 处理头部
     */
    public void processBaseHeader() {
        // These are copied from AiolosConfig's static fields as they are at call time. If the
        // config changes later, the header does not see it until this method runs again.
        setProjectID(AiolosConfig.projectId);
        setProductID(AiolosConfig.productId);
        setAppKey(AiolosConfig.appKey);
        setPackageName(AiolosConfig.packageName);
        setChCode(AiolosConfig.chCode);
        setVerCode(AiolosConfig.verCode);
        setVerID(AiolosConfig.verId);
        // Only a true flag writes anything. When it is false, isDebugModel keeps its old value:
        // null on a fresh object, or "1" if this object was processed earlier while debug was on.
        if (AiolosConfig.isDebug) {
            setIsDebug("1");
        }
        setSdkVer("11.3.0.11");
        setSdkVerID("113011");
        setPlatform(AiolosConfig.platform);
        setPlatform2(AiolosConfig.platform2);
        // OSType is the fixed string "2" for every header built by this method.
        setOsType("2");
        // Width and height are joined with '*', so a width of 1080 and a height of 1920 give
        // "1080*1920".
        setScreen(AiolosConfig.screenWidth + "*" + AiolosConfig.screenHeight);
        setDeviceLang(DeviceInfoUtil.getDeviceLanguage());
        String appLang = LanguageUtil.getAppLanguage();
        // An empty or null app language is skipped rather than stored, so AppLang keeps its
        // earlier value, or stays null.
        if (!TextUtils.isEmpty(appLang)) {
            setAppLang(appLang);
        }
        setLang(LanguageUtil.getLanguage());
        setOsVer(AiolosConfig.osVersion);
        setOsSdkVer(AiolosConfig.osSdkVersion);
        setDeviceModel(AiolosConfig.deviceModel);
        setDeviceType(AiolosConfig.deviceType);
        // The network type is looked up on every call, so it reflects the connection at the moment
        // the header is built.
        setNet(NetworkTypeUtil.getNetworkType(NetworkStateProvider.getInstance().getContext()));
        // Locale.getCountry returns an empty string when the default locale has no region, so
        // Country can be "" but not null.
        setCountry(Locale.getDefault().getCountry());
        setTimeZone(TimeZoneUtil.getTimeZone());
        // The MCC field takes the value from getMNC. This is the last step, so if it throws, the
        // exception is only printed and every other field is already set, while mcc keeps its
        // previous value.
        try {
            setMcc(LanguageUtil.getMNC());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVerID(String verID) {
        this.verID = verID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setChCode(String chCode) {
        this.chCode = chCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    /**
     * Writes isDebugModel, which is serialized under the key "IsDebug".
     */
    public void setIsDebug(String isDebug) {
        this.isDebugModel = isDebug;
    }

    public void setSdkVer(String sdkver) {
        this.sdkVer = sdkver;
    }

    public void setSdkVerID(String sdkVerID) {
        this.sdkVerID = sdkVerID;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatform2(String platform2) {
        this.platform2 = platform2;
    }

    public void setOsType(String os_type) {
        this.osType = os_type;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setDeviceLang(String deviceLang) {
        this.deviceLang = deviceLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setOsSdkVer(String osSdkVer) {
        this.osSdkVer = osSdkVer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
