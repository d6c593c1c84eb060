/*
 * Holds a single OkHttpClient, built once with a 15-second connect timeout and a 30-second read
 * timeout, which callers fetch through getInstance().getClient(). Sharing one client lets every
 * download reuse its connection pool and threads.
 */
package com.ralbetec.jalnoren.download.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client download tasks share.
 */
public class OkHttpDownloadManager {
    /**
     * Volatile, so a thread that skips the lock still sees a fully built manager.
     */
    private static volatile OkHttpDownloadManager instance;
    private final OkHttpClient client;

    private OkHttpDownloadManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpDownloadManager getInstance() {
        // Double-checked locking: the outer check avoids the lock once the manager exists, and the
        // inner check stops two racing threads from each building a client.
        if (instance == null) {
            synchronized (OkHttpDownloadManager.class) {
                if (instance == null) {
                    instance = new OkHttpDownloadManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
