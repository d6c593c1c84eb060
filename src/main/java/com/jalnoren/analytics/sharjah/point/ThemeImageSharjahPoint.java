/*
 * Measures theme image loading by collecting requested and successfully loaded URLs in two static
 * sets, then reporting counts at fixed delays. startDelayTimeSubmit schedules four reports; each
 * runs timeMainImageLoad, which sends one MainImageLoad event and one AiolosPoint event from the
 * current contents of the sets. The URL-adding methods must be called as images are requested and
 * loaded for the counts to mean anything.
 */
package com.jalnoren.analytics.sharjah.point;

import android.text.TextUtils;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;
import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;
import com.jalnoren.download.PackageDownEventListener;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.thread.KidsRunnable;
import com.jalnoren.utils.thread.KidsThreadUtil;

import java.util.HashSet;

/**
 * 主题图片加载埋点
 * 包括 MainImageLoad
 */
public class ThemeImageSharjahPoint {

    private static final HashSet<String> requestSet = new HashSet<>();
    private static final HashSet<String> responseSuccSet = new HashSet<>();
    /**
     * Set once and never cleared, so scheduling happens at most once per process.
     */
    private static boolean startHandle = false; // 是否启动延时提交


    /**
     * Event:MainImageLoad
     * 主题图下载时间
     */
    static void reportMainImageLoad(int second) {
        timeMainImageLoad(second);
    }

    public static void addRequestUrl(String url) {
        // Null or empty URLs are dropped; duplicates are stored once.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!requestSet.contains(url)) {
            requestSet.add(url);
        }
    }

    public static void addSuccResponseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!responseSuccSet.contains(url)) {
            responseSuccSet.add(url);
        }
    }

    /**
     * 启动延时提交，只启动一次
     */
    public static void startDelayTimeSubmit() {
        if (startHandle) {
            return;
        }
        startHandle = true;
        // Reports fire 5, 10, 20 and 60 seconds after the call, each counting everything collected
        // up to then.
        int[] delaySeconds = {5, 10, 20, 60};
        for (int delaySecond : delaySeconds) {
            KidsThreadUtil.subDelay(new KidsRunnable("timeMainImageLoad" + delaySecond) {
                @Override
                public void run() {
                    // Each delayed task queues the report on the executor selected by the
                    // PACKAGE_AND_BATCH_URL tag instead of running it directly.
                    KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.PACKAGE_AND_BATCH_URL, new KidsRunnable("timeMainImageLoad") {
                        @Override
                        public void run() {
                            reportMainImageLoad(delaySecond);
                        }
                    });
                }
            }, delaySecond * 1000);
        }
    }


    /**
     * 埋入点 MainImageLoad
     * 埋点内容：
     * 1.time：延时多少秒
     * 2.show：请求成功的图片数量
     * 3.unShown：请求失败的图片数量
     * 4.user：新用户 / 老用户
     */
    private static void timeMainImageLoad(int delaySeconds) {
        // Example: requested {a,b,c}, listener set {a,b}, succeeded {a}: the copy becomes {a,b},
        // then {b}, so unShown is 1, show is 1, and the Aiolos count below is 3 - 1 = 2.
        HashSet<String> requests = new HashSet<>(requestSet); // 请求集合复制一份进行处理，避免影响原始 requestSet
        synchronized (PackageDownEventListener.getRequestSet()) {
            requests.retainAll(PackageDownEventListener.getRequestSet()); // 取请求集合与下载监听中请求集合交集
        }
        requests.removeAll(responseSuccSet); // 从请求集合中移除响应集的元素
        int failCount = requests.size();
        new SharjahPoint(SharjahEvent.MainImageLoad)
                .addParam("time", delaySeconds + "秒")
                .addParam("show", responseSuccSet.size())
                .addParam("unShown", failCount)
                .addParam("user", KidsAppUtil.isUserFirstStartApp() ? "新用户" : "老用户")
                .report();
        new AiolosPoint(AiolosEvent.COMMON_PAGE_IMAGE_LOAD)
                .addParam1(delaySeconds + "秒")
                .addParam2(String.valueOf(requestSet.size() - responseSuccSet.size()))
                .report();
    }
}
