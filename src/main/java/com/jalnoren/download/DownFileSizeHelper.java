/*
 * Gets the size of a remote resource with an HTTP HEAD request, either blocking (returning a long,
 * with 0 on failure) or asynchronously through GetFileSizeCallback. Both paths use the singleton's
 * lazily built OkHttpClient, which has 10-second connect, read and write timeouts.
 */
package com.jalnoren.download;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.jetbrains.annotations.NotNull;

/**
 * 获取下载资源大小的辅助类
 */
public class DownFileSizeHelper {

    private static DownFileSizeHelper instance;
    private OkHttpClient mClient;

    private DownFileSizeHelper() {
    }

    public static DownFileSizeHelper getInstance() {
        if (instance == null) {
            synchronized (DownFileSizeHelper.class) {
                if (instance == null) {
                    instance = new DownFileSizeHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Each call builds a new client. The size methods keep the first one in mClient, so a client
     * taken from here does not share their connection pool.
     */
    public OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public long getDownFileSize(String downloadUrl) {
        final Request request = new Request.Builder()
                .head()
                .url(downloadUrl)
                .build();
        if (mClient == null) {
            mClient = getClient();
        }
        try (Response response = mClient.newCall(request).execute()) {
            // OkHttp reports no body for HEAD responses, so this branch usually runs. A missing
            // Content-Length header becomes "0", and a non-numeric value also gives 0. The else
            // branch covers only responses that do promise a body.
            if (!HttpHeaders.promisesBody(response)) {
                try {
                    return Long.parseLong(Objects.requireNonNull(response.header("Content-Length", "0")));
                } catch (NumberFormatException e) {
                    return 0;
                }
            } else {
                ResponseBody body = response.body();
                return body != null ? body.contentLength() : 0;
            }
        } catch (IOException ioException) {
            // IO errors are logged and fall through to 0, so callers cannot tell an unknown size
            // from an empty file.
            KidsLogUtil.printStackTrace(ioException, false);
        }
        return 0;
    }

    public void getDownFileSize(String downloadUrl, @NotNull GetFileSizeCallback callback) {
        final Request request = new Request.Builder()
                .head()
                .url(downloadUrl)
                .build();
        if (mClient == null) {
            mClient = getClient();
        }
        // Both callbacks run on an OkHttp worker thread, not on the caller's thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KidsLogUtil.d(KidsLogTag.PACKAGE_DOWN, "onFailure");
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A null body calls neither callback method. Otherwise body.contentLength() is
                    // passed through unchanged, which can be -1 when unknown, and error status
                    // codes still reach onFileSize. Unlike the blocking method, this path never
                    // reads the Content-Length header.
                    if (response.body() == null) {
                        return;
                    }
                    callback.onFileSize((response.body().contentLength()));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * onError receives the IOException message, which can be null.
     */
    public interface GetFileSizeCallback {
        void onFileSize(long fileSize);

        void onError(String e);
    }
}
