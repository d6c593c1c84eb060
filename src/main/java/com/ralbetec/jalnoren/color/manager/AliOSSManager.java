/*
 * Uploads a local image to Alibaba OSS using temporary STS credentials. preUpdateImage compresses
 * the image with Luban, or copies it when it is left uncompressed, and passes the result to
 * updateImage. updateImage reads the STS token cached as JSON in shared preferences. When no token
 * is cached, it fetches one on the Image_Upload single thread through getStsTokenCall, which also
 * caches it. actionUploadImage builds the object key and put parameters, reports the URL or an
 * UploadException through UploadResult, and deletes the local file in both cases. The static
 * errorCount is shared by every upload and decides when the credential provider's cached token is
 * cleared.
 */
package com.ralbetec.jalnoren.color.manager;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyCache;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageErrorEnum;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageManager;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStoragePutParam;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageResponse;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageTypeEnum;
import com.ralbetec.jalnoren.cloudstorage.android.api.CloudStorageUploadCallBack;
import com.ralbetec.jalnoren.color.api.AliOSSAuthCredentialsProvider;
import com.ralbetec.jalnoren.color.api.ConfigApiService;
import com.ralbetec.jalnoren.color.api.resp.StsTokenDataResp;
import com.ralbetec.jalnoren.color.exception.UploadException;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * OSS图片上传工具
 */
public class AliOSSManager {
    /**
     * Longest extension getUrlExtension keeps; a longer suffix after the last dot gives no
     * extension.
     */
    private static final int MAX_EXTENSION_LENGTH = 4;

    private static void actionUploadImage(String imagePath, UploadResult uploadResult, StsTokenDataResp lastStsTokenData) {
        String folder = lastStsTokenData.folder;
        File file = new File(imagePath);
        String extensionName = getUrlExtension(imagePath);
        long fileSize = file.length();
        // The digest is taken over the bytes of the path string, not over the file contents.
        String md5 = computeMD5(imagePath);
        // For example, folder "img", SDK 30, version code 120, size 2048 and path "x.png" give
        // "img/<md5>_c_30_120_2048.png" once the extension is appended.
        String fileKey = folder + "/" + md5 + "_c_" + Build.VERSION.SDK_INT + "_" + KidsAppUtil.getAppVersionCode() + "_" + fileSize;
        if (!TextUtils.isEmpty(extensionName)) {
            fileKey = fileKey + "." + extensionName;
        }
        CloudStoragePutParam cloudStoragePutParam = new CloudStoragePutParam();
        cloudStoragePutParam.setCloudStorage(CloudStorageTypeEnum.who(CloudStorageTypeEnum.ALIBABA.getCode()));
        cloudStoragePutParam.setDestFile(file);
        cloudStoragePutParam.setFileKey(fileKey);
        cloudStoragePutParam.setDomain(lastStsTokenData.domain);
        cloudStoragePutParam.setAccessKeyId(lastStsTokenData.accessKeyId);
        cloudStoragePutParam.setSecretAccessKey(lastStsTokenData.accessKeySecret);
        cloudStoragePutParam.setToken(lastStsTokenData.securityToken);
        cloudStoragePutParam.setEndPoint(lastStsTokenData.endPoint);
        cloudStoragePutParam.setBucketName(lastStsTokenData.bucketName);
        // 内部会读取OSSFederationCredentialProvider，无则创建
        OSSFederationCredentialProvider credentialProvider =
                CloudStorageManager.getInstance(BBHelper.getAppContext()).getOSSFederationCredentialProvider();
        // The provider lives on the shared CloudStorageManager instance, so once one is installed
        // every later upload reuses it instead of creating a new one.
        if (credentialProvider == null) {
            // 定义临时身份认证类
            credentialProvider = new AliOSSAuthCredentialsProvider();
            CloudStorageManager.getInstance(BBHelper.getAppContext()).setOSSFederationCredentialProvider(credentialProvider);
        }
        CloudStorageManager.getInstance(BBHelper.getAppContext()).putObject(cloudStoragePutParam, new CloudStorageUploadCallBack() {
            @Override
            public void complete(String key, CloudStorageResponse cloundStorageResponse) {
                if (cloundStorageResponse.isOk()) {
                    // Read back from the put parameter only after the put reports success.
                    String playUrl = cloudStoragePutParam.getServerPath();
                    KidsLogUtil.e(KidsLogTag.PACKAGE_DOWN, "文件上传成功 key=%s, playUrl=%s", key, playUrl);
                    uploadResult.onResult(playUrl);
                    //上传完成后删除文件
                    FileUtils.delete(imagePath);
                } else {
                    KidsLogUtil.e(KidsLogTag.PACKAGE_DOWN, "文件上传失败2=%s", cloundStorageResponse.getError());
                    FirebasePao.crashRecordException(new Exception("complete 返回失败！" + cloundStorageResponse.getError()));
                    // Sending a failed completion through onError means it is also deleted,
                    // counted and reported as "2006", the same as a direct error.
                    onError(key, cloundStorageResponse.getErrorEnum(), cloundStorageResponse.getError());
                }
            }

            @Override
            public void onError(String key, CloudStorageErrorEnum errorEnum, String error) {
                KidsLogUtil.e(KidsLogTag.PACKAGE_DOWN, "文件上传失败=%s", error);
                //上传失败后删除文件
                FileUtils.delete(imagePath);

                // The counter is static, so failures from separate uploads add up until one of the
                // reset conditions below clears it.
                errorCount++;
                // 错误次数过多或含HostId时清空缓存的Token
                if (error.contains("HostId") || canReSetCredentialProvider()) {
                    errorCount = 0;
                    OSSFederationCredentialProvider oldCredentialProvider =
                            CloudStorageManager.getInstance(BBHelper.getAppContext()).getOSSFederationCredentialProvider();
                    if (oldCredentialProvider instanceof AliOSSAuthCredentialsProvider) {
                        KidsLogUtil.releaseLogI("OSS-Info Error reset AliCachedToken null");
                        ((AliOSSAuthCredentialsProvider) oldCredentialProvider).setAliCachedToken(null);
                    }
                }
                // The message joins the error enum key and the error text, as "KEY:text".
                uploadResult.onFailure(new UploadException("2006", errorEnum.getKey() + ":" + error));
            }

            @Override
            public void uploadOptions(String key, double percent) {
                KidsLogUtil.d(KidsLogTag.PACKAGE_DOWN, "文件上传进度key=%s, percent=%s", key, percent);
            }

            //取消方法
            @Override
            public boolean isProgressCancel() {
                // Returning false means this callback never cancels an upload in progress.
                return false;
            }
        });
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0, n = bytes.length; i < n; i++) {
            md5str.append(String.format("%02x", bytes[i]));
        }
        return md5str.toString();
    }

    private static boolean canReSetCredentialProvider() {
        // Failures while offline still raise the count, and the reset happens on the first failure
        // at a count of 3 or more while connected.
        return KidsNetUtil.isConnect() && errorCount >= 3;
    }

    private static String computeMD5(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return bytesToHexString(messageDigest.digest(data.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int errorCount;

    /**
     * The request runs synchronously through execute(), which is why updateImage calls this from a
     * background single-thread task.
     */
    public static StsTokenDataResp getStsTokenCall() throws ClientException {
        Call<BaseResponse<StsTokenDataResp>> stsTokenCall = BBNetwork.getInstance()
                .create(ConfigApiService.class)
                .getStsTokenCall(UrlUtil.getConfigUrl() + "/SDKClientConfig/GetStsToken", "global");
        try {
            Response<BaseResponse<StsTokenDataResp>> execute = stsTokenCall.execute();
            // HTTP-level failure: the status code and message go into the exception text.
            if (!execute.isSuccessful()) {
                String ErrorCode = execute.code() + "";
                String ErrorMessage = execute.message();
                throw new ClientException("ErrorCode: " + ErrorCode + "| ErrorMessage: " + ErrorMessage);
            }
            BaseResponse<StsTokenDataResp> body = execute.body();
            // Business-level failure inside a successful HTTP reply: the server's code and message
            // are used.
            if (!body.isSuccess()) {
                String ErrorCode = body.getCode();
                String ErrorMessage = body.getMsg();
                throw new ClientException("ErrorCode: " + ErrorCode + "| ErrorMessage: " + ErrorMessage);
            }
            StsTokenDataResp stsTokenDataResp = body.getData();
            String tokenStr = KidsGsonUtil.toJson(stsTokenDataResp);
            // Caching the JSON lets later updateImage calls skip this request and upload straight
            // away.
            KidsSpUtil.set(SpKeyCache.CacheAliToken, tokenStr);
            return stsTokenDataResp;
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    private static String getUrlExtension(String url) {
        String extension = "";
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        // The third condition limits the extension to MAX_EXTENSION_LENGTH characters. "/a/b.jpeg"
        // (length 9, dot 4) gives 10 > 9, so "jpeg"; "/a/b.webpx" (length 10) fails, so "".
        if (dot != -1 && dot > slash && dot + MAX_EXTENSION_LENGTH + 2 > url.length()) {
            extension = url.substring(dot + 1, url.length());
        }
        return extension;
    }

    /**
     * Luban缓存压缩结果
     */
    public static void preUpdateImage(String imagePath, UploadResult uploadResult) {
        // Files under 100 KB and empty paths skip compression, and compressed output goes to the
        // Luban cache directory that copyToCacheDir also uses.
        Luban.with(BBHelper.getAppContext())
                .load(imagePath)
                .setTargetDir(ThemePathHelper.getLunbanCacheDir())
                .ignoreBy(100) // 小于100kb不压缩
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only empty paths are excluded from compression.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onSuccess(File file) {
                        File uploadFile = file;
                        // When Luban hands back the input file itself, it is copied, because the
                        // upload callbacks delete the uploaded file on both success and failure.
                        if (file.getAbsolutePath().equals(new File(imagePath).getAbsolutePath())) {
                            // Uncompressed images are copied so that the original is kept.
                            try {
                                uploadFile = copyToCacheDir(file);
                            } catch (IOException e) {
                                KidsLogUtil.printStackTrace(e);
                                // A failed copy reports "2001", the same code used for compression
                                // errors, and no upload is attempted.
                                uploadResult.onFailure(new UploadException("2001", e.getMessage()));
                                return;
                            }
                        }
                        updateImage(uploadFile.getAbsolutePath(), uploadResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebasePao.crashRecordException(e);
                        KidsLogUtil.printStackTrace(e);
                        uploadResult.onFailure(new UploadException("2001", e.getMessage()));
                    }
                })
                .launch();
    }

    private static File copyToCacheDir(File src) throws IOException {
        // The millisecond prefix keeps copies of files with the same name from overwriting each
        // other in the cache directory.
        File dest = new File(ThemePathHelper.getLunbanCacheDir(), System.currentTimeMillis() + "_" + src.getName());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return dest;
    }

    public static void updateImage(String imagePath, UploadResult uploadResult) {
        // Any cached token is reused as-is; a fresh one is fetched only when none is stored.
        String tokenStr = (String) KidsSpUtil.get(SpKeyCache.CacheAliToken);
        if (TextUtils.isEmpty(tokenStr)) {
            // The fetch runs off the calling thread because getStsTokenCall blocks on the network.
            KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.Image_Upload, new Runnable() {
                @Override
                public void run() {
                    UploadException uploadException;
                    try {
                        StsTokenDataResp stsTokenDataResp = getStsTokenCall();
                        if (stsTokenDataResp != null) {
                            uploadImageWithStsToken(imagePath, uploadResult, stsTokenDataResp);
                            return;
                        }
                        // "2002" covers both a null token and any exception from the fetch.
                        uploadException = new UploadException("2002", "stsTokenDataResp == null");
                    } catch (Exception e) {
                        uploadException = new UploadException("2002", e);
                    }
                    uploadResult.onFailure(uploadException);
                }
            });
            return;
        }
        // JSON that parses to null is reported as "2003" without a new token being fetched.
        StsTokenDataResp lastStsTokenData = KidsGsonUtil.fromJson(tokenStr, StsTokenDataResp.class);
        if (lastStsTokenData == null) {
            uploadResult.onFailure(new UploadException("2003", "lastStsTokenData == null"));
            return;
        }
        // With a cached token, the upload starts on the calling thread.
        actionUploadImage(imagePath, uploadResult, lastStsTokenData);
    }

    /**
     * 上传结果回调
     */
    public interface UploadResult {
        void onResult(String url);


        void onFailure(Throwable error);
    }

    /**
     * Package-visible entry point that uploads with a token the caller already has.
     */
    static void uploadImageWithStsToken(String imagePath, UploadResult uploadResult, StsTokenDataResp stsTokenDataResp) {
        actionUploadImage(imagePath, uploadResult, stsTokenDataResp);
    }

    /**
     * Package-visible access to the shared failure counter used by the reset rule.
     */
    static int getErrorCount() {
        return errorCount;
    }

    /**
     * 设置错误次数
     */
    static void setErrorCount(int i) {
        errorCount = i;
    }

    /**
     * {@link AliOSSManager#canReSetCredentialProvider()}
     */
    static boolean checkCanReSetCredentialProvider() {
        // Package-visible access to the same connected-and-at-least-3 rule that onError applies.
        return canReSetCredentialProvider();
    }
}
