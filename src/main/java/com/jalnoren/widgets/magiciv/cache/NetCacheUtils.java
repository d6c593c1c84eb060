/*
 * Downloads a URL on an AsyncTask into the same MD5-named file that LocalCacheUtils looks up, then
 * records it in the local and memory caches. getFileFromNet starts the task, doInBackground calls
 * downLoadFile off the main thread, and onPostExecute stores a non-null result in both caches.
 * Nothing is returned to the caller, so results reach it only through those caches. The
 * constructor fetches the LocalCacheUtils singleton, which sets CACHE_PATH before any download
 * names its file.
 */
package com.jalnoren.widgets.magiciv.cache;

import android.os.AsyncTask;

import com.jalnoren.utils.FileUtils;
import com.ralbetec.android.base.util.L;
import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 核心网络缓存工具类
 */
public class NetCacheUtils {

    private static final String TAG = "MagicImageView";
    private static NetCacheUtils mInstance = null;
    private MemoryCacheUtils mMemoryCacheUtils;
    private LocalCacheUtils mLocalCacheUtils;

    private NetCacheUtils() {
        mMemoryCacheUtils = MemoryCacheUtils.getInstance();
        mLocalCacheUtils = LocalCacheUtils.getInstance();
    }

    public static NetCacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (NetCacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new NetCacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call starts a separate task, even when the same URL is already downloading.
     */
    public void getFileFromNet(String url) {
        new DownLoadTask().execute(url);
    }

    /**
     * Returns the existing cache file if one is already on disk, the newly written file on
     * success, and null for any non-200 status or IOException.
     */
    private File downLoadFile(String url) {
        HttpURLConnection connection = null;
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            // Connect and read each time out after 5000 ms, and either timeout surfaces as an
            // IOException that ends in null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            // Only status 200 is accepted; a redirect or a 206 partial response returns null.
            if (connection.getResponseCode() == 200) {
                String fileName = EncryptUtils.encryptMD5ToString(url);
                File file = new File(LocalCacheUtils.CACHE_PATH, fileName);
                // Checked only after the request succeeds; an existing file is returned as is
                // without being rewritten.
                if (FileUtils.isFileExists(file)) {
                    return file;
                }
                FileUtils.createOrExistsFile(file);
                OutputStream outputStream = new FileOutputStream(file);
                // The flag lets the finally block tell a full copy from an interrupted one, so a
                // truncated file is closed and deleted instead of being found later as a cache
                // hit; the exception then reaches the catch below and the method returns null.
                boolean complete = false;
                try {
                    // 8 KB buffer, 8192 bytes per read.
                    byte[] buffer = new byte[1024 * 8];
                    int length = 0;
                    while ((length = connection.getInputStream().read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    connection.getInputStream().close();
                    outputStream.close();
                    complete = true;
                } finally {
                    if (!complete) {
                        outputStream.close();
                        file.delete();
                    }
                }
                return file;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns for a cached file or a non-200
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 异步下载文件
     */
    class DownLoadTask extends AsyncTask<Object, Void, File> {

        /**
         * Kept so onPostExecute can key both caches by the URL that was downloaded.
         */
        private String url;

        @Override
        protected File doInBackground(Object[] objects) {
            // Only the first argument is used, and it must be a String URL.
            if (objects != null && objects.length > 0) {
                url = (String) objects[0];
                return downLoadFile(url);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(File file) {
            //从网络获取结果之后写入本地缓存和内存缓存
            if (file != null) {
                L.i(TAG,"从网络获取SVGA");
                // The file is already written at this point; this call only makes sure it exists.
                mLocalCacheUtils.setFileToLocal(url, file);
                mMemoryCacheUtils.setFileToMemory(url, file);
            }
        }
    }

}
