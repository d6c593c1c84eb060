package com.jalnoren.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralbetec.android.base.BBModuleManager;

import java.io.File;

import timber.log.Timber;

/**
 * 功能描述：文件路径工具类
 */
public class KidsPathHelper {

    /**
     * 构建 SVGA 解析缓存目录
     *
     * @param dirName 缓存目录下的名称
     * @return 缓存目录下的文件
     */
    public static File buildSvgaParseCacheDir(String dirName) {
        // The svga_parse_cache directory under the internal cache dir is created if missing. The
        // returned dirName entry itself is not created.
        File cacheDir = BBModuleManager.getContext().getCacheDir();
        String svgaParseCacheDirName = "svga_parse_cache";
        File svgaParseCacheDir = new File(cacheDir, svgaParseCacheDirName);
        if (!svgaParseCacheDir.exists()) {
            svgaParseCacheDir.mkdirs();
        }
        return new File(svgaParseCacheDir, dirName);
    }

    /**
     * 判断路径是否是远程路径
     *
     * @param resPath 地址
     * @return true 是
     */
    public static boolean isRemotePath(String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return false;
        }
        return resPath.startsWith("http://") || resPath.startsWith("https://");
    }

    /**
     * 判断文件是否是本地文件
     *
     * @param resPath 文件路径
     * @return {@code true} 是本地文件
     */
    public static boolean isLocalFile(String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return false;
        }
        // Only absolute paths naming an existing regular file qualify. Directories and missing
        // files give false.
        return resPath.startsWith("/") && new File(resPath).isFile();
    }

    /**
     * 判断 Glide 的 AssetFile 路径
     *
     * @param resPath 文件路径
     * @return {@code true} is glide asset file,
     */
    public static boolean isGlideAssetFile(String resPath) {
        if (TextUtils.isEmpty(resPath)) {
            return false;
        }
        return resPath.startsWith("file:///android_asset");
    }

    /**
     * 构建 Glide AssetFile 路径
     */
    @NonNull
    public static String createGlideAssetFile(@NonNull String assetFilePath) {
        return "file:///android_asset/" + assetFilePath;
    }

    /**
     * 判断文件后缀（不区分大小写）
     *
     * @param path         文件路径
     * @param targetSuffix 小写的后缀
     * @return {@code true} 后缀匹配
     */
    public static boolean checkPathWithSuffix(String path, @NonNull String targetSuffix) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only path is lowercased, so targetSuffix must already be lowercase. For example,
        // "A.SVGA" matches ".svga", but no path matches ".SVGA".
        path = path.toLowerCase();
        return path.endsWith(targetSuffix);
    }

    /**
     * 判断文件是否是 SVGA 格式
     *
     * @param path 文件路径
     * @return {@code true} 是
     */
    public static boolean isSvga(String path) {
        return KidsPathHelper.checkPathWithSuffix(path, ".svga");
    }

    /**
     * @param path 文件路径
     * @return {@code true} 是 pag 文件
     */
    public static boolean isPag(String path) {
        return KidsPathHelper.checkPathWithSuffix(path, ".pag");
    }

    /**
     * 判断是否是 Gif 文件
     *
     * @param path 文件路径
     * @return {@code true} 是 gif 文件
     */
    public static boolean isGif(String path) {
        return checkPathWithSuffix(path, ".gif");
    }

    /**
     * 检查路径是否为 assets 路径
     * file:///android_asset/
     *
     * @param assetsPath 文件路径
     * @return {@code true} 是 assets 路径
     */
    public static boolean isAssetPath(String assetsPath) {
        if (TextUtils.isEmpty(assetsPath)) {
            return false;
        }
        return assetsPath.startsWith("file:///android_asset/");
    }

    public static String getRelateAssetPath(String assetsPath) {
        if (TextUtils.isEmpty(assetsPath)) {
            return null;
        }
        // Every occurrence of the prefix is removed, not only a leading one. A null or empty input
        // returns null.
        return assetsPath.replace("file:///android_asset/", "");
    }

    @NonNull
    public static String createAssetPath(@NonNull String relatePath) {
        // Already-prefixed paths are returned unchanged, so calling this twice adds the prefix
        // once.
        if (isAssetPath(relatePath)) {
            return relatePath;
        }
        return "file:///android_asset/" + relatePath;
    }


    /**
     * 组成文件路径封装工具类，结果末尾的分隔符会被去掉
     * <pre>
     *     KidsPathHelper.getCombinedPath("/data", "dir1", "dir2") = "/data/dir1/dir2"
     *     KidsPathHelper.getCombinedPath("/data/", "dir1") = "/data/dir1"
     *     KidsPathHelper.getCombinedPath("/data/", "dir1", "dir2") = "/data/dir1/dir2"
     * </pre>
     *
     * @param dirs the dir name of path
     * @return file path
     */
    public static String getCombinedPath(final String... dirs) {
        // A null array gives null. At least one element is needed, and later elements must be
        // non-null for trim().
        if (dirs == null) {
            return null;
        }
        final String result;
        if (dirs.length > 1) {
            StringBuilder path = new StringBuilder();
            path.append(dirs[0]);
            if (!dirs[0].endsWith(File.separator)) {
                path.append(File.separator);
            }
            for (int i = 1; i < dirs.length; i++) {
                String cur = dirs[i];
                if (!TextUtils.isEmpty(cur.trim())) {
                    if (cur.startsWith(File.separator)) {
                        cur = cur.replaceFirst(File.separator, "");
                    }
                    path.append(cur);
                    // No separator follows the last element. One it already ends with is stripped
                    // below.
                    if (!(cur.endsWith(File.separator) || i == dirs.length - 1)) {
                        path.append(File.separator);
                    }
                }
            }
            result = path.toString();
        } else {
            result = dirs[0];
        }
        // Exactly one trailing separator is removed. For example, ("/data/", "dir1/") gives
        // "/data/dir1", and a lone "/data/" gives "/data".
        if (result.endsWith(File.separator)) {
            Timber.e("Home JoJoPathsUtil.getCombinedPath  end =%s", result);
            return result.substring(0, result.length() - 1);
        }
        return result;
    }
}
