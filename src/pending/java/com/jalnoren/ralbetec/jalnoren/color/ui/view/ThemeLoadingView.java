/*
 * Shows a full-screen loading overlay while a color theme is prepared for editing. load() looks up
 * the theme, shows its picture, and starts a dot ticker and a slow progress climb. It then reports
 * an already downloaded theme as ready, gives up when offline, or downloads the archive. Downloads
 * try the theme's file URLs in turn, moving on after each failure, and a finished file is unzipped
 * on a worker thread. Results go through finishLoading, which stops the dots and posts to the
 * LoadCallback that load() stored, so load() must run before anything can finish.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.sharjah.point.AnalyticsPoint;
import com.jalnoren.download.theme.DownloadRequest;
import com.jalnoren.download.theme.ThemeDownloadResult;
import com.jalnoren.download.theme.ThemeDownloader;
import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.data.bean.ColorThemeFieldDataBean;
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeFileHelper;
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables;
import com.jalnoren.utils.CollectionUtils;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.log.Logger;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.thread.ThreadUtils;
import com.jalnoren.utils.ToastUtils;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

import dimen.DimenUtil;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

import statistics.ClickStatistics;

public class ThemeLoadingView extends AutoConstraintLayout {
    private ThemeProgressView progressView;
    private ThemeImageView themeImage;
    private TextView dotText;
    /**
     * Starts at 3 so the first tick shows three dots; each tick shows dotCount % 4 dots, cycling
     * 3, 0, 1, 2, 3 and so on.
     */
    private int dotCount = 3;
    /**
     * Set when loading ends; the dot ticker reads it to decide whether to schedule itself again.
     */
    private boolean finished;
    private ColorThemeItem themeItem;
    private String themeId;
    private String themeName;
    /**
     * Failed download attempts in the current load; it selects the next URL and stops retries once
     * it equals the URL count.
     */
    private int retryCount = 0;

    public ThemeLoadingView(Context context) {
        super(context);
        initView();
    }

    public ThemeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_theme_loading, this, true);
        themeImage = findViewById(R.id.theme_iv);
        dotText = findViewById(R.id.loading_dot_tv);
        progressView = findViewById(R.id.progress_view);
        ImageView imageView = findViewById(R.id.loading_bg);
        imageView.setImageDrawable(PaletteDrawables.getBackground());
        themeImage.setLoadingEnable(false);
        // An empty listener makes the overlay clickable, so it takes taps instead of letting them
        // reach views beneath it.
        setOnClickListener(v -> {});
    }

    /**
     * 循环刷新加载提示点
     */
    private void startDotAnimation() {
        // The first tick comes after 300 ms and then every 200 ms; finished is checked after the
        // text is set, so one more tick can draw after loading ends.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dotCount % 4; i++) {
                    sb.append(".");
                }
                dotCount++;
                dotText.setText(sb);
                if (!finished) {
                    postDelayed(this, 200);
                }
            }
        }, 300);
        // Moves the bar toward 80 over two seconds so it advances before real progress arrives;
        // only completeLoading takes it past 80.
        animateProgressSlowly(80);
    }

    /**
     * 完成加载动画
     */
    public void completeLoading() {
        animateProgress(100, 300);
        // Hiding waits as long as the final 300 ms animation, so the full bar is seen before the
        // view goes away.
        ThreadUtils.runDelayed(this::dismissLoading, 300);
    }

    private void dismissLoading() {
        finished = true;
        hide();
    }

    private void animateProgress(int progress, int duration) {
        progressView.animateTo(progress, duration);
    }

    /**
     * 慢速进度，长时间分步移动
     *
     * @param value 进度
     */
    public void animateProgressSlowly(int value) {
        animateProgress(value, 2000);
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void resetProgress() {
        progressView.reset();
    }

    private void updateProgress(Long loaded, Long total) {
        // Percent of bytes received, scaled to 0–80 to stay below the 100 used by completeLoading;
        // 50 of 200 bytes gives 25, drawn as 20, and ThemeProgressView drops values not above its
        // current target.
        int progress = (int) (loaded * 100 / total);
        if (progress > 0) {
            animateProgress((int) (progress * 0.8f), 300);
        }
    }

    /**
     * Per-load state is reset first, since finishLoading and the retry logic read callback,
     * finished and retryCount.
     */
    public void load(EditPageOpenParam data, @NonNull LoadCallback callback) {
        themeName = data.getTitle();
        themeId = data.getIndex();
        this.callback = callback;
        finished = false;
        retryCount = 0;
        themeItem = ThemeHelper.loadTheme(themeName);
        if (themeItem == null) {
            finishLoading(false);
            return;
        }
        themeImage.setImage((int) (DimenUtil.getScale() * 710.0F), themeItem.getPicUrl(), null, "");
        startDotAnimation();
        // A theme already on disk is ready at once, with no network use.
        if (ThemeFileHelper.isDownloaded(themeItem)) {
            finishLoading(true);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            ClickStatistics.track("无网络", themeName);
            AnalyticsPoint.trackEvent(data.getType(), data.getCategory(), "无网络", themeName, data.getAuthor(), data.getDescription());
            ToastUtils.show(R.string.mvp_net_error);
            finishLoading(false);
        } else {
            startDownload(data);
        }
    }

    private LoadCallback callback;

    public interface LoadCallback {
        void onReady(ThemeLoadingView loadingView);

        void onDismiss();
    }

    /**
     * Called from the UI thread or the unzip worker, so the callback is posted to the view's
     * thread.
     */
    private void finishLoading(boolean success) {
        finished = true;
        post(() -> notifyResult(success));
    }

    /**
     * On success the view stays visible and is handed to onReady; on failure it is hidden before
     * onDismiss.
     */
    private void notifyResult(boolean success) {
        if (success) {
            callback.onReady(this);
        } else {
            hide();
            callback.onDismiss();
        }
    }

    private void startDownload(EditPageOpenParam data) {
        ArrayList<ColorThemeFieldDataBean.FileUrlData> urls = themeItem.getFileUrlData();
        if (CollectionUtils.isEmpty(urls)) {
            ToastUtils.show("Url Empty!");
            finishLoading(false);
            return;
        }
        // Once every URL has been tried, a further call does nothing.
        if (retryCount == urls.size()) {
            Logger.debug("retryCount finish Exit! ==" + retryCount);
            return;
        }
        // With three URLs, the first attempt uses index 0 and each failure moves to the next
        // index.
        int i = retryCount % urls.size();
        final String url = urls.get(i).fileUrl;
        final String md5 = urls.get(i).fileMD5;
        int version = themeItem.getVersion();
        File savePath = new File(ThemeFileHelper.getThemeDir());
        // The file is named after the URL's last path segment and saved in the theme directory.
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(savePath, fileName);
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(themeName)
                .setUrl(url)
                .setMd5(md5)
                .setDescription("主题下载")
                .setSavePath(file.getAbsolutePath())
                .setVersion(version)
                .build();
        ThemeDownloader downloader = ThemeDownloader.getInstance();
        downloader.download(request)
                .setProgressListener((loaded, total) -> onProgress(loaded, total))
                .setSuccessListener((result, apk) -> onDownloaded(md5, version, result, apk))
                .setFailListener((code, message) -> onDownloadFailed(urls, data, url, code, message))
                .start();
    }

    private Unit onDownloaded(String md5, int version, ThemeDownloadResult result, File apk) {
        // Unzipping and checking run on the GAME_UNZIP thread, off the thread that delivered the
        // success callback.
        ThreadUtils.runOnThread(ThreadUtils.ThreadType.GAME_UNZIP, () -> unzipAndCheck(apk, md5, version, result));
        return Unit.INSTANCE;
    }

    private Unit onDownloadFailed(ArrayList<ColorThemeFieldDataBean.FileUrlData> urls, EditPageOpenParam data, String url, Integer code, String message) {
        // The pre-increment counts this failure: with three URLs, failures one and two retry the
        // next URL, and the third shows the error, records the abort and fails the load.
        if (++retryCount == urls.size()) {
            ToastUtils.show(message);
            ClickStatistics.track("下载中断", themeName);
            AnalyticsPoint.trackEvent(data.getType(), data.getCategory(), "下载中断", themeName, data.getAuthor(), data.getDescription());
            AnalyticsPoint.trackDownloadFail(url, message, "" + code);
            finishLoading(false);
        } else {
            ClickStatistics.track("下载重试", themeName);
            // The retry is posted so the next request starts from the view's thread rather than
            // inside the fail listener.
            post(() -> retryDownload(data));
        }
        return Unit.INSTANCE;
    }

    private void retryDownload(EditPageOpenParam data) {
        startDownload(data);
    }

    private Unit onProgress(Long loaded, Long total) {
        // Progress is applied through post so the bar is updated on the view's thread.
        post(() -> updateProgress(loaded, total));
        return Unit.INSTANCE;
    }

    private void unzipAndCheck(File zipFile, String md5, int version, ThemeDownloadResult result) {
        // The last argument is true only when the file did not come from the download cache.
        boolean success = ThemeHelper.unzipTheme(zipFile, md5, version, themeName, !result.isCacheHit());
        if (success) {
            // The ThemeEvent is sent before finishLoading, whose callback is posted and so runs
            // later.
            KidsRxBus.post(new events.ThemeEvent(themeName, false));
        }
        finishLoading(success);
    }

    /**
     * Re-reads the named theme and restarts the dots and slow climb without downloading; when the
     * theme is not found, themeItem becomes null and the old picture stays.
     */
    public void refresh(String themeName) {
        themeItem = ThemeHelper.loadTheme(themeName);
        if (themeItem != null) {
            themeImage.setImage((int) (DimenUtil.getScale() * 710.0F), themeItem.getPicUrl(), null, "");
        }
        finished = false;
        startDotAnimation();
    }
}
