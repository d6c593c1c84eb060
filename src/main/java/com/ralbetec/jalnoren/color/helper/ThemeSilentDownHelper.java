/*
 * Downloads theme packages one at a time in the background, while the user paints, so they are
 * ready later. initSilentDownThemeList fills silentThemeList with themes from the home classify
 * that are not yet downloaded, startSilentDownThemeList picks the first eligible one, and
 * startSilentDown downloads it. Its finish callback unzips the package on the GAME_UNZIP single
 * thread, prefetches the theme picture through Glide, and then starts the next theme while
 * isDownloading is still true. pauseSilentDownThemeList clears that flag and pauses active
 * downloads so the chain stops. downIngThemeMap blocks starting a theme twice, and ignoreThemeMap
 * makes failed themes skipped on later passes.
 */
package com.ralbetec.jalnoren.color.helper;

import android.text.TextUtils;

import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.download.PackageDownloadManager;
import com.jalnoren.download.theme.PackageDownloadParam;
import com.jalnoren.download.theme.ThemeDownloadAdaptHelper;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.ralbetec.jalnoren.color.api.bean.FileUrlData;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

public class ThemeSilentDownHelper {
    // 静默下载列表
    private static final List<ColorThemeItem> silentThemeList = new CopyOnWriteArrayList<>();
    //正在静默下载的主题列表
    private static final Map<String, ColorThemeItem> downIngThemeMap = new ConcurrentHashMap<>();

    // 特殊处理，解压失败的主题不再执行静默下载
    private static final Map<String, ColorThemeItem> ignoreThemeMap = new ConcurrentHashMap<>();
    //当前画的主题，不参与静默下载
    private static String curThemeId;
    /**
     * Set in startSilentDown and cleared in pauseSilentDownThemeList; the finish callback reads it
     * to decide whether to chain the next download.
     */
    private static boolean isDownloading = false;

    public static void initSilentDownThemeList(String themeID) {
        if (!KidsNetUtil.isConnect()) return;
        int maxCount = ConfigInitHelper.getInstance().getDevelopConfigBean().getThemeDownMaxCount();
        // Zero or a negative config value turns silent downloading off entirely.
        if (maxCount <= 0) return;//控制开关
        int classifyId = ThemeDataHelper.getHomeThemeClassifyId();
        // Recorded before the queue is built; the current theme is queued like any other and
        // excluded only when a download is picked.
        curThemeId = themeID;
        List<ColorThemeItem> list = ThemeDataHelper.getClassifyItemList(classifyId);
        // Replaces the previous queue. ignoreThemeMap is not cleared, so failed themes stay
        // skipped across calls.
        silentThemeList.clear();
        // index counts the items examined, not the items queued, and it advances together with i.
        // Example: with maxCount 3 and 10 themes, only the first 3 are examined, and if one is
        // already downloaded only 2 are queued.
        for (int i = 0, index = 0; i < list.size(); index++) {
            if (maxCount == index) {
                break;
            }
            ColorThemeItem item = list.get(i++);
            if (!ThemePathHelper.isDownloaded(item)) {
                silentThemeList.add(item);
            }
        }
        startSilentDownThemeList();
    }

    public static void pauseSilentDownThemeList() {
        try {
            // The flag is cleared first so that a finish callback running after the pause doesn't
            // chain another download.
            isDownloading = false;
            for (Map.Entry<String, ColorThemeItem> entry : downIngThemeMap.entrySet()) {
                ColorThemeItem colorThemeItem = entry.getValue();
                PackageDownloadManager.getInstance().pause(colorThemeItem.getFileUrl());
            }
            // Clearing the map lets the same themes be started again after the next
            // initSilentDownThemeList.
            downIngThemeMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startSilentDown(ColorThemeItem colorThemeItem) {
        // Stops a theme already in flight from being started twice, for example by a repeated
        // start call.
        if (downIngThemeMap.containsKey(colorThemeItem.getThemeId())) {
            return;
        }
        downIngThemeMap.put(colorThemeItem.getThemeId(), colorThemeItem);
        isDownloading = true;
        ArrayList<FileUrlData> fileUrlData = colorThemeItem.getFileUrlData();
        // A theme with no URL is marked ignored and the chain moves straight on to the next theme,
        // so one bad item does not stall the queue.
        if (CollectionUtil.isEmpty(fileUrlData)) {
            KidsToastUtil.showToastLong("Url Empty!");
            downIngThemeMap.remove(colorThemeItem.getThemeId());
            ignoreThemeMap.put(colorThemeItem.getThemeId(), colorThemeItem);
            startSilentDownThemeList();
            return;
        }
        // Only the first URL and its MD5 are used, and any further entries are ignored.
        String fileUrl = fileUrlData.get(0).fileUrl;
        String fileMD5 = fileUrlData.get(0).fileMD5;
        int version = colorThemeItem.getVersion();
        String themeId = colorThemeItem.getThemeId();
        File downFile = new File(ThemePathHelper.getThemeDownPath());
        // Names the local file after the text following the last "/", so ".../pkg/theme_12.zip"
        // becomes themeDown/theme_12.zip.
        File file = new File(downFile, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        PackageDownloadParam downloadParam = new PackageDownloadParam.Builder()
                .setThemeId(themeId)
                .setDownloadUrl(fileUrl)
                .setFileMd5(fileMD5)
                .setTitle("主题下载")
                .setDownloadPath(file.getAbsolutePath())
                .setVersion(version)
                .build();
        ThemeDownloadAdaptHelper.get().download(downloadParam)
                .setOnFinishListener((downloadTask, downloadFile) -> {
                    // Unzipping runs on a single-thread executor, so packages unpack one after
                    // another and off the download callback's thread.
                    KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_UNZIP, () -> {
                        boolean b = ThemeDataHelper.unThemeZip(downloadFile,
                                fileMD5,
                                version,
                                themeId,
                                !downloadTask.isBundle());
                        // A failed unzip leaves the theme not downloaded, so without this mark
                        // startSilentDownThemeList would pick the same theme again immediately.
                        if (!b) {
                            ignoreThemeMap.put(themeId, colorThemeItem);
                        }
                        //下载图片
                        String picUrl = colorThemeItem.getPicUrl();
                        if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http")) {//只处理网络url
                            RequestBuilder<File> load = Glide.with(BBHelper.getAppContext())
                                    .downloadOnly()
                                    .priority(Priority.IMMEDIATE)
                                    .timeout(10000)
                                    .load(picUrl);
                            try {
                                // get() blocks the unzip thread until Glide finishes or the 10000
                                // ms timeout expires, which delays the next download. Failures are
                                // only printed.
                                File picFile = load.submit().get();
                                KidsLogUtil.d(KidsLogTag.Network, "startSilentDownThemeList 下载文件路径=%s picUrl=%s", picFile.getAbsolutePath(), colorThemeItem.getPicUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The next download starts only after the unzip and the picture fetch are
                        // done, which keeps one theme in flight at a time.
                        if (isDownloading) {
                            startSilentDownThemeList();
                        } else {
                            KidsLogUtil.e(KidsLogTag.Network, "startSilentDownThemeList 当前非画作界面，取消继续下载动作！");
                        }
                    });
                    return Unit.INSTANCE;
                }).execute();
    }

    private static void startSilentDownThemeList() {
        // Starts at most one download per call; the next one is started from the finish callback.
        // Skips downloaded themes, the theme currently being painted, and themes whose unzip
        // failed or that have no file URL.
        for (ColorThemeItem item : silentThemeList) {//遍历
            if (!ThemePathHelper.isDownloaded(item) &&
                    !TextUtils.equals(curThemeId, item.getThemeId()) &&
                    !ignoreThemeMap.containsKey(item.getThemeId())) {
                startSilentDown(item);
                break;
            }
        }
    }


}
