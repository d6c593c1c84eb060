// Stand-in for the Alibaba Cloud OSS Android SDK (OSSFederationCredentialProvider): fetches STS
// tokens through getFederationToken and reuses the cached one until five minutes before expiry.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    private volatile OSSFederationToken cachedToken;

    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;

    public OSSFederationToken getCachedToken() {
        return cachedToken;
    }

    public synchronized OSSFederationToken getValidFederationToken() throws ClientException {
        if (cachedToken == null || DateUtil.getFixedSkewedTimeMillis() / 1000 > cachedToken.getExpiration() - 300) {
            cachedToken = getFederationToken();
        }
        return cachedToken;
    }
}
