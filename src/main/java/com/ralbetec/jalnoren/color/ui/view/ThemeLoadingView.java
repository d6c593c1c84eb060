/*
 * Shows a theme's preview image, an animated dot label and a progress bar while a theme package is
 * fetched and unpacked, then reports the outcome through a CallBack. load() looks up the theme
 * item and finishes at once if the item is missing, already downloaded or there is no network.
 * Otherwise it calls download(), which on each failure moves on to the next file URL. Download
 * percent is mapped into 0–80 on the bar, 82 is set when the file arrives, and 91 or 92 after
 * unzipping on a background executor. hasFinish is shared with the dot animation from
 * initProgress(), which keeps rescheduling itself until a finish path sets it.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.point.color.AioClickPoint;
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint;
import com.jalnoren.download.theme.PackageDownloadParam;
import com.jalnoren.download.theme.ThemeDownloadAdaptHelper;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.api.bean.FileUrlData;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.superdo.magina.autolayout.AutoLayout;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

/**
 * 主题加载控件
 */
public class ThemeLoadingView extends AutoConstraintLayout {

    private TextView loadingDotTv;
    private ThemeImageView themeIv;
    private ThemeProgressView progressView;

    /**
     * 主题ID
     */
    private String themeId;

    /**
     * 绘本ID
     */
    private String drawId;

    /**
     * Item内容
     */
    private ColorThemeItem item;

    /**
     * 进度点个数
     */
    private int dotCount = 3;
    /**
     * 下载失败重试次数
     */
    private int retryCount = 0;
    /**
     * Set by finish() and by the delayed step in progressToEnd(); while it is false, the dot
     * runnable started by initProgress() keeps reposting itself every 200 ms.
     */
    private boolean hasFinish = false;

    /**
     * Set only by load(); finish() calls it, so any finish path assumes load() has run first.
     */
    private CallBack callBack;

    public ThemeLoadingView(Context context) {
        super(context);
        init();
    }

    public ThemeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shows the view with a fresh bar and loads the dress-up image for drawId; unlike showLoading
     * it neither starts the dot animation nor clears hasFinish.
     */
    public void showModelPaintLoading(String drawId) {
        setVisibility(View.VISIBLE);
        resetProgress();
        // 710 design units converted to pixels through the AutoLayout unit size, used as the image
        // size.
        int size = (int) (AutoLayout.getUnitSize() * 710);
        themeIv.loadModelDressUp(drawId, size);
    }

    /**
     * 主题ID
     */
    public void showLoading(String themeId) {
        setVisibility(View.VISIBLE);
        // 重置进度
        resetProgress();
        // An unknown theme only skips the preview image; the dots and the 1% progress still start.
        item = ThemeDataHelper.getThemeItem(themeId);
        if (item != null) {
            int size = (int) (AutoLayout.getUnitSize() * 710);
            themeIv.load(size, item.getPicUrl(), null, "");
        }
        // Cleared before initProgress() so the dot runnable keeps rescheduling.
        hasFinish = false;
        initProgress();
    }

    public void setShowProgressText(boolean showProgressText) {
        // Kept here so it can be read back, and forwarded to the bar, which draws the percent text
        // only when it is true.
        this.showProgressText = showProgressText;
        if (progressView != null) {
            progressView.setShowProgressText(this.showProgressText);
        }
    }

    public boolean isShowProgressText() {
        return showProgressText;
    }

    private boolean showProgressText = false;

    public void setThemeIconDrawable(Drawable drawable) {
        setVisibility(View.VISIBLE);
        resetProgress();
        themeIv.setThemeIconDrawable(drawable);
    }

    /**
     * 外部调用开始加载主题
     *
     * @param openParam 打开参数
     * @param callBack  主题加载回调
     */
    public void load(EditPageOpenParam openParam, @NonNull CallBack callBack) {
        // Resets per-load state, so the first attempt uses the first URL.
        this.themeId = openParam.getThemeId();
        this.drawId = openParam.getDrawId();
        this.callBack = callBack;
        hasFinish = false;
        retryCount = 0;
        item = ThemeDataHelper.getThemeItem(themeId);
        // A missing item fails through finish(false), which hides the view and calls onLoadingFail
        // on a later UI-thread pass.
        if (item == null) {
            finish(false);
            return;
        }
        int size = (int) (AutoLayout.getUnitSize() * 710);
        themeIv.load(size, item.getPicUrl(), null, "");
        initProgress();
        // 如果文件已下载，那么直接加载显示出来主题
        if (ThemePathHelper.isDownloaded(item)) {
            finish(true);
            return;
        }
        // 如果网络未连接，那么Toast 一下
        if (!KidsNetUtil.isConnect()) {
            AioClickPoint.reportItemClickResult("无网络", themeId);
            MainSharjahPoint.clickPaintResult(openParam.getSort(), openParam.getCover(), "无网络", themeId, openParam.getLabel(), openParam.getOrder());
            KidsToastUtil.showToastLong(R.string.mvp_net_error);
            finish(false);
            return;
        }
        download(openParam);
    }

    /**
     * Animates toward progress over 2 seconds; the bar ignores any target not above its last
     * target.
     */
    public void progressToLoad(int progress) {
        setProgress(progress, 2000);
    }

    /**
     * Animates to 100 over 300 ms and, after the same delay on the main thread, stops the dot loop
     * and hides the view without calling the callback.
     */
    public void progressToEnd() {
        setProgress(100, 300);
        KidsThreadUtil.executeMainDelay(() -> {
            hasFinish = true;
            dismiss();
        }, 300);
    }

    public interface CallBack {
        /**
         * 加载成功时触发的事件
         *
         * @param view 主题加载的布局
         */
        void onLoadingSuccess(ThemeLoadingView view);

        /**
         * 加载失败触发的事件
         */
        void onLoadingFail();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_theme_loading, this, true);
        themeIv = findViewById(R.id.theme_iv);
        loadingDotTv = findViewById(R.id.loading_dot_tv);
        progressView = findViewById(R.id.progress_view);
        // 主题是否支持loading
        themeIv.setLoadingEnable(false);

        // An empty click listener makes the view clickable, so taps on it are consumed rather than
        // passed to views underneath.
        setOnClickListener(v -> {
        });
    }

    /**
     * hasFinish is set at once to stop the dot loop, while the callback runs through post() on the
     * UI thread; this matters because the unzip worker thread also calls finish().
     */
    private void finish(final boolean loadSuccess) {
        hasFinish = true;
        post(() -> {
            // 加载失败时隐藏自身
            if (loadSuccess) {
                callBack.onLoadingSuccess(ThemeLoadingView.this);
            } else {
                dismiss();
                callBack.onLoadingFail();
            }
        });
    }

    /**
     * 下载主题
     */
    private void download(EditPageOpenParam openParam) {
        ArrayList<FileUrlData> urls = this.item.getFileUrlData();
        if (CollectionUtil.isEmpty(urls)) {
            KidsToastUtil.showToastLong("Url Empty!");
            finish(false);
            return;
        }
        // The failure listener already finishes when retryCount reaches the URL count, so this
        // guard only returns quietly.
        if (retryCount == urls.size()) {
            KidsLogUtil.releaseLogI("retryCount finish Exit! ==" + retryCount);
            return;
        }
        // retryCount is below urls.size() here, so the index equals retryCount; with three URLs
        // the attempts use indexes 0, 1 and 2.
        int index = retryCount % urls.size();
        String url = urls.get(index).fileUrl;
        String md5 = urls.get(index).fileMD5;
        int version = this.item.getVersion();
        File file = new File(ThemePathHelper.getThemeDownPath());
        // Saves under the URL's last path segment, e.g. "/x/theme.zip" becomes theme.zip in the
        // theme download directory; a URL without a slash keeps the whole string.
        String tempName = url.substring(url.lastIndexOf("/") + 1);
        file = new File(file, tempName);
        String savePath = file.getAbsolutePath();
        PackageDownloadParam downloadParam = new PackageDownloadParam.Builder()
                .setThemeId(themeId)
                .setDownloadUrl(url)
                .setFileMd5(md5)
                .setTitle("主题下载")
                .setDownloadPath(savePath)
                .setVersion(version)
                .build();
        ThemeDownloadAdaptHelper.get()
                .download(downloadParam)
                .setOnProgressUpdateListener((progress, total) -> {
                    post(() -> {
                        // Percent of bytes done, e.g. 512 of 1024 gives 50, drawn as 40 because
                        // download is mapped into 0–80.
                        final int percent = (int) (progress * 100 / total);
                        if (percent > 0) {
                            setProgress((int) (percent * 0.8F), 300);
                        }
                    });
                    return Unit.INSTANCE;
                })
                .setOnFinishListener((task, f) -> {
                    // Jumps to 82 almost at once (1 ms) when the file is on disk, before unzipping
                    // starts.
                    setProgress(82, 1);
                    // Unzipping runs on the executor keyed by GAME_UNZIP, off the UI thread.
                    KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_UNZIP, () -> {
                        boolean success = ThemeDataHelper.unThemeZip(f, md5, version, themeId, !task.isBundle());
                        if (success) {
                            // The save event is posted on the RxBus only after a successful
                            // unpack.
                            KidsRxBus.post(new ThemeSaveEvent(themeId, false));
                        }
                        // 92 marks success and 91 failure; both stay above 82, so the bar accepts
                        // either.
                        post(() -> setProgress(success ? 92 : 91, 300));
                        finish(success);
                    });
                    return Unit.INSTANCE;
                })
                .setOnFailureListener((code, msg) -> {
                    // Each failure advances to the next URL; when the last one fails, the user
                    // gets a toast, analytics are reported and loading ends with finish(false).
                    retryCount++;
                    if (retryCount == urls.size()) {
                        KidsToastUtil.showToastLong(R.string.download_error);
                        AioClickPoint.reportItemClickResult("下载中断", themeId);
                        MainSharjahPoint.clickPaintResult(openParam.getSort(), openParam.getCover(), "下载中断", themeId, openParam.getLabel(), openParam.getOrder());
                        MainSharjahPoint.DownFail(url, msg, "" + code);
                        finish(false);
                    } else {
                        AioClickPoint.reportItemClickResult("下载重试", themeId);
                        // Posted so the next attempt starts on the UI thread after this listener
                        // returns.
                        post(() -> download(openParam));
                    }
                    return Unit.INSTANCE;
                })
                .execute();
    }

    private void dismiss() {
        setVisibility(View.GONE);
    }

    /**
     * Delegates to the bar's reset(), which also stops any running animation.
     */
    public void resetProgress() {
        progressView.reset();
    }

    /**
     * Passes straight to the bar, which animates only toward targets above its last one.
     */
    public void setProgress(int progress, int duration) {
        progressView.setLoadingProgress(progress, duration);
    }

    /**
     * After 300 ms, redraws the label every 200 ms with dotCount % 4 dots, so from 3 it shows 3,
     * 0, 1, 2, 3… dots until hasFinish is true, then sets the bar to 1% without animation.
     */
    private void initProgress() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                StringBuilder dot = new StringBuilder();
                for (int i = 0; i < dotCount % 4; i++) {
                    dot.append(".");
                }
                dotCount++;
                loadingDotTv.setText(dot);
                if (!hasFinish) {
                    ThemeLoadingView.this.postDelayed(this, 200);
                }
            }
        }, 300);
        // 最少1%
        setProgress(1, 0);
    }


}
