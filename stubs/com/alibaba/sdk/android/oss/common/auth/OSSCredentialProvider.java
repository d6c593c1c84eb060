// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss.common.auth): gives
// the credentials a request is signed with.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
