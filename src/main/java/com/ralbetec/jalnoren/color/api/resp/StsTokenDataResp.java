/*
 * Holds plain public mutable fields with no logic. It carries two separate long expiry values, and
 * this class does not fix their units.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

/**
 * SDKClientConfig/GetStsToken：OSS 上传临时凭证
 */
@Keep
public class StsTokenDataResp {
    public String folder;
    public String domain;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String endPoint;
    public String bucketName;
    public long expireTime;
    public long utcExpireTime;
}
