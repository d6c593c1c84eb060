/*
 * Downloads a URL into a temporary file beside the target and then renames that file onto the
 * target, so the target path is written only by that final rename. When any step throws, delFile
 * removes the temporary file. The two-argument overload follows the same path with no listener.
 * With a listener, every chunk read sends an update with the running byte count and the expected
 * total, which is -1 when the total is unknown.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import timber.log.Timber;

/**
 * @Description: 图片下载工具类
 */
public class KidsSimpleDownUtil {

    /**
     * Receives the URL, the bytes read so far, the expected total (-1 or the header length) and
     * whether the download counts as finished.
     */
    public interface SimpleDownProgressListener {

        void update(String img_url, long download_size, long totalSize, boolean isDownloadFinish);
    }

    /**
     * Deletes the file if it exists. Failures are printed and never thrown, so this can be called
     * from a catch block.
     */
    public static void delFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean downloadImageByURL(String img_url, String local_file) {
        return downloadImageByURL(img_url, local_file, null);
    }

    public static boolean downloadImageByURL(String async_down_url,
                                             String local_file,
                                             SimpleDownProgressListener simpleDownProgressListener) {
        // The time suffix gives each call its own temporary name. The file sits in the target's
        // directory, so the final rename stays within one directory.
        String cacheFilePath = local_file + "_cache." + System.currentTimeMillis();
        try {
            File cacheFile = new File(cacheFilePath);
            // A path with no directory part, such as "a.png", has no parent and is rejected with
            // false.
            if (cacheFile.getParentFile() == null) {
                Timber.e("无法获取文件路径： cacheFile.getParentFile() is Null");
                return false;
            }
            // 如果文件夹不存在，新建文件夹
            if (!cacheFile.getParentFile().exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            File imageFile = new File(local_file);
            // An existing target counts as success and no request is made, so an existing file is
            // never refreshed here.
            if (imageFile.exists()) {
                // 如果已经存在
                Timber.d("文件已存在 path=%s", local_file);
                return true;
            }
            Timber.d(" downloadImageByURL=%s", async_down_url);
            URL url = new URL(async_down_url);
            URLConnection connection = url.openConnection();
            // Connect and read timeouts use the same value.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            InputStream is = connection.getInputStream();
            //Content-Encoding = gzip写法
            if (connection.getContentEncoding() != null && connection.getContentEncoding().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(connection.getInputStream());
            }
            byte[] buff = new byte[256];
            // getContentLength() is -1 when the server sends no length. With gzip it is the
            // encoded length, not the decoded one, so the total is treated as unknown.
            long totalSize = is instanceof GZIPInputStream ? -1 : connection.getContentLength();
            OutputStream outstream;
            // If the temporary file cannot be opened, the input stream is closed first. The
            // exception then reaches the outer catch, which deletes the temporary path and returns
            // false.
            try {
                outstream = new FileOutputStream(cacheFile);
            } catch (Exception e) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
                throw e;
            }
            int readIndex = 0;
            int readSize = 0;
            try {
                while ((readIndex = is.read(buff)) != -1) {
                    outstream.write(buff, 0, readIndex);
                    if (simpleDownProgressListener != null) {
                        // readSize is summed only when a listener exists. Example: with a total of
                        // 600 and 256-byte reads, the updates report 256, 512 and 600, and only
                        // the last one has finished set to true.
                        readSize = readSize + readIndex;
                        Timber.e("imgUrl=%s, totalSize=%s, readSize=%s", async_down_url, totalSize, readSize);
                        simpleDownProgressListener.update(async_down_url, readSize, totalSize, totalSize > 0 && readSize >= totalSize);
                    }
                }
                // When the total is unknown, the in-loop flag can never be true, so one extra
                // update with finished set to true follows the end of the stream. With a known
                // total, no extra update is sent.
                if (simpleDownProgressListener != null && totalSize <= 0) {
                    simpleDownProgressListener.update(async_down_url, readSize, totalSize, true);
                }
            } finally {
                try {
                    outstream.close();
                } catch (Exception e) {
                }
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            // The result is whatever renameTo reports.
            return cacheFile.renameTo(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            // 删除临时cache文件
            delFile(cacheFilePath);
            return false;
        }
    }
}
