/*
 * Builds the storage folders for theme, sticker and model data, using
 * KidsFileUtils.getExternalFileDir when KidsAppUtil.isAppTestMode() is true and getFileDir
 * otherwise. It records each downloaded theme package's version, MD5 and unpacked path in
 * KidsSpUtil, keyed by theme id, and records each sticker package's path and MD5 in SpCacheUtils,
 * keyed by paint id. It then decides whether a package is present by reading those records back
 * and checking files on disk. A theme folder counts as usable when isPathValid finds line.png,
 * color.png and origin.png in it, and getPathByUnZipPath searches an unzip folder one or two
 * levels down for such a folder. validCompPath checks a component folder, in assets or on disk,
 * for the five COMP_FILENAME entries.
 */
package com.ralbetec.jalnoren.color.helper;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKeyTheme;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ThemePathHelper {

    public static final String DIR_NAME_COMPONENT = "components";

    public static final String FILE_NAME_LINE = "line.png";
    public static final String FILE_NAME_AREA = "area.json";
    public static final String FILE_NAME_COLOR = "color.png";
    public static final String FILE_NAME_ORIGIN = "origin.png";
    public static final String FILE_NAME_COVER = "cover.png";
    public static final String FILE_NAME_MODEL = "model.json";
    public static final String FILE_NAME_MODEL_IMAGE = "images.png";
    public static final String FILE_NAME_RECORD = "record.json";
    public static final String FILE_NAME_BLUSHER_PREFIX = "saihong_";
    /**
     * validCompPath requires every one of these five names; area.json is the only non-image entry,
     * and this is the only place area.json and cover.png are required.
     */
    private static final String[] COMP_FILENAME = {
            FILE_NAME_COLOR, FILE_NAME_ORIGIN, FILE_NAME_LINE, FILE_NAME_AREA, FILE_NAME_COVER
    };

    /**
     * Nests the folder by theme id and then diy id, so each pair of ids gets its own folder.
     */
    public static String getThemeDiyPath(String themeId, String diyId) {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("themeDiy", themeId, diyId) :
                KidsFileUtils.getFileDir("themeDiy", themeId, diyId);
    }

    /**
     * Appends the fixed name paintBitmap.png to a per-theme folder, so each theme id maps to
     * exactly one cached paint image path.
     */
    public static String getPaintCacheImagePath(String themeId) {
        return (KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("paintImageCache", themeId) :
                KidsFileUtils.getFileDir("paintImageCache", themeId)) + File.separator + "paintBitmap.png";
    }

    /**
     * Shares the modelDiyRecords root with the next three methods, so
     * getModelDressUpRecordPath("snapshot") would resolve to this same folder.
     */
    public static String getModelDiySnapshotPath() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("modelDiyRecords", "snapshot") :
                KidsFileUtils.getFileDir("modelDiyRecords", "snapshot");
    }

    /**
     * Same root as the snapshot folder; getModelDressUpRecordPath("previews") would resolve here
     * too.
     */
    public static String getModelDiyPreview() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("modelDiyRecords", "previews") :
                KidsFileUtils.getFileDir("modelDiyRecords", "previews");
    }

    /**
     * 获取动图模版保存地址
     */
    public static String getModelDressUpRecordPath(String recordId) {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("modelDiyRecords", recordId) :
                KidsFileUtils.getFileDir("modelDiyRecords", recordId);
    }

    /**
     * Returns the common parent of the snapshot, previews and per-record folders built above.
     */
    public static String getaModelRecordsPath() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("modelDiyRecords") :
                KidsFileUtils.getFileDir("modelDiyRecords");
    }

    /**
     * 获取主题压缩包下载地址
     */
    public static String getThemeDownPath() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("themeDown") :
                KidsFileUtils.getFileDir("themeDown");
    }

    /**
     * 创客作品文件夹位置
     */
    public static String getThemeCreationDir() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("themeCreation") :
                KidsFileUtils.getFileDir("themeCreation");
    }

    /**
     * 主题数据包解压位置
     */
    public static String getThemeUnzipResPath(String themeName) {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("themeRes", themeName) :
                KidsFileUtils.getFileDir("themeRes", themeName);
    }

    /**
     * 本地图片文件夹位置
     */
    public static String getThemeLocalPicDir() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("themeLocalPicDir") :
                KidsFileUtils.getFileDir("themeLocalPicDir");
    }

    public static String getStickerCreationDir() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("diy", "sticker") :
                KidsFileUtils.getFileDir("diy", "sticker");
    }

    /**
     * 获取图片压缩缓存目录，不存在则创建
     */
    public static String getLunbanCacheDir() {
        // Unlike the other paths, this one ignores test mode and always uses getFileDir. It also
        // creates the folder. The result of mkdirs is not checked, so the path is returned even if
        // creation fails.
        String filesDir = KidsFileUtils.getFileDir("luban_disk_cache");
        File lunIndir = new File(filesDir);
        if (!lunIndir.exists()) {
            lunIndir.mkdirs();
        }
        return filesDir;
    }

    /**
     * 获取贴纸数据解压路径
     */
    public static String getDiyStickerUnzipResPath(String themeId) {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("diyStickerRes", themeId) :
                KidsFileUtils.getFileDir("diyStickerRes", themeId);
    }

    /**
     * 获取贴纸数据下载路径
     */
    public static String getDiyStickerDownPath() {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("diyStickerDown") :
                KidsFileUtils.getFileDir("diyStickerDown");
    }

    /**
     * 分类下载下来的存储位置
     */
    public static String getClassifyCompDownPath(String id) {
        return KidsAppUtil.isAppTestMode() ? KidsFileUtils.getExternalFileDir("clsCompDown", id) :
                KidsFileUtils.getFileDir("clsCompDown", id);
    }

    public static void savePath(String themeId, String fileMD5, int version, String path) {
        // These are three separate writes under the same theme id. getPathByVersion reads the
        // version first and the MD5 second, so both must be stored for a later lookup to find the
        // path.
        KidsSpUtil.set(SpKeyTheme.ThemeDataVersion, themeId, version);
        KidsSpUtil.set(SpKeyTheme.ThemeDataMD5, themeId, fileMD5);
        KidsSpUtil.set(SpKeyTheme.ThemeDataPath, themeId, path);
    }

    public static String getPath(String themeId) {
        // Returns whatever is stored for the theme, with no version, MD5 or file check, unlike
        // isDownloaded.
        return (String) KidsSpUtil.get(SpKeyTheme.ThemeDataPath, themeId);
    }

    /**
     * 是否下载
     */
    public static boolean isDownloaded(String themeId, int version, String fileMD5) {
        // A stored path is only counted once isPathValid also finds the three required images. An
        // empty string from a version and MD5 mismatch always yields false.
        String path = getPathByVersion(themeId, version, fileMD5);
        return isPathValid(path);
    }

    /**
     * 是否下载
     */
    public static boolean isDownloaded(ColorThemeItem colorThemeItem) {
        // Reads the version and MD5 from the item's own fields rather than from its fileUrlData
        // list.
        return isPathValid(getPathByVersion(colorThemeItem.getThemeId(), colorThemeItem.getVersion(), colorThemeItem.getFileMD5()));
    }

    private static String getPath(String themeId, String fileMD5) {
        // Falls back to "" on an MD5 mismatch, which isPathValid rejects at once.
        if (TextUtils.equals(fileMD5, (String) KidsSpUtil.get(SpKeyTheme.ThemeDataMD5, themeId))) {
            return (String) KidsSpUtil.get(SpKeyTheme.ThemeDataPath, themeId);
        }
        return "";
    }

    public static String getPathByVersion(String themeId, int version, String fileMd5) {
        // A version match wins without looking at the MD5, and the MD5 is consulted only on a
        // mismatch. Example: stored version 3 with MD5 "x"; a request for version 4 with MD5 "x"
        // still returns the stored path.
        if (version == (int) KidsSpUtil.get(SpKeyTheme.ThemeDataVersion, themeId)) {
            return (String) KidsSpUtil.get(SpKeyTheme.ThemeDataPath, themeId);
        }
        return getPath(themeId, fileMd5);
    }


    /**
     * Returns "" when the directory is missing, unreadable, has no subdirectory, or neither a
     * subdirectory nor an entry inside one passes isPathValid; otherwise returns the absolute path
     * of one that does, checking each subdirectory before the entries inside it.
     */
    public static String getPathByUnZipPath(String unZipResPath) {
        File file = new File(unZipResPath);
        String path = "";
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) { // 遍历指定目录下所有文件和文件夹
                    if (f.isDirectory()) { // 如果为数据包里的支持根目录，则加载数据包里的路径
                        // A package whose own folder holds the images is used as it is.
                        if (isPathValid(f.getAbsolutePath())) {
                            path = f.getAbsolutePath();
                            break;
                        }
                        // Reached only when f itself fails the check. The inner break ends only
                        // this inner scan, so the outer loop keeps going, and a later
                        // subdirectory, or an entry inside one, can replace path.
                        File[] listOfFiles = f.listFiles(); // 再次获取目录里的文件列表，同样的做判断，找到目录为止
                        if (listOfFiles != null) {
                            for (File tempFile : listOfFiles) {
                                if (isPathValid(tempFile.getAbsolutePath())) {
                                    path = tempFile.getAbsolutePath();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return path;
    }

    public static boolean isPathValid(String path) {
        File file;
        // Empty or null paths are rejected before any File is built, which covers the "" returned
        // on lookup mismatches.
        if (TextUtils.isEmpty(path)) return false;
        file = new File(path);
        // A regular file or a missing path falls through to false. Only the three images are
        // required here; area.json and cover.png are not checked.
        if (file.isDirectory()) { // 如果为文件夹则进行遍历校验
            File lineFile = new File(file, FILE_NAME_LINE);
            File colorFile = new File(file, FILE_NAME_COLOR);
            File originFile = new File(file, FILE_NAME_ORIGIN);
            if (lineFile.exists() && colorFile.exists() && originFile.exists()) { // 判断在指定目录下必须同时存在以上三个文件
                return true;
            }
        }
        return false;
    }

    /**
     * 是否下载
     */
    public static boolean isStickerDownload(@NonNull String paintId, String fileMD5) {
        String localPath = (String) SpCacheUtils.get(SpKeyTheme.DiyStickerDataPath, paintId);
        // The path, the MD5 and the folder must all match. A missing record for either key means
        // the package is treated as not downloaded.
        if (TextUtils.isEmpty(localPath)) return false; // 本地不存在数据包
        String localMD5 = (String) SpCacheUtils.get(SpKeyTheme.DiyStickerDataMD5, paintId);
        // Without this check, an empty stored MD5 would compare equal to an empty fileMD5 in
        // TextUtils.equals and count as a match.
        if (TextUtils.isEmpty(localMD5)) return false;
        if (!TextUtils.equals(localMD5, fileMD5)) return false; // MD5不一致，无匹配
        return new File(localPath).exists();
    }

    /**
     * 是否下载
     * 忽略文件MD5，只判断文件夹是否存在
     */
    public static boolean isStickerDownloadIgnoredMd5(@NonNull String paintId) {
        String localPath = (String) SpCacheUtils.get(SpKeyTheme.DiyStickerDataPath, paintId);
        if (TextUtils.isEmpty(localPath)) return false; // 本地不存在数据包
        File file = new File(localPath);
        // exists() accepts either a file or a folder, and nothing inside the folder is checked.
        return file.exists();
    }

    /**
     * 记录下载路径
     */
    @WorkerThread
    public static void setStickerDownload(String paintId, String path, String fileMD5) {
        String localPath = (String) SpCacheUtils.get(SpKeyTheme.DiyStickerDataPath, paintId);
        // The old files are removed only when the stored path differs. Registering the same path
        // again keeps its contents, and the delete runs before the new records are written.
        if (!TextUtils.isEmpty(localPath) && !TextUtils.equals(localPath, path)) { // 存在旧文件
            FileUtils.delete(new File(localPath)); // 删除旧文件
        }
        SpCacheUtils.set(SpKeyTheme.DiyStickerDataPath, paintId, path); // 缓存文件路径
        SpCacheUtils.set(SpKeyTheme.DiyStickerDataMD5, paintId, fileMD5); // 缓存文件MD5
    }

    /**
     * 获取贴纸DIY资源文件位置
     */
    public static String getStickerResPath(String paintId) {
        // Returns the stored path without checking that it still exists;
        // isStickerDownloadIgnoredMd5 performs that check.
        return (String) SpCacheUtils.get(SpKeyTheme.DiyStickerDataPath, paintId);
    }

    @WorkerThread
    public static boolean validCompPath(String path) {
        // Asset paths are probed by opening and closing each entry, because existence can't be
        // tested through File. Any IOException, such as a missing entry, fails the whole check at
        // once.
        if (KidsPathHelper.isAssetPath(path)) {
            AssetManager assetManager = BBModuleManager.getContext().getAssets();
            for (String fileName : COMP_FILENAME) {
                try {
                    InputStream open = assetManager.open(path + "/" + fileName);
                    open.close();
                } catch (IOException e) {
                    return false;
                }
            }
        } else {
            // The folder and file name are joined with "/", and the first missing name returns
            // false.
            for (String fileName : COMP_FILENAME) {
                File file = new File(path + "/" + fileName);
                if (!file.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

}
