/*
 * Holds the theme catalog in static fields and derives lookups from it: setClassifyList swaps in a
 * new category list and rebuilds a theme-id-to-category-ids table that getThemeInCategories reads,
 * while getThemeItem and getClassifyItemList walk the list itself. Theme zips, from fast-follow
 * bundles or elsewhere, go through unThemeZip, which unpacks them and records the resulting path
 * with ThemePathHelper. Picture zips shipped in assets under res_theme are copied out, unzipped
 * once and registered as file URLs. getLocalThemeItemList builds the "my works" category from
 * saved theme paths and draw records, and the last updated theme id is cached in memory and kept
 * in preferences.
 */
package com.ralbetec.jalnoren.color.helper;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalnoren.analytics.point.color.AioClickPoint;
import com.jalnoren.download.theme.ThemeDownloadAdaptHelper;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyTheme;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList;
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.manager.DefaultPageDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 涂色-数据
 */
public class ThemeDataHelper {

    /**
     * Current catalog; only setClassifyList replaces it, and it releases the previous list first.
     */
    private static ColorThemeClassifyList classifyList;
    /**
     * Fallback source for getThemeItem when a theme id is not in the catalog.
     */
    private static List<ColorThemeItem> themeDefaultBeanList;

    /**
     * 分类与主题对应关系
     *
     */
    @NonNull
    private static Map<String, Set<Integer>> sThemeId2Category = new HashMap<>(0);
    /**
     * Category id of the first entry of the last non-empty list passed to setClassifyList; 0 until
     * such a list arrives.
     */
    private static int homeThemeClassifyId = 0;
    /**
     * In-memory copy of the persisted last update id, filled lazily by getLastUpdateThemeId.
     */
    private static String lastUpdateThemeId;
    /**
     * The value lastUpdateThemeId held just before the most recent setLastUpdateThemeId call; kept
     * only in memory.
     */
    private static String preUpdateThemeId;
    /**
     * 本地主题图片压缩包路径列表
     */
    private static List<String> localThemePicDirList;

    /**
     * 检查已安装的 fast-follow 资源包，未下载过的解压保存
     */
    @MainThread
    public static void checkBundleFastFollow() {
        // The callback walks every installed fast-follow pack and unpacks only those not yet
        // recorded.
        ThemeDownloadAdaptHelper.get().getInstalledFastFollowAsync(fastFollowList -> {
            for (ThemeDownloadAdaptHelper.InstalledFastFollow fastFollow : fastFollowList) {
                String themeId = fastFollow.getThemeId();
                String md5 = fastFollow.getZipFileMd5();
                int version = fastFollow.getVersion();
                // A pack counts as present when ThemePathHelper already has this theme id with the
                // same version and zip md5, so a new version or md5 is unpacked again.
                if (ThemePathHelper.isDownloaded(themeId, version, md5)) {
                    continue;
                }
                File bundleInstallZip = new File(fastFollow.getBundleInstallZipPath());
                // Passes false so the bundle's installed zip is left in place after unpacking.
                boolean result = ThemeDataHelper.unThemeZip(bundleInstallZip, md5, version, themeId, false);
                KidsLogUtil.d(KidsLogTag.PACKAGE_DOWN, "【Bundle解压】result = %s, themeId = %s, zip = %s", result, themeId, bundleInstallZip);
                if (result) {
                    // Only successful unpacks are announced, so listeners refresh just for themes
                    // that became usable.
                    KidsRxBus.post(new ThemeSaveEvent(themeId, true));
                }
            }
        });
    }

    /**
     * 创建本地（我的）分类
     *
     */
    public static ColorThemeClassifyItem createLocalClassifyItem() {
        ColorThemeClassifyItem classifyItem = new ColorThemeClassifyItem();
        classifyItem.setAreaID("localAreaID");
        classifyItem.setTitle("我的");
        classifyItem.setDefaultIconRes(R.drawable.color_ic_tab_own_default);
        classifyItem.setSelectIconRes(R.drawable.color_ic_tab_own_selected);
        classifyItem.setLocalThemeClassify(true);
        classifyItem.setThemeBeanList(new ArrayList<>());
        return classifyItem;
    }

    /**
     * Returns the title of the first category whose id matches, or "All" when there is no catalog
     * or no match.
     */
    public static String getCategoryString(int categoryId) {
        List<ColorThemeClassifyItem> classifyItemList = getClassifyList();
        if (classifyItemList == null) {
            return "All";
        }
        for (ColorThemeClassifyItem classifyItem : classifyItemList) {
            if (classifyItem.getCategoryId() == categoryId) {
                return classifyItem.getTitle();
            }
        }
        return "All";
    }

    /**
     * 根据指定的分类ID查找主题列表
     */
    public static List<ColorThemeItem> getClassifyItemList(int classifyID) {
        if (classifyList == null) {
            return Collections.emptyList();
        }
        for (ColorThemeClassifyItem classifyItem : classifyList) {
            if (classifyItem.getCategoryId() == classifyID) {
                // Returns the category's own list object, so changes to it show up in the catalog.
                return classifyItem.getThemeBeanList();
            }
        }
        return Collections.emptyList();
    }

    public static ColorThemeClassifyList getClassifyList() {
        return classifyList;
    }

    public static int getHomeThemeClassifyId() {
        return homeThemeClassifyId;
    }

    /**
     * 获取上一次更新的主题id
     */
    public static String getLastUpdateThemeId() {
        // A cached empty or null id counts as not loaded, so preferences are read again on each
        // call until a non-empty id is stored.
        if (!TextUtils.isEmpty(lastUpdateThemeId)) {
            return lastUpdateThemeId;
        }
        lastUpdateThemeId = (String) KidsSpUtil.get(SpKeyTheme.LastUpdateThemeId);
        return lastUpdateThemeId;
    }

    @WorkerThread
    public static List<ColorThemeItem> getLocalDefaultThemeList() {
        // Created empty once; afterwards the same list object is returned on every call.
        if (themeDefaultBeanList == null) {
            if (themeDefaultBeanList == null) {
                themeDefaultBeanList = new ArrayList<>();
            }
        }
        return themeDefaultBeanList;
    }

    @NonNull
    public static ColorThemeClassifyItem getLocalThemeItemList(ColorThemeClassifyList classifyList) {
        ColorThemeClassifyItem item = createLocalClassifyItem();
        final ArrayList<ColorThemeItem> list = new ArrayList<>();
        // Every key in the theme preference file is scanned; only keys of the form "ThemeDataPath"
        // plus a theme id describe saved themes.
        final SpUtil songContentSP = KidsSpUtil.getInstance(SpKeyTheme.getThemeSpFileName());
        final String[] result = songContentSP.allKeys();
        KidsLogUtil.releaseLogI("Bundle#getLocalThemeItemList#result = " + Arrays.toString(result));
        if (result != null && result.length > 0) {
            final int length = result.length;
            for (int i = 0; i < length; i++) {
                String key = result[i];
                if (!key.startsWith("ThemeDataPath")) {
                    continue;
                }
                String value = songContentSP.get(key, "");
                // Keys whose stored path no longer passes ThemePathHelper.isPathValid are skipped.
                if (!ThemePathHelper.isPathValid(value)) {
                    continue;
                }
                // Removing the prefix leaves the theme id, e.g. "ThemeDataPath42" gives "42".
                String themeId = key.replace("ThemeDataPath", "");
                final ColorThemeItem themeItem = getThemeItem(classifyList, themeId);
                if (themeItem == null) {
                    continue;
                }

                // A clone is edited below so the record, picture and cover changes never touch the
                // catalog's item.
                ColorThemeItem theme = themeItem.clone();
                if (theme == null) {
                    continue;
                }

                ThemeRecordBean themeRecordBean = DrawRecordManager.getInstance().getDrawRecord(theme.getThemeId());
                // Themes the user never drew on, meaning no record or no canvas previews, are left
                // out of this category.
                if (themeRecordBean == null || themeRecordBean.getCanvasPreviewList().isEmpty()) {
                    continue;
                }
                theme.updateRecord(themeRecordBean);
                // When the picture URL maps to a bundled asset, the asset URL replaces it.
                String assetsUrl = DefaultPageDataManager.getAssetsUrlByHttpUrl(theme.getPicUrl());
                if (!TextUtils.isEmpty(assetsUrl)) {
                    theme.setPicUrl(assetsUrl);
                }
                theme.setCoverDynamicUrl("");
                list.add(theme);
            }
        }
        // Newest first by update time: times 5 and 9 give the order 9, 5.
        Collections.sort(list, (left, right) -> {
            long rightUpdateTime = right.getUpdateTime();
            long leftUpdateTime = left.getUpdateTime();
            return Long.compare(rightUpdateTime, leftUpdateTime);
        });
        item.setThemeBeanList(list);
        return item;
    }

    @WorkerThread
    public static List<String> getLocalThemePicDirList() {
        // Asset listing runs once; the result, even an empty list after an IOException, is cached
        // and returned from then on.
        if (localThemePicDirList == null) {
            // The theme picture zips shipped in assets under res_theme/.
            final List<String> list = new ArrayList<>();
            try {
                final String[] names = BBHelper.getAppContext().getAssets().list("res_theme");
                if (names != null) {
                    for (String name : names) {
                        if (name.endsWith(".zip")) {
                            // Entries keep the "res_theme/" prefix; unLocalZip strips it again to
                            // get the bare zip name.
                            list.add("res_theme/" + name);
                        }
                    }
                }
            } catch (java.io.IOException e) {
                KidsLogUtil.printStackTrace(e);
            }
            localThemePicDirList = list;
        }
        return localThemePicDirList;
    }

    /**
     * 获取上上次自动下载的主题id，用于热更新时提示用户
     */
    public static String getPreUpdateThemeId() {
        return preUpdateThemeId;
    }

    /**
     * 获取主题所属的分类
     *
     */
    @NonNull
    public static Set<Integer> getThemeInCategories(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return Collections.emptySet();
        }
        // Returns the table's own set rather than a copy, or an immutable empty set for an empty
        // or unknown id.
        Set<Integer> categorySet = sThemeId2Category.get(themeId);
        if (categorySet == null) {
            return Collections.emptySet();
        }
        return categorySet;
    }

    @Nullable
    public static ColorThemeItem getThemeItem(String themeID) {
        // Uses the current catalog and, failing that, the local default list.
        return getThemeItem(ThemeDataHelper.classifyList, themeID);
    }

    /**
     * 设置classifyList
     */
    public static void setClassifyList(ColorThemeClassifyList classifyList) {
        // The old list is released before the reference is replaced, so it should not be used
        // after this call.
        if (ThemeDataHelper.classifyList != null) {
            ThemeDataHelper.classifyList.release();
        }
        ThemeDataHelper.classifyList = classifyList;
        // The first category becomes the home category; an empty or null list leaves the previous
        // home id unchanged.
        if (classifyList != null && classifyList.size() > 0) {
            homeThemeClassifyId = ThemeDataHelper.classifyList.get(0).getCategoryId();
        }
        // A null list clears the category table and skips registerEvent.
        if (classifyList == null) {
            sThemeId2Category = new HashMap<>(0);
            return;
        }
        Map<String, Set<Integer>> id2Category = new HashMap<>();
        for (ColorThemeClassifyItem classifyItem : classifyList) {
            int classifyID = classifyItem.getCategoryId();
            // Categories with id 0 are not entered into the table.
            if (classifyID == 0) {
                continue;
            }
            ArrayList<ColorThemeItem> themeBeanList = classifyItem.getThemeBeanList();
            if (themeBeanList != null) {
                for (ColorThemeItem theme : themeBeanList) {
                    String themeId = theme.getThemeId();
                    if (TextUtils.isEmpty(themeId)) {
                        continue;
                    }
                    Set<Integer> categorySet = id2Category.get(themeId);
                    if (categorySet == null) {
                        // A theme listed in several categories collects all their ids, e.g. theme
                        // "7" in categories 3 and 5 maps to {3, 5}; empty theme ids are skipped.
                        categorySet = new HashSet<>(2);
                        id2Category.put(themeId, categorySet);
                    }
                    categorySet.add(classifyID);
                }
            }
        }

        // 替换查询表
        sThemeId2Category = id2Category;
        // Events are registered on the new list only after the lookup table for it is in place.
        classifyList.registerEvent();
    }

    /**
     * 设置最后一次更新的主题id
     */
    public static void setLastUpdateThemeId(String lastUpdateThemeId) {
        // The in-memory value is shifted into preUpdateThemeId before the new id is cached and
        // persisted.
        preUpdateThemeId = ThemeDataHelper.lastUpdateThemeId;
        ThemeDataHelper.lastUpdateThemeId = lastUpdateThemeId;
        KidsSpUtil.set(SpKeyTheme.LastUpdateThemeId, lastUpdateThemeId);
    }

    public static void unLocalZip() {
        final List<String> localThemePicDirList = getLocalThemePicDirList();
        if (localThemePicDirList == null || localThemePicDirList.isEmpty()) {
            return;
        }
        for (int i = 0; i < localThemePicDirList.size(); i++) {
            final String path = localThemePicDirList.get(i);
            // Drops the 10-character "res_theme/" prefix, so "res_theme/a.zip" becomes "a.zip".
            final String zipName = path.substring(10);
            final String targetPath = KidsPathHelper.getCombinedPath(ThemePathHelper.getThemeLocalPicDir(), zipName);
            final String unZipFolderName = targetPath.replace(".zip", "");
            // An existing unzipped folder means this zip was handled before, so copy and unzip are
            // skipped.
            if (!FileUtils.isFileExists(unZipFolderName)) {
                try {
                    AssetsUtil.copy(BBHelper.getAppContext(), path, ThemePathHelper.getThemeLocalPicDir(), zipName);
                    ZipUtil.unZipFolder(targetPath, unZipFolderName);

                    // The copied zip is deleted once unpacked; only the folder is kept.
                    FileUtils.delete(targetPath);
                } catch (Exception e) {
                    // A failure here is logged and the loop goes on to the next zip.
                    e.printStackTrace();
                }
            }
            final File unZipFolder = new File(unZipFolderName);
            if (unZipFolder.exists() && unZipFolder.isDirectory()) {
                final File[] assetsImgList = unZipFolder.listFiles();
                if (null != assetsImgList && assetsImgList.length > 0) {
                    for (int j = 0; j < assetsImgList.length; j++) {
                        DefaultPageDataManager.setPicResAssetsUrl("file://" + assetsImgList[j].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * 根据压缩包地址，解压主题资源包，然后获取主题的资源包路径
     *
     * @param zipFile         压缩包
     * @param fileMD5         主题压缩包md5
     * @param version         主题版本
     * @param themeId         主题id
     * @param isNeedDeleteZip 是否需要删除压缩包
     */
    public static boolean unThemeZip(File zipFile, String fileMD5, int version, String themeId, boolean isNeedDeleteZip) {
        // A missing zip fails at once without reporting or a toast.
        if (!zipFile.exists()) {
            return false;
        }
        File themeUnzipResPath = new File(ThemePathHelper.getThemeUnzipResPath(themeId));
        // Unpacks into a folder named after the zip without ".zip", inside the theme's unzip
        // directory.
        File themeUnzip = new File(themeUnzipResPath, zipFile.getName().replace(".zip", ""));
        // 解压成功后即使后续步骤异常也返回 true
        boolean unzipped = false;
        try {
            ZipUtil.unZipFolder(zipFile.getAbsolutePath(), themeUnzip.getAbsolutePath());
            // Marked before the later steps, so an exception thrown after a successful unzip still
            // returns true.
            unzipped = true;
            String themePath = ThemePathHelper.getPathByUnZipPath(themeUnzip.getAbsolutePath());
            // An unzip that yields no usable theme path is reported and returns false, and the zip
            // is kept.
            if (TextUtils.isEmpty(themePath)) {
                AioClickPoint.reportItemClickResult("其他：主题格式错误", themeId);
                KidsToastUtil.showToastLong("Error:Empty");
                return false;
            }
            ThemePathHelper.savePath(themeId, fileMD5, version, themePath);
            // The zip is removed only after the theme path has been saved.
            if (isNeedDeleteZip) {
                FileUtils.delete(zipFile);
            }
            return true;
        } catch (Exception e) {
            KidsToastUtil.showToastLong("unzip: " + e.getMessage());
            AioClickPoint.reportItemClickResult("其他：解压失败" + e.getMessage(), themeId);
            e.printStackTrace();
            // Returns false when the unzip itself threw, true when a later step threw.
            return unzipped;
        }
    }

    public static boolean unzipDiySticker(File diyZip, String themeId, String md5) {
        if (!diyZip.exists()) {
            return false;
        }
        final File stickerUnzipResPath = new File(ThemePathHelper.getDiyStickerUnzipResPath(themeId));
        // Each md5 unpacks into its own folder, so different sticker package versions of one theme
        // do not overwrite each other.
        final File stickerUnzip = new File(stickerUnzipResPath, md5);
        try {
            ZipUtil.unzipFile(diyZip, stickerUnzip);
            // The package must contain a directory named after the theme id; anything else counts
            // as a bad format.
            File sticerPath = new File(stickerUnzip, themeId);
            if (sticerPath.exists() && sticerPath.isDirectory() && ThemePathHelper.isPathValid(sticerPath.getAbsolutePath())) {
                ThemePathHelper.setStickerDownload(themeId, sticerPath.getAbsolutePath(), md5);
                // The zip is deleted only on success; on failure it stays on disk.
                FileUtils.delete(diyZip);
                return true;
            } else {
                AioClickPoint.reportItemClickResult("其他：资源包格式错误", themeId);
                return false;
            }
        } catch (Exception e) {
            // Exceptions are reported and end in false like a bad format.
            AioClickPoint.reportItemClickResult("其他：解压失败" + e.getMessage(), themeId);
        }
        return false;
    }

    @Nullable
    public static ColorThemeItem getThemeItem(ColorThemeClassifyList classifyList, String themeID) {
        // Categories are searched in order and the first matching theme wins, so a theme listed in
        // several categories returns its first occurrence.
        if (classifyList != null) {
            for (ColorThemeClassifyItem classifyItem : classifyList) {
                ArrayList<ColorThemeItem> themeBeanList = classifyItem.getThemeBeanList();
                if (themeBeanList == null || themeBeanList.isEmpty()) {
                    continue;
                }
                for (ColorThemeItem theme : themeBeanList) {
                    if (TextUtils.equals(theme.getThemeId(), themeID)) {
                        return theme;
                    }
                }
            }
        }

        List<ColorThemeItem> localThemeItems = getLocalDefaultThemeList();
        if (localThemeItems != null && !localThemeItems.isEmpty()) {
            for (ColorThemeItem theme : localThemeItems) {
                if (TextUtils.equals(theme.getThemeId(), themeID)) {
                    // Only themes found in the local default list get their draw record refreshed
                    // before being returned.
                    theme.updateRecord(DrawRecordManager.getInstance().getDrawRecord(theme.getThemeId()));
                    return theme;
                }
            }
        }
        // Null when the id is neither in the given list nor in the local defaults.
        return null;
    }

}
