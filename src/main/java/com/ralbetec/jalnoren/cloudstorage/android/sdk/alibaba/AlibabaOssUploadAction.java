/*
 * Uploads a file to Alibaba Cloud OSS and reports the outcome on the Android main thread.
 * putObject queues work on a static single-thread executor, which builds an OSS client from either
 * a stored federation provider or the request's STS token. It then runs the blocking put and turns
 * the result into a CloudStorageResponse for complete, or into an error code for onError. Because
 * all uploads share that thread they run one at a time in submission order, and the oss field is
 * touched only from it. A provider set before an upload runs is used in place of the request's
 * token.
 */
package com.ralbetec.jalnoren.cloudstorage.android.sdk.alibaba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageErrorEnum;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStoragePutParam;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageResponse;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageUploadCallBack;
import com.ralbetec.jalnoren.cloudstorage.android.core.CloudStorageUploadAction;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AlibabaOssUploadAction implements CloudStorageUploadAction {
    private static final String TAG = "AlibabaOssUploadAction";
    private OSSFederationCredentialProvider ossAuthCredentialsProvider;
    private OSS oss;
    private Handler mHandler; // 用于在主线程回调结果的handler
    /**
     * Static, so one worker thread serves every instance; it is created on the first execute call.
     */
    private static Executor singleExecutorService;

    public AlibabaOssUploadAction() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void execute(Runnable runnable) {
        if (singleExecutorService == null) {
            singleExecutorService = Executors.newSingleThreadExecutor();
        }
        singleExecutorService.execute(runnable);
    }

    /**
     * Derives errorEnum from the result flag alone, SUCCESS for true and UNKNOWN otherwise. A null
     * callback makes this a no-op, though the upload has already happened.
     */
    private void setCallBack(boolean isResult, final CloudStoragePutParam param, String error, String responseJson, final CloudStorageUploadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final CloudStorageResponse response = new CloudStorageResponse();
        response.setResult(isResult);
        response.setError(error);
        response.setResponseJson(responseJson);
        response.setCloundStorage(param.getCloudStorage());
        response.setDomain(param.getDomain());
        response.setErrorEnum(response.isOk() ? CloudStorageErrorEnum.SUCCESS : CloudStorageErrorEnum.UNKNOWN);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.complete(param.getFileKey(), response);
            }
        });
    }

    private void setErrorCallBack(final CloudStoragePutParam param, final String message, final CloudStorageUploadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CloudStorageErrorEnum error = CloudStorageErrorEnum.UNKNOWN;
                // Classifies by message text and checks the token rule last so it wins: a message
                // containing both "Request is canceled" and "token" in any case yields TOKEN, and
                // one with neither stays UNKNOWN.
                if (!TextUtils.isEmpty(message) && message.contains("Request is canceled")) {
                    error = CloudStorageErrorEnum.CANCEL;
                }
                if (!TextUtils.isEmpty(message) && message.toLowerCase().contains("token")) {
                    error = CloudStorageErrorEnum.TOKEN;
                }
                callBack.onError(param.getFileKey(), error, message);
            }
        });
    }

    public OSSFederationCredentialProvider getOssAuthCredentialsProvider() {
        return ossAuthCredentialsProvider;
    }

    public boolean hasOssAuthCredentialsProvider() {
        return ossAuthCredentialsProvider != null;
    }

    @Override
    public void putObject(final Context context, final CloudStoragePutParam param, final CloudStorageUploadCallBack callBack) {
        execute(() -> {
            // Without a federation provider, a fresh client is built from this request's key,
            // secret and token on every upload. With one, the client is built once and then
            // reused, keeping the endpoint of the request that created it; a client left by an
            // earlier token-based upload is also reused once a provider is set.
            if (ossAuthCredentialsProvider == null) {
                OSSStsTokenCredentialProvider tokenCredentialProvider = new OSSStsTokenCredentialProvider(param.getAccessKeyId(), param.getSecretAccessKey(), param.getToken());
                oss = new OSSClient(context.getApplicationContext(), param.getEndPoint(), tokenCredentialProvider);
            } else if (oss == null) {
                oss = new OSSClient(context.getApplicationContext(), param.getEndPoint(), ossAuthCredentialsProvider);
            }
            // getDestFile must be non-null; a NullPointerException here is thrown outside the try,
            // so no callback runs.
            PutObjectRequest objectRequest = new PutObjectRequest(param.getBucketName(), param.getFileKey(), param.getDestFile().getAbsolutePath());
            try {
                PutObjectResult putResult = oss.putObject(objectRequest);
                // The ETag becomes the response's responseJson, and the error string is empty.
                setCallBack(true, param, "", putResult.getETag(), callBack);
                Log.d("PutObject", "putResult=" + putResult);
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putResult.getETag());
                Log.d("RequestId", putResult.getRequestId());
            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
                setErrorCallBack(param, e.getMessage(), callBack);
            } catch (ServiceException e) {
                // 服务异常
                Log.e("RequestId", String.valueOf(e.getRequestId()));
                Log.e("ErrorCode", String.valueOf(e.getErrorCode()));
                Log.e("HostId", String.valueOf(e.getHostId()));
                Log.e("RawMessage", String.valueOf(e.getRawMessage()));
                // Joins the service error code and raw message with a semicolon, so a code
                // containing "token" in any case is reported as TOKEN.
                setErrorCallBack(param, e.getErrorCode() + ";" + e.getRawMessage(), callBack);
            } catch (Exception e) {
                // 系统异常
                e.printStackTrace();
                setErrorCallBack(param, e.getMessage(), callBack);
            }
        });
    }

    public void setOssAuthCredentialsProvider(OSSFederationCredentialProvider ossAuthCredentialsProvider) {
        this.ossAuthCredentialsProvider = ossAuthCredentialsProvider;
    }
}
