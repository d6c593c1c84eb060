/*
 * Supplies STS credentials to the Alibaba Cloud OSS SDK and keeps a single token in a cache.
 * getValidFederationToken is synchronized and refetches through getFederationToken when the cache
 * is empty or within 300 seconds of expiry. getFederationToken asks AliOSSManager.getStsTokenCall
 * for a fresh token and wraps it as an OSSFederationToken. setAliCachedToken lets callers seed or
 * clear the cache, and the field is volatile so getCachedToken sees the latest value without
 * taking the lock.
 */
package com.ralbetec.jalnoren.color.api;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.jalnoren.color.api.resp.StsTokenDataResp;
import com.ralbetec.jalnoren.color.manager.AliOSSManager;

public class AliOSSAuthCredentialsProvider extends OSSFederationCredentialProvider {

    private volatile OSSFederationToken aliCachedToken;

    @Override
    public OSSFederationToken getCachedToken() {
        return aliCachedToken;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            // The catch below wraps any failure, including a null response dereferenced on the
            // next lines, in a ClientException.
            StsTokenDataResp tokenDataResp = AliOSSManager.getStsTokenCall();
            String ak = tokenDataResp.accessKeyId;
            String sk = tokenDataResp.accessKeySecret;
            String token = tokenDataResp.securityToken;
            // The expiration handed to the SDK is utcExpireTime formatted as
            // yyyy-MM-dd'T'HH:mm:ss; expireTime is used only in the log line.
            String expiration = DateUtil.timeMillis2FormatDate("yyyy-MM-dd'T'HH:mm:ss", tokenDataResp.utcExpireTime);
            KidsLogUtil.releaseLogI("OSS-Info getFederationToken 获取token ，最新token过期时间：" + tokenDataResp.expireTime + " ;" + DateUtil.timeMillis2FormatDate("yyyy-MM-dd'T'HH:mm:ss", tokenDataResp.expireTime));
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }


    @Override
    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        // getExpiration() is in seconds and is compared with skew-corrected current seconds. For
        // example, with expiration 10000, a time of 9701 gives 9701 > 9700 and forces a refetch,
        // while 9700 keeps the cached token.
        if (aliCachedToken == null || (com.alibaba.sdk.android.oss.common.utils.DateUtil.getFixedSkewedTimeMillis() / 1000 > aliCachedToken.getExpiration() - 300)) {
            if (aliCachedToken != null) {
                OSSLog.logDebug("token expired! current time: " + com.alibaba.sdk.android.oss.common.utils.DateUtil.getFixedSkewedTimeMillis() / 1000 + " token expired: " + aliCachedToken.getExpiration());
            }
            // If the fetch throws, the ClientException propagates and the previously cached token
            // is left unchanged.
            aliCachedToken = getFederationToken();
        }
        // Expiration is in seconds, so it is multiplied by 1000L to get milliseconds as a long for
        // formatting.
        String timeStr = DateUtil.timeMillis2FormatDate("yyyy-MM-dd'T'HH:mm:ss", aliCachedToken.getExpiration() * 1000L);
        KidsLogUtil.releaseLogI("OSS-Info getValidFederationToken 过期时间：" + aliCachedToken.getExpiration() + " ;" + timeStr);
        return aliCachedToken;
    }

    /**
     * Passing null forces the next getValidFederationToken call to fetch a new token.
     */
    public void setAliCachedToken(final OSSFederationToken aliCachedToken) {
        this.aliCachedToken = aliCachedToken;
    }

}
