// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss.common.auth.OSSFederationToken):
// STS access key, secret, security token and expiry (epoch seconds).
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private long expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, long expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    /** expirationInGMTFormat: ISO 8601 in UTC, e.g. 2015-11-03T08:51:05Z. */
    public OSSFederationToken(String tempAk, String tempSk, String securityToken, String expirationInGMTFormat) {
        this(tempAk, tempSk, securityToken, 0L);
        setExpirationInGMTFormat(expirationInGMTFormat);
    }

    public void setExpirationInGMTFormat(String expirationInGMTFormat) {
        try {
            expiration = DateUtil.parseIso8601Date(expirationInGMTFormat).getTime() / 1000;
        } catch (Exception e) {
            // An unreadable expiry makes the token count as expired.
            expiration = 0L;
        }
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getTempSK() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getExpiration() {
        return expiration;
    }
}
