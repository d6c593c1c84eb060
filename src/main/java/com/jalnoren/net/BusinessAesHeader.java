/*
 * Builds the business request header. headerInject fills a header map with device, channel,
 * platform, debug, push-token, time-zone and OpenID fields. getHeaderStr takes the merged map from
 * the base class, turns it into JSON, AES-encrypts it with AES_KEY and sets the result as the
 * ClientHeaderInfo header before passing the request to the inherited parameter step. Encryption
 * is fixed to AES, because getEncryptType and the three-argument appendedParamsRequest both ignore
 * any other choice. IS_DEBUG_REQUEST is static, so setting it affects later headerInject calls on
 * every instance.
 */
package com.jalnoren.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.utils.AppUtil;
import com.jalnoren.utils.ChannelUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.MetaDataManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;
import com.ralbetec.android.apt_annotation.HeadShot;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.IHeaderInject;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.header.BaseHeader;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.ralbetec.jalnoren.network.util.Header;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Request;

/**
 * @Desc 业务系统的请求头
 */
@Keep
@HeadShot
public class BusinessAesHeader extends BaseHeader implements IHeaderInject {

    public static final String BUSINESS_AES_HEAD_STR = "dynamic-header:com.jalnoren.net.BusinessAesHeader";

    /**
     * 接口加密的密钥
     */
    public static final String AES_KEY = "YOUR_AES_KEY";

    /**
     * 用户加密的密钥
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 渠道号
     */
    private String channel = "";

    /**
     * 是否是debug请求
     */
    public static boolean IS_DEBUG_REQUEST = false;

    /**
     * Discards the encryptType argument and passes the AES type to the base implementation, so
     * callers cannot switch this header to another scheme.
     */
    @Override
    protected Request appendedParamsRequest(String headerStr, int encryptType, Request originRequest) throws IOException {
        return super.appendedParamsRequest(headerStr, EncryptTypeEnum.AES.type(), originRequest);
    }

    @Override
    public EncryptTypeEnum getEncryptType() {
        return EncryptTypeEnum.AES;
    }

    @Override
    public Request getHeaderStr(Request request) throws IOException {
        // The map is read and encrypted before the header is attached, so anything added to the
        // map after this point is not sent.
        Map<String, String> headerMap = getMergeHeaderMap();
        // 获取原始的Header
        String header = Header.mapToJsonString(false, headerMap, false);
        // 打印使用
        KidsLogUtil.d(KidsLogTag.Network, "BusinessAesHeader getHeaderStr header = %s", header);

        // 使用AES加密
        String headerEncryptStr = EncryptHelper.encryptWith(
                EncryptTypeEnum.AES, getXXteaKey(), header);
        // The builder re-applies the original method and body, so the rebuilt request keeps both
        // and only the header changes.
        Request.Builder builder = request.newBuilder();
        // 重新设置请求方法和请求体
        builder.method(request.method(), request.body());
        // If encryption returns an empty string, no ClientHeaderInfo header is set, but the empty
        // string is still passed on below.
        if (!TextUtils.isEmpty(headerEncryptStr)) {
            builder.header("ClientHeaderInfo", headerEncryptStr);
        }
        return appendedParamsRequest(headerEncryptStr, builder.build());
    }

    @Override
    public String getProductID() {
        return String.valueOf(ProjectHelper.getBusinessProductID());
    }

    @Override
    public String getSecretKey() {
        return SECRET_KEY;
    }

    @Override
    public String getXXteaKey() {
        return AES_KEY;
    }

    @Override
    public void headerInject(Map<String, String> header) {
        if (header != null) {
            try {
                // 设备初始化信息
                String jpushSdkDeviceInfoStr = AiolosAssistHelper.getDeviceInitInfo();
                // Device init info, when present, is parsed from JSON into a string map and merged
                // in, overwriting keys with the same name. Clearing the temporary map afterwards
                // leaves the copied entries in header as they are. installRegister gets the
                // current millisecond time only when the info string is empty and the key is
                // absent. Info that parses to an empty map adds neither.
                if (!TextUtils.isEmpty(jpushSdkDeviceInfoStr)) {
                    Type type = new TypeToken<Map<String, String>>() {}.getType();
                    Map<String, String> jpushSdkDeviceInfo = GsonUtils.fromJson(jpushSdkDeviceInfoStr, type);
                    if (jpushSdkDeviceInfo != null && !jpushSdkDeviceInfo.isEmpty()) {
                        header.putAll(jpushSdkDeviceInfo);
                        jpushSdkDeviceInfo.clear();
                    }
                } else if (!header.containsKey("installRegister")) {
                    //没有设备初始化信息且没有安装注册时间时, 则使用当前时间
                    header.put("installRegister", System.currentTimeMillis() + "");
                }
            } catch (Exception e) {
                // Parse or lookup failures are logged and swallowed, so the fields below are still
                // written.
                KidsLogUtil.printStackTrace(e);
            }
            // The channel code is looked up once per instance and kept in the field for later
            // calls on the same object.
            if (TextUtils.isEmpty(channel)) {
                channel = ProjectHelper.getChCode();
                KidsLogUtil.releaseLogI("当前渠道:" + channel);
            }
            //海外渠道时修改平台号
            if (ChannelUtil.isOverseasChannel(channel)) {
                // Overseas channels report platform "60", replacing any PlatForm value already in
                // the map.
                header.put("PlatForm", "60");
            }
            header.put("Appkey", MetaDataManager.getDefault().getString("and_aiolos_google_appkey"));
            //为debug域名时不修改, 线上预览则IsDebug设为1
            if (!KidsAppUtil.isDomainDebug()) {
                // On the debug domain, IsDebug keeps whatever value is already present. The
                // preview domain sets "1" and any other domain sets "0".
                if (KidsAppUtil.isDomainPreview()) {
                    header.put("IsDebug", "1");
                } else {
                    header.put("IsDebug", "0");
                }
            }
            if (KidsAppUtil.isAppTestMode()) {
                long time = AppUtil.getDefault().getDebugDeviceRegister();
                // deviceRegister is written only in app test mode, and only when the stored debug
                // registration time is positive.
                if (time > 0) {
                    //测试设备 注入一个用户注册时间
                    header.put("deviceRegister", time + "");
                }
            }
            // The OpenID is read back from the header map, so it reflects what earlier steps put
            // there and may be null.
            AiolosAnalysisManager.getInstance().setOpenId(header.get("OpenID"));
            //从缓存中获取token和type
            String firebaseToken = (String) KidsSpUtil.get(SpKey.FcmToken);
            Integer firebaseTokenType = (Integer) KidsSpUtil.get(SpKey.FcmTokenType);
            // The cached token and its type are written as they are. The type goes through string
            // concatenation, so a missing value appears as the text null. The time zone below is
            // the raw offset in seconds, without daylight saving: UTC+8 gives 28800000 ms / 1000 =
            // 28800.
            header.put("Token", firebaseToken);
            header.put("TokenType", firebaseTokenType + "");
            //时区,单位为秒
            header.put("TimeZone", TimeZone.getDefault().getRawOffset() / 1000 + "");
            //应用设置ID
            String appSetId = (String) KidsSpUtil.get(SpKey.AppSetId);
            // AppSetID is added only when a non-empty value is cached; otherwise any existing
            // entry stays.
            if (!TextUtils.isEmpty(appSetId)) {
                header.put("AppSetID", appSetId);
            }
            // 是否是真实的openId
            header.put("Data_RealOpenID", AiolosAnalysisManager.getInstance().getAioOpenId());
            //用于debug环境下标识请求环境
            if (IS_DEBUG_REQUEST) {
                // This check runs last, so a true IS_DEBUG_REQUEST forces IsDebug to "1" even
                // after the domain checks set "0".
                header.put("IsDebug", "1");
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void appendOrEditParam(Map<String, String> targetHeader) {

    }

}
