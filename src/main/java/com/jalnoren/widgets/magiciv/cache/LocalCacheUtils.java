/*
 * Maps a URL to a cache file named by the MD5 hex string of the URL inside an external
 * "image_cache" directory, and checks whether that file is already on disk. The private
 * constructor is the only place that sets the static CACHE_PATH, so getInstance must run before
 * the static getFile and getFileIsExist helpers; until then CACHE_PATH is null and the file name
 * is resolved with no parent directory.
 */
package com.jalnoren.widgets.magiciv.cache;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsFileUtils;
import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;

public class LocalCacheUtils {

    /**
     * Written only by the constructor and read directly by NetCacheUtils when it names downloaded
     * files.
     */
    public static   String CACHE_PATH;

    private static LocalCacheUtils mInstance;

    private LocalCacheUtils() {
        CACHE_PATH = KidsFileUtils.getExternalFileDir("image_cache");
    }

    public static LocalCacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (LocalCacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new LocalCacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null both when no cached file exists and when the lookup throws.
     */
    public File getFileFromLocal(String url) {
        try {
            return getFileIsExist(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only creates the file, or keeps an existing one, at the given path; failures are printed,
     * not thrown.
     */
    public void setFileToLocal(String url, File file) {
        try {
            FileUtils.createOrExistsFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getFile(String url) {
        String fileName = EncryptUtils.encryptMD5ToString(url);
        return new File(CACHE_PATH, fileName);
    }
    public static File getFileIsExist(String url) {
        // A directory with the hashed name does not count as a hit.
        File file = getFile(url);
        if (file.exists() && file.isFile()) {
            return file;
        } else {
            return null;
        }
    }

}
