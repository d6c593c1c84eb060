/*
 * Runs the coloring home screen. onCreateInit fetches the shared view model, queues the rate-popup
 * check and then the background music setup as owner tasks, and lets activityOwner inflate
 * color_activity_main and hand the view to initContentView. initContentView sets the content,
 * binds the bottom bar to the pager and applies the background palette. Lifecycle callbacks start
 * and release helper services, and the view model receives screen height changes. The activity
 * registers itself with DebugUtils in onCreateInit and unregisters in onDestroy.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main;

import coloring.ColoringRenderer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.analytics.sharjah.point.AnalyticsPoint;
import com.jalnoren.analytics.sharjah.point.EntryTracker;
import com.jalnoren.app.inithelper.config.InitConfig;
import com.jalnoren.base.activity.BaseInitActivity;
import com.jalnoren.base.activity.owner.ActivityOwner;
import com.jalnoren.base.activity.owner.OwnerTasks;
import com.jalnoren.managers.LayoutSize;
import com.jalnoren.plugin.color.R;
import com.jalnoren.plugins.pao.PaoReporter;
import com.jalnoren.ralbetec.jalnoren.color.manager.ColorManager;
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel;
import com.jalnoren.ralbetec.jalnoren.color.ui.popup.RatePopup;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.navigation.ColorNavigationBarLayout;
import com.jalnoren.ralbetec.jalnoren.color.util.PaletteDrawables;
import com.jalnoren.ralbetec.jalnoren.color.work.ColorWork;
import com.jalnoren.utils.DebugUtils;
import com.jalnoren.utils.HomeBgmManager;
import com.jalnoren.utils.StartupChecker;
import com.jalnoren.utils.ViewUtils;
import com.jalnoren.utils.log.Logger;
import com.jalnoren.utils.scheme.SchemeUtils;
import com.jalnoren.utils.sp.SpUtils;
import com.jalnoren.widgets.ColorLoadingView;
import com.jalnoren.widgets.magiciv.ViewPagerStateStore;

import kotlin.Unit;

import tracking.ClickStatistics;
import tracking.ColorPageTracker;

/**
 * des: 涂色首页
 */
public class ColorMainActivity extends BaseInitActivity implements ColoringRenderer.ColorListener, DebugUtils.PageViewListener {
    private final ActivityOwner activityOwner = new ActivityOwner(this);

    private HomeBgmManager bgmManager;
    /**
     * Assigned in onCreateInit; onViewportChanged and trackPageView read it, so they rely on
     * onCreateInit having run first.
     */
    private ColorMainViewModel viewModel;


    /**
     * 初始化 加载内容布局
     */
    private Unit initContentView(View view) {
        // 初始化内容区域
        setContentView(view);
        initBottomNavigation(view);
        PaletteDrawables.apply(view.findViewById(R.id.iv_bg));
        // Passes a no-op action, so nothing in this class runs when ActivityTasks reports ready.
        ActivityTasks.getInstance().whenReady(ColorMainActivity::emptyAction);
        ClickStatistics.init();
        // The Unit result lets this method be passed to bindLayout as its callback.
        return Unit.INSTANCE;
    }

    private static Unit emptyAction() {
        return Unit.INSTANCE;
    }

    /**
     * 检查评分弹框
     */
    private Unit checkRatePopup() {
        // The popup path needs both a ready startup check and at least two recorded app starts.
        // For example, a count of 1 skips everything, and a count of 2 with RatePopupShown false
        // shows RatePopup. A count of 2 with RatePopupShown true falls through to
        // RatePopupManager, but only when that manager is ready.
        if (StartupChecker.isReady() && (int) SpUtils.get(SpKeys.Key.AppStartCount) >= 2) {
            boolean show = (boolean) SpUtils.get(SpKeys.Key.RatePopupShown);
            boolean debug;
            boolean force = false;
            // force can only become true in debug builds with the TestDebug flag set, letting
            // RatePopup appear again even after it was shown.
            if (DebugUtils.isDebug()) {
                debug = (boolean) SpUtils.get(SpKeys.Key.TestDebug);
                if (debug) {
                    force = true;
                }
            }
            if (!show || force) {
                RatePopup ratePopup = new RatePopup(this);
                ratePopup.show();
            } else if (RatePopupManager.Helper.INSTANCE.isReady()) {
                RatePopupManager.Helper.INSTANCE.show();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * BGM 播放器初始化
     */
    private Unit initBgmManager() {
        bgmManager = new HomeBgmManager(this, "bgm/bgmq02001.mp3");
        SchemeUtils.getInstance().start();
        return Unit.INSTANCE;
    }

    /**
     * 当back键被按下的时候被调用
     */
    @Override
    public void onBackPressed() {
        // When the init config says back returns home, default Activity back handling runs;
        // otherwise LayoutSize.exit handles leaving.
        if (InitConfig.getInstance().get().isBackHome()) {
            super.onBackPressed();
        } else {
            LayoutSize.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsPoint.trackResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ColorManager.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViewUtils.release();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        viewModel = ColorMainViewModel.getInstance(this);
        ActivityTasks
                .then(OwnerTasks.wrap(this::checkRatePopup))
                .then(OwnerTasks.wrap(this::initBgmManager));
        // 初始化内容区域
        activityOwner.bindLayout(
                R.layout.color_activity_main,
                this::initContentView
        );

        // 入口统计
        EntryTracker.trackEntry(SchemeUtils.getInstance().getFrom(), SchemeUtils.getInstance().getTo());
        NavigationHelper.Tab.setup(2, this);

        DebugUtils.register(this);
    }

    /**
     * Exceptions from finding or binding the pager and bar are logged and reported rather than
     * thrown, and ColorPageTracker.track runs in either case.
     */
    protected void initBottomNavigation(View view) {
        try {
            ViewPager2 vpPage = view.findViewById(R.id.vp_page);
            ColorNavigationBarLayout navigationBarLayout = view.findViewById(R.id.bottom_navigation_bar_layout);
            navigationBarLayout.bindViewPager(this, vpPage);
        } catch (Exception e) {
            Logger.error(e);
            PaoReporter.report(e);
        }
        ColorPageTracker.track();
    }

    @Override
    protected void onViewportChanged(int visibility, int screenHeight, int keyboardHeight, int realHeightDiff) {
        super.onViewportChanged(visibility, screenHeight, keyboardHeight, realHeightDiff);
        // Publishes only the screen height; visibility, keyboard height and the height difference
        // go to super but are not forwarded.
        viewModel.getPositionLiveData().setValue(screenHeight);
    }

    @Override
    public void trackPageView() {
        // Falls back to tab 0 when the selected-index LiveData holds no value; with index 2 the
        // stored key is MainViewPager2.
        int index = 0;
        Integer selectedIndex = viewModel.getSelectedIndexLiveData().getValue();
        if (selectedIndex != null) {
            index = selectedIndex;
        }
        ViewPagerStateStore.getInstance().putState("MainViewPager" + index, true);
    }

    @Nullable
    @Override
    protected View createLoadingView() {
        return new ColorLoadingView(this);
    }

    @Override
    public void startWork() {
        ColorWork.start();
    }
}
