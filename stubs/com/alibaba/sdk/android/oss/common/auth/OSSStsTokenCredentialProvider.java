// Stand-in for the Alibaba Cloud OSS Android SDK (OSSStsTokenCredentialProvider): fixed STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final OSSFederationToken token;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        token = new OSSFederationToken(accessKeyId, secretKeyId, securityToken, Long.MAX_VALUE);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
