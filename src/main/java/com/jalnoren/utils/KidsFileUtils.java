/*
 * Resolves app and device directory paths and does simple text file reads and writes. Each
 * directory getter builds its LazyDirectory on first call and joins any extra names onto the
 * resolved base with contactDir. LazyDirectory keeps a resolved path in memory; when it has a key,
 * it also stores the path in shared preferences alongside the SDK level. The three external app
 * directories resolve through getExternalStorageDirectory, so they rely on its stored root.
 * readFile and writeFile handle their own errors and report failure as null or false instead of
 * throwing.
 */
package com.jalnoren.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.base.ModuleValueCallBack;
import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyCache;
import com.ralbetec.android.base.BBModuleManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 功能描述：文件操作工具类
 */
public class KidsFileUtils {

    /**
     * Each holder is created on first use by its getter and then kept for the life of the process;
     * none is reset in this class.
     */
    private static LazyDirectory fileDir;
    private static LazyDirectory cacheDir;
    private static LazyDirectory environmentDataDirectory;
    private static LazyDirectory environmentDownloadCacheDirectory;
    private static LazyDirectory externalRootDir;
    private static LazyDirectory externalFileDir;
    private static LazyDirectory externalCacheDir;
    private static LazyDirectory externalStorageDirectory;

    /**
     * 根据文件路径创建文件，文件父目录不存在时会自动创建
     *
     * @param fullPath 文件的绝对路径
     * @return 创建的文件
     */
    public static File createFile(String fullPath) {
        File file = new File(fullPath);
        // Everything before the last separator of the absolute path becomes the parent; for
        // "/sdcard/a/b.txt" that is "/sdcard/a".
        File parentFile = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)));
        if (!parentFile.exists()) {
            // Recursing on the parent path makes sure its own parent exists first, and mkdirs then
            // creates the parent itself. Only directories are made here; the returned File is not
            // created on disk.
            createFile(parentFile.getPath());
            parentFile.mkdirs();
        }
        return file;
    }

    /**
     * 获取内部存储Cache文件夹路径
     *
     * @param dirs 拼接文件夹
     * @return file path
     */
    @NonNull
    public static String getCacheDir(String... dirs) {
        if (cacheDir == null) {
            // The app cache directory comes from the module context, so that context must be
            // available the first time this is called.
            cacheDir = new LazyDirectory(SpKeyCache.CacheCacheDir, () -> BBModuleManager.getContext().getCacheDir().getAbsolutePath());
        }
        return contactDir(cacheDir.getPath(), dirs);
    }

    /**
     * Appends each name after a "/" and then folds "///" and "//" into "/". For example,
     * "/data/cache" with "img/" and "/x" becomes "/data/cache/img/" and then
     * "/data/cache/img///x", which folds to "/data/cache/img/x". A null or empty varargs array
     * returns the base unchanged.
     */
    private static String contactDir(String filePath, String... dirs) {
        if (dirs == null || dirs.length == 0) {
            return filePath;
        }
        for (String dir : dirs) {
            filePath += "/" + dir;
            filePath = filePath.replace("///", "/").replace("//", "/");
        }
        return filePath;
    }

    /**
     * 组成文件路径封装工具类
     * <pre>
     *     KidsFileUtils.getCombinedPath("/data", "dir1", "dir2") = "/data/dir1/dir2"
     *     KidsFileUtils.getCombinedPath("/data/", "dir1") = "/data/dir1"
     *     KidsFileUtils.getCombinedPath("/data/", "dir1", "dir2") = "/data/dir1/dir2"
     * </pre>
     *
     * @param dirs the dir name of path
     * @return file path
     */
    public static String getCombinedPath(final String... dirs) {
        if (dirs == null) {
            return null;
        }
        final String result;
        // With two or more parts, a separator is added after the first part unless it already ends
        // with one, and between later parts. No separator is added after the last part, so
        // ("/data/", "dir1", "dir2") gives "/data/dir1/dir2".
        if (dirs.length > 1) {
            StringBuilder path = new StringBuilder();
            path.append(dirs[0]);
            if (!dirs[0].endsWith(File.separator)) {
                path.append(File.separator);
            }
            for (int i = 1; i < dirs.length; i++) {
                String cur = dirs[i];
                // Parts that are blank after trimming are skipped, so ("/data", " ", "x") gives
                // "/data/x". A null part would throw NullPointerException at trim.
                if (!"".equals(cur.trim())) {
                    if (cur.startsWith(File.separator)) {
                        // replaceFirst treats the separator as a regex pattern; "/" matches
                        // literally, so one leading slash is dropped.
                        cur = cur.replaceFirst(File.separator, "");
                    }
                    path.append(cur);
                    if (!cur.endsWith(File.separator) && i != dirs.length - 1) {
                        path.append(File.separator);
                    }
                }
            }
            result = path.toString();
        } else {
            // A single part is returned as given, with no separator handling. An empty array
            // reaches dirs[0] and throws ArrayIndexOutOfBoundsException.
            result = dirs[0];
        }
        return result;
    }

    /**
     * Return the path of data directory.
     *
     * @param dirs The name of dir.
     * @return the path of data directory
     */
    @NonNull
    public static String getEnvironmentDataDirectory(String... dirs) {
        if (environmentDataDirectory == null) {
            environmentDataDirectory = new LazyDirectory(SpKeyCache.CacheEnvironmentDataDirectory, () -> Environment.getDataDirectory().getAbsolutePath());
        }
        return contactDir(environmentDataDirectory.getPath(), dirs);
    }

    /**
     * Return the path of download cache directory.
     *
     * @param dirs The name of dir.
     * @return the path of download cache directory.
     */
    @NonNull
    public static String getEnvironmentDownloadCacheDirectory(String... dirs) {
        if (environmentDownloadCacheDirectory == null) {
            environmentDownloadCacheDirectory = new LazyDirectory(SpKeyCache.CacheEnvironmentDownloadCacheDirectory, () -> Environment.getDownloadCacheDirectory().getAbsolutePath());
        }
        return contactDir(environmentDownloadCacheDirectory.getPath(), dirs);
    }

    @NonNull
    public static String getExternalCacheDir(String... dirs) {
        if (externalCacheDir == null) {
            // A null key means this path is held in memory only. The stored external root is
            // reused, with the package directory appended below it.
            externalCacheDir = new LazyDirectory(null, () -> getExternalStorageDirectory("Android/data/" + KidsAppUtil.getAppPackageName() + "/cache"));
        }
        return contactDir(externalCacheDir.getPath(), dirs);
    }

    @NonNull
    public static String getExternalDir(String... dirs) {
        if (externalRootDir == null) {
            externalRootDir = new LazyDirectory(null, () -> getExternalStorageDirectory("Android/data/" + KidsAppUtil.getAppPackageName()));
        }
        return contactDir(externalRootDir.getPath(), dirs);
    }

    @NonNull
    public static String getExternalFileDir(String... dirs) {
        if (externalFileDir == null) {
            externalFileDir = new LazyDirectory(null, () -> getExternalStorageDirectory("Android/data/" + KidsAppUtil.getAppPackageName() + "/files"));
        }
        return contactDir(externalFileDir.getPath(), dirs);
    }

    /**
     * Return the path of external storage directory.
     *
     * @param dirs The name of dir.
     * @return the path of external storage directory.
     */
    @NonNull
    public static String getExternalStorageDirectory(String... dirs) {
        if (externalStorageDirectory == null) {
            externalStorageDirectory = new LazyDirectory(SpKeyCache.CacheExternalStorageDirectory, () -> Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return contactDir(externalStorageDirectory.getPath(), dirs);
    }

    /**
     * Return the path of files directory.
     *
     * @param dirs The name of dir.
     * @return the path of files directory.
     */
    @NonNull
    public static String getFileDir(String... dirs) {
        if (fileDir == null) {
            fileDir = new LazyDirectory(SpKeyCache.CacheFileDir, () -> BBModuleManager.getContext().getFilesDir().getAbsolutePath());
        }
        return contactDir(fileDir.getPath(), dirs);
    }

    /**
     * 读取文件
     *
     * @param file 文件
     * @return 内容
     */
    public static String readFile(File file) {
        // Uses a 4 KB read buffer. Returns null if the file is missing or the read fails.
        return readFile(file, 4096);
    }

    /**
     * 写文件
     *
     * @param file   文件
     * @param newStr 文件内容
     * @param append true: 追加到末尾, false: 清空原内容
     * @return 是否写入成功
     */
    public static boolean writeFile(File file, String newStr, boolean append) {
        // Missing parent directories and the file itself are created first. append=false truncates
        // the file before writing. The text is encoded with the platform default charset. Any
        // exception is printed and the method returns false, and the stream is closed in every
        // case.
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }
            out = new FileOutputStream(file, append);
            out.write(newStr.getBytes());
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole file into memory chunk by chunk and decodes it with the platform default
     * charset. A bufferSize of 0 makes the first read return 0, so the result is ""; a negative
     * size throws inside the try and the method returns null.
     */
    public static String readFile(File file, int bufferSize) {
        FileInputStream fin = null;
        try {
            if (!file.exists()) {
                return null;
            }
            fin = new FileInputStream(file);
            byte[] buf = new byte[bufferSize];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int hasRead;
            // read returns -1 at end of file, which ends the loop; a read of 0 bytes also ends it.
            while ((hasRead = fin.read(buf)) > 0) {
                sb.write(buf, 0, hasRead);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Memoizes one directory path, which is produced on demand by its resolver and can be backed
     * by a preference key.
     */
    static class LazyDirectory {

        ISpKey key;

        ModuleValueCallBack<String> resolver;

        String path;

        public LazyDirectory(ISpKey key, ModuleValueCallBack<String> resolver) {
            this.key = key;
            this.resolver = resolver;
        }

        public String getPath() {
            // Once a non-empty path is known it is returned directly. An empty or null result from
            // the resolver is never kept, so the next call resolves again.
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            // With no key, the resolver runs and its result is kept in memory only.
            if (key == null) {
                path = resolver.onResult();
                return path;
            }
            // Both the lookup and the store pass the SDK level as text together with the key, so a
            // path saved under one SDK level is looked up with that same level.
            int buildVersion = Build.VERSION.SDK_INT;
            String cachePath = (String) KidsSpUtil.get(key, "" + buildVersion);
            if (!TextUtils.isEmpty(cachePath)) {
                path = cachePath;
                return path;
            }
            String outPath = resolver.onResult();
            // The store is asynchronous, so the in-memory path is set right away and does not wait
            // for the write to finish.
            KidsSpUtil.setAsync(key, "" + buildVersion, outPath);
            path = outPath;
            return path;
        }

    }

}
