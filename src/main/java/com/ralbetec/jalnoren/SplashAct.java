/*
 * Launch screen that either goes straight on to the main flow or plays a launch video first, then
 * continues through ProcessController. onCreate registers the activity and the scheme link and
 * reports the launcher alias. When ProcessController says the startup flow is already done, it
 * re-runs app init with state 2 and goes to main without showing anything. Otherwise it builds a
 * layout with the video view, asks for notification permission, and only then plays the video
 * while a background task prepares palettes and default themes. The video ending, a back press
 * during playback, or a direct=1 url all lead to toMain, which acts only on its first call.
 */
package com.ralbetec.jalnoren;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.jalnoren.R;
import com.jalnoren.analytics.point.color.AioStartPoint;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.app.IPageIdentify;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.download.ColorModelConfigHelper;
import com.jalnoren.gamecore.manager.ProcessController;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.BusinessAesHeader;
import com.jalnoren.plugin.videoview.activity.LaunchVideoView;
import com.jalnoren.service.api.verify.UmpPao;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.KidsUIUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.log.TimberDebugTree;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent;
import com.jalnoren.utils.scheme.SchemeLinkManager;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.jalnoren.widgets.magiciv.MagicHelper;
import com.blankj.utilcode.util.BarUtils;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.api.bean.FileUrlData;
import com.ralbetec.jalnoren.color.core.manager.PaletteManager;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.util.DrawableCache;
import com.ralbetec.jalnoren.color.work.ThemeWorkHandler;
import com.superdo.magina.autolayout.AutoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Description: 闪屏页
 */
public class SplashAct extends FragmentActivity implements IPageIdentify.IPageSplash {

    /**
     * Created in createContentView, so it stays null until setContentView runs; the back handler
     * checks for that.
     */
    private LaunchVideoView videoView;


    /**
     * Set by the first toMain call so later calls from the video listener or a back press are
     * ignored.
     */
    private boolean hasToMain = false;

    /**
     * 创建可以在代码里动态添加 view 的容器
     */
    private View createContentView() {
        AutoConstraintLayout rootView = new AutoConstraintLayout(this);

        ConstraintLayout.LayoutParams clParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        );

        videoView = new LaunchVideoView(this);

        // Width is 1080 design units scaled by AutoLayout; the height is left to the constraint
        // system.
        clParams.width = (int) (1080 * AutoLayout.getUnitSize());
        // Zero is the parent id, so the view is pinned to all four parent edges and centred.
        clParams.topToTop = 0;
        clParams.bottomToBottom = 0;
        clParams.startToStart = 0;
        clParams.endToEnd = 0;
        // Gives the string "0.5625", read as width over height, so the height is the width times
        // 1920/1080. With a unit size of 1 the video is 1080 by 1920.
        clParams.dimensionRatio = (float) 1080 / 1920 + "";
        rootView.addView(videoView, clParams);

        return rootView;
    }

    /**
     * 如果是安卓7 则设置背景
     **/
    private void fixBackgroundInAndroidN() {
        // Only API 24 gets this window background. If loading the drawable throws, a plain white
        // background is used instead.
        if (Build.VERSION.SDK_INT == 24) {
            try {
                getWindow().setBackgroundDrawableResource(R.drawable.app_theme_splash);
            } catch (Exception e) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }

    /**
     * 播放启动视频
     */
    private void playLaunchVideo() {

        Runnable videoFinishCallback = () -> {
            toMain();
        };

        // 解析启动参数
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String isShowLog = intent.getStringExtra("isShowLog");
            // Launch extras can switch on debug logging and debug requests; these checks only ever
            // turn the flags on, never off.
            if (TextUtils.equals(isShowLog, "true")) {
                TimberDebugTree.setLoggable(true);
            }
            String isDebugRequest = intent.getStringExtra("isDebugRequest");
            if (TextUtils.equals(isDebugRequest, "true")) {
                BusinessAesHeader.IS_DEBUG_REQUEST = true;
            }
            String closeDrawAnim = intent.getStringExtra("closeDrawAnim");
            // closeDrawAnim is stored and applied only for the exact values "true" or "false"; any
            // other text is ignored.
            if (!TextUtils.isEmpty(closeDrawAnim)) {
                if (TextUtils.equals(closeDrawAnim, "false")) {
                    KidsSpUtil.set(SpKey.closeDrawAnim, false);
                    MagicHelper.getInstance().setCloseDrawAnim(false);
                }
                if (TextUtils.equals(closeDrawAnim, "true")) {
                    KidsSpUtil.set(SpKey.closeDrawAnim, true);
                    MagicHelper.getInstance().setCloseDrawAnim(true);
                }
            }

            // 直接进入，不播放启动视频
            if (!TextUtils.isEmpty(url) && url.contains("direct=1")) {
                // With direct=1 the method returns here, so the window rect setup, the delayed
                // initApp(2) and the background preload task below are skipped for this launch.
                videoFinishCallback.run();
                return;
            }
        }

        // The listener runs the same callback whatever value it reports, so every completion leads
        // to toMain.
        videoView.setVideoListener(complete -> videoFinishCallback.run());
        videoView.play();
        // 初始化当前窗口大小
        KidsUIUtil.initWindowRect(this);

        // Runs initApp(2) half a second after playback starts. toMain calls it too, so it is also
        // reached if the video ends sooner.
        KidsThreadUtil.executeMainDelay(() -> {
            BBHelper.initApp(2);
        }, 500L);

        // Background work passed to KidsThreadUtil under the name "#loadDefaultTheme". Its steps
        // run one after another in the order shown.
        KidsThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                UmpPao.requestConsentInfoUpdate(SplashAct.this);

                // 判断系统内存占用情况
                UIUtil.needLimitMemoryUsage();

                //预加载超级画板中大部分Drawable
                DrawableCache.preload();
                PaletteManager.getInstance().preload();
                //默认主题包解压
                try {
                    // A failure in either unzip is caught here, so the theme copy, interval
                    // caching and storage report still run.
                    ThemeDataHelper.unLocalZip();
                    ColorModelConfigHelper.unLocalZip();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //copy本地主题包到内部存储并解压 如果已经有了这个主题包则不拷贝
                List<ColorThemeItem> localDefaultThemeList = ThemeDataHelper.getLocalDefaultThemeList();
                if (localDefaultThemeList != null && !localDefaultThemeList.isEmpty()) {
                    for (int i = 0; i < localDefaultThemeList.size(); i++) {
                        ColorThemeItem localDefaultTheme = localDefaultThemeList.get(i);
                        String sourcePath = ThemePathHelper.getPath(localDefaultTheme.getThemeId());
                        // Only themes whose stored path is not valid are copied, so a theme that
                        // is already present is left alone.
                        if (!ThemePathHelper.isPathValid(sourcePath)) {
                            String themeId = localDefaultTheme.getThemeId();
                            String themeZipName = localDefaultTheme.getFileMD5() + ".zip";
                            ArrayList<FileUrlData> fileUrlData = localDefaultTheme.getFileUrlData();
                            // The first FileUrlData entry names the asset to copy. It is saved as
                            // <md5>.zip in the theme download folder and unpacked from there, and
                            // themes with no entries are skipped.
                            if (!CollectionUtil.isEmpty(fileUrlData)) {
                                AssetsUtil.copy(BBHelper.getAppContext(), fileUrlData.get(0).fileUrl, ThemePathHelper.getThemeDownPath(), themeZipName);
                                String combinedPath = KidsPathHelper.getCombinedPath(ThemePathHelper.getThemeDownPath(), themeZipName);
                                File localThemeZip = new File(combinedPath);
                                if (ThemeDataHelper.unThemeZip(localThemeZip, localDefaultTheme.getFileMD5(), localDefaultTheme.getVersion(), themeId, true)) {
                                    // Posted only when unThemeZip reports success.
                                    KidsRxBus.post(new ThemeSaveEvent(themeId, false));
                                }
                            }
                        }
                    }
                }

                //缓存请求消息的间隔时间
                long minute = ConfigInitHelper.getInstance().getDevelopConfigBean().getRequestMessageIntervalMinutes();
                AppGlobal.set(AppGlobal.Keys.RequestMessageIntervalMinutes, minute);

                //上报存储空间
                AioStartPoint.reportStartSdcardAvailableSize();
            }
        }, "#loadDefaultTheme");
    }

    /**
     * 上报动态图标别名
     */
    private void reportAliasName(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            // For example, "com.ralbetec.jalnoren.Foo" is reported as "Foo". Launches through
            // SplashAct itself, or names without that prefix, are not reported.
            String className = componentName.getShortClassName();
            if (className.contains("com.ralbetec.jalnoren.")) {
                className = className.replace("com.ralbetec.jalnoren.", "");
                if (!TextUtils.equals("SplashAct", className)) {
                    AioStartPoint.reportDynamicIcon(className);
                }
            }
        }
    }

    /**
     * 去主界面
     */
    private void toMain() {
        // Several paths lead here, so this guard makes initApp(2) and
        // ProcessController.continueProcess(0, this) run at most once per activity instance.
        if (hasToMain) return;
        hasToMain = true;
        //保证 application 初始化
        BBHelper.initApp(2);
        // 处理流程 0
        ProcessController.continueProcess(0, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updates the cutout height once the activity's window is attached.
        NotchScreenUtil.updateCutModeHeight(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Called before super.onCreate so the API 24 window background is set before the
        // activity's own setup.
        fixBackgroundInAndroidN();
        super.onCreate(bundle);
        NotchScreenUtil.openNotchSupport(this);
        // 初始化 application
        MainApplication.get(this);
        ActivityManager.getDefault().setSplashAct(this);
        SchemeLinkManager.getInstance().setupLink(getIntent());
        //上报动态图标别名
        reportAliasName(getIntent());
        // When the startup flow has already finished, the splash is skipped: app init runs again
        // with state 2, main is opened, a window-finish event is posted and this activity closes.
        // Errors in those steps are logged, and the activity still finishes.
        if (ProcessController.hasDone()) {
            try {
                // 重新拉起 application
                AppInit.getInstance(MainApplication.get()).init(2);
                ProcessController.toMain(this);
                KidsRxBus.post(KidsEvent.APP_UPDATE_WINDOW_FINISH);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
            finish();
            return;
        }
        // The video view exists only from here on; playback itself waits for the notification
        // permission request.
        setContentView(createContentView());

        // 获取通知权限后播放启动视频
        ThemeWorkHandler.requestNotifyPermission(this, it -> {
            // playLaunchVideo runs from the permission callback, so nothing plays until
            // requestNotifyPermission calls back.
            playLaunchVideo();
            return Unit.INSTANCE;
        });
        // During playback, back skips straight to main; when the video is not playing, back closes
        // the splash without going to main.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 视频播放中点击“返回”按钮，直接跳转到首页，否则关闭页面
                if (videoView != null && videoView.isPlaying()) {
                    toMain();
                } else {
                    finish();
                }
            }
        });

        //记录应用启动的时间戳
        KidsSpUtil.set(SpKey.AppLastStartTime, System.currentTimeMillis());
        // Reads the stored count as an Integer and writes it back plus one. Launches that take the
        // early return above are not counted.
        KidsSpUtil.set(SpKey.AppStartCount, (Integer) KidsSpUtil.get(SpKey.AppStartCount) + 1);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only once, so the navigation bar is hidden again each time the
        // page comes back to the front.
        super.onResume();
        // 隐藏底部导航栏
        BarUtils.setNavBarVisibility(this, false);
    }
}
