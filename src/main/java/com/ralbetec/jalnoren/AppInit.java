/*
 * Brings up the application's libraries in two stages and then acts as the app-wide activity
 * lifecycle listener. getInstance keeps one AppInit per Application object.
 * init(Scene.Application) runs the early stage (test-mode flags, routing hooks, signing,
 * background network and analytics setup, WebView directory, screen scaling, logging) without
 * marking the object done. The first init call with any other scene sets hasInit and runs the late
 * stage: routing, preferences and modules, a cached language, and registration of this object for
 * activity callbacks. Those callbacks feed ActivityManager and forward each event to the route
 * modules' lifecycle listeners, and onConfigurationChanged ends the process when the language
 * moves away from the cached one.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalnoren.analytics.point.developkit.AioDevelopAppPoint;
import com.jalnoren.analytics.sharjah.SharjahAnalysisManager;
import com.jalnoren.app.IPageIdentify;
import com.jalnoren.download.HttpDnsHelper;
import com.jalnoren.download.PackageDownloadManager;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.KidsNetwork;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.service.api.develop.DevelopAirTestPao;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.AppUtil;
import com.jalnoren.utils.ChannelUtil;
import com.jalnoren.utils.FixSpAnrUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsUIUtil;
import com.jalnoren.utils.MetaDataManager;
import com.jalnoren.utils.ProjectUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.crash.ExceptionManager;
import com.jalnoren.utils.developkit.bean.DevelopKitAppDebug;
import com.jalnoren.utils.developkit.bean.DevelopKitDeviceRegister;
import com.jalnoren.utils.developkit.bean.DevelopKitDomainStaging;
import com.jalnoren.utils.developkit.bean.DevelopKitPreviewMode;
import com.jalnoren.utils.https.TakeSampleUtils;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.jalnoren.utils.imageloader.KidsImageCacheUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.log.TimberDebugTree;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.jalnoren.utils.watch.GcWatchDog;
import com.bumptech.glide.Glide;
import com.ralbetec.android.base.util.LanguageUtil;
import com.ralbetec.android.log.BBLogger;
import com.ralbetec.android.sign.BBSignature;
import com.blankj.utilcode.util.Utils;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosConfig;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosCustomConfig;
import com.ralbetec.jalnoren.autolayout.extensions.BBUI;
import com.ralbetec.jalnoren.core.image.ImageLoaderManager;
import com.ralbetec.jalnoren.network.util.ProjectHelper;
import com.superdo.magina.autolayout.AutoLayout;

import jonathanfinerty.once.Once;

import timber.log.Timber;

public class AppInit implements Application.ActivityLifecycleCallbacks {
    /**
     * Scene values passed to init: Application (1) runs only the early stage and can be followed
     * by a later call, while Splash (2) and OnActivityCreate (3) both run the late stage, and only
     * the first such call does anything.
     */
    public @interface Scene {
        int Application = 1;
        int Splash = 2;
        int OnActivityCreate = 3;
    }

    /**
     * The Application this instance was built for; getInstance compares it by identity to decide
     * whether to replace INSTANCE.
     */
    private final Application app;

    private AppInit(Application app) {
        this.app = app;
    }

    private static volatile AppInit INSTANCE;

    /**
     * Double-checked locking on a volatile field. One instance per Application: a new
     * Application (a new process, or a new test run in one JVM) gets a fresh one.
     */
    public static AppInit getInstance(@NonNull Application application) {
        if (INSTANCE == null || INSTANCE.app != application) {
            synchronized (AppInit.class) {
                if (INSTANCE == null || INSTANCE.app != application) {
                    INSTANCE = new AppInit(application);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set only by a non-Application scene in init; Application-scene calls leave it false, so
     * onConfigurationChanged ignores language changes until the late stage has run.
     */
    private boolean hasInit;

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * Returns at once after the late stage has run; Application-scene calls are not guarded by
     * hasInit, so calling init(Scene.Application) twice repeats initBefore.
     */
    public void init(@Scene int scene) {
        if (hasInit) {
            return;
        }
        if (scene == Scene.Application) {
            initBefore();
        } else {
            // hasInit is set before initDelay starts, so a re-entrant init call made during the
            // late stage returns immediately.
            hasInit = true;
            KidsLogUtil.releaseLogI("displayed: APP初始化");
            initDelay();
        }
    }

    private void initAutoLayout() {
        // Runs before initBefore returns, so SplashAct can read the unit size right away.
        Runnable initLayout = () -> {
            // Sets up AutoLayout with a width of 1080 and a height of 1920, then fixes portrait
            // orientation and passes the real screen size with height before width.
            AutoLayout.init(AppInit.this.app, 1080, 1920);
            AutoLayout.setScreenOrientation(AutoLayout.ScreenOrientation.PORTRAIT);
            AutoLayout.setPhoneSize(KidsUIUtil.getScreenHeight(), KidsUIUtil.getScreenWidth());
            //如果是长屏手机
            int heightExtra = (int) (AutoLayout.getHeightExtra() / AutoLayout.getUnitSize());
            if (heightExtra > 100) {
                //百科 世界列表
                AutoLayout.setScale("world_item", (heightExtra + 845) * 1.0f / 845);
                //育儿 课程列表
                AutoLayout.setScale("course_item", (heightExtra + 1080) * 1.0f / 1080);
            }
            // BBUI is set up after the AutoLayout values are in place, with its debug output
            // turned off.
            BBUI bbUI = BBUI.INSTANCE;
            bbUI.init(AppInit.this.app);
            bbUI.debug(false);
        };
        initLayout.run();
    }

    private void initBefore() {
        // Test mode is forced off and then read back; the block below copies the develop-kit
        // debug, preview, staging and registered-device values into KidsAppUtil and AppUtil only
        // while isAppTestMode reports true.
        KidsAppUtil.setAppTestMode(false);
        KidsSpUtil.init();
        if (KidsAppUtil.isAppTestMode()) {
            KidsAppUtil.setDomainDebug((boolean) new DevelopKitAppDebug().getData());
            KidsAppUtil.setDomainPreview((boolean) new DevelopKitPreviewMode().getData());//必须KidsAppUtil.isAppTestMode()
            KidsAppUtil.setDomainStaging((boolean) new DevelopKitDomainStaging().getData());//必须KidsAppUtil.isAppTestMode()
            AppUtil.getDefault().setDebug((boolean) new DevelopKitAppDebug().getData());
            AppUtil.getDefault().setDebugDeviceRegister((long) new DevelopKitDeviceRegister().getData());
        }

        // Hooks for the route module manager: an activity counts as the home page when it
        // implements IPageIdentify.IPageMain, so null or any other activity gives false, and its
        // ARouter setup goes through this class's initARouter with the same retry.
        ARouteModuleManager.get().setBaseFuncCall(new ARouteModuleManager.BaseFuncCall() {
            @Override
            public boolean isHomePage(@Nullable Activity activity) {
                return activity instanceof IPageIdentify.IPageMain;
            }

            @Override
            public void initARouter() {
                AppInit.this.initARouter();
            }
        });
        KidsAppUtil.init(app);
        // Signing is set up on the calling thread, using the test-mode flag settled above.
        BBSignature.getInstance(app, KidsAppUtil.isAppTestMode()).init();
        // KidsNetwork is created before Sharjah analytics starts, both inside one background task
        // named sharjahInit, so the caller does not wait for either.
        KidsThreadUtil.executeMore(() -> {
            KidsNetwork.getInstance();
            SharjahAnalysisManager.getInstance().initSharjah();
        }, "sharjahInit");
        // Aiolos starts on the analytics thread, ahead of every point queued there.
        KidsThreadUtil.executeAnalysis(this::initAiolos);
        // The WebView directory suffix is set in the early stage because Android accepts it only
        // before the process first uses WebView.
        initWebView();
        initAutoLayout();
        initTimber();
    }

    private void initAiolos() {
        // AiolosConfig.init returns the config object that is filled in here before initAiolos
        // starts the SDK with the business XXTEA key; the app key comes from MetaDataManager under
        // and_aiolos_google_appkey, and debug follows test mode.
        AiolosCustomConfig config = AiolosConfig.init();
        config.appKey = MetaDataManager.getDefault().getString("and_aiolos_google_appkey");
        config.channel = ChannelUtil.getChannel();
        config.platform = ProjectUtil.getPlatform();
        config.projectId = ProjectUtil.getAppId();
        config.productId = ProjectUtil.getAppProductId();
        config.debug = KidsAppUtil.isAppTestMode();
        AiolosConfig.initAiolos(ProjectHelper.getBusinessXxteaKey(), KidsAppUtil.isAppTestMode());
    }

    private void initDelay() {
        // BBLogger is only started in the main process.
        if (BBHelper.isMainProcess()) {
            BBLogger.getInstance(app, KidsAppUtil.isAppTestMode()).init(1, KidsAppUtil.isAppTestMode(), "");
        }
        // Each time the process goes to the background Glide's memory cache is dropped; nothing
        // happens on return to the foreground.
        KidsAppUtil.addProcessStatusCallBack(new KidsAppUtil.ProcessStatusCallBack() {
            @Override
            public void onProcessForeground() {
            }

            @Override
            public void onProcessBackground() {
                Glide.get(app).clearMemory();//应用退至后台清除内存缓存
            }
        });

        // ARouter is initialized before initModule, which hands module info to ARouteModuleManager
        // and runs its module setup.
        initARouter();
        Once.initialise(app);
        KidsSpUtil.importSpData();
        initModule();
        FixSpAnrUtil.fixSpAnr();
        // 缓存一下语言
        mCurLanguage = UIUtil.getLanguage(true);
        // 注册生命周期监听
        app.registerActivityLifecycleCallbacks(this);
        // initDeveloper runs last, after this object is registered for activity callbacks;
        // activities created before that registration never reach these callbacks, so
        // ActivityManager does not list them.
        initDeveloper();
    }

    private void initDeveloper() {
        // Starts the GC watchdog and the AirTest develop hook in every process that reaches the
        // late stage.
        GcWatchDog.start();
        DevelopAirTestPao.initAirTest();
    }

    public void initARouter() {
        // If the first ARouter.init throws, the stack is logged, ARouter debug mode is switched on
        // and init is tried once more; an exception from that retry is not caught and reaches the
        // caller.
        try {
            ARouter.init(app);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            Timber.e("初始化奔溃重新加载Debug");
            ARouter.openDebug();
            ARouter.init(app);
        }
    }

    /**
     * After the setup every process gets (hot-update sampling, HTTP DNS, channel, language),
     * returns false without touching modules or crash reporting for a process that is neither main
     * nor game; the main process also gets the image loaders and utilcode Utils, the game process
     * only the module and exception setup.
     */
    private boolean initModule() {
        //初始化热更的采样
        PackageDownloadManager.setSampling(TakeSampleUtils.getSampling());
        //初始化 httpDNS
        HttpDnsHelper.getInstance();
        //设置channel
        ProjectHelper.setChCode(ChannelUtil.getChannel());
        //设置语言
        LanguageUtil.setAppLanguage(UIUtil.getLanguage());
        if (BBHelper.isMainProcess()) {
            //初始化图片初始化库
            ImageLoaderManager.getInstance().init(BBHelper.getAppContext());
            ImageLoaderManager.getInstance().setShowDefaultPic(false);
            KidsImageCacheUtil.init(app);
            KidsGlideImageLoader.init(app);
            Utils.init(app);
        } else if (!BBHelper.isGameProcess()) {
            return false;
        }

        // Module info is set first, then the base modules start, then the modules meant for after
        // policy consent.
        ARouteModuleManager.get().setARouteModuleInfo(new ModulePathInfo());
        //初始化基础模块
        ARouteModuleManager.get().applicationInitModule();
        //初始化同意政策后的声明周期
        ARouteModuleManager.get().permissionAgreeInitModule();

        //注册Exception
        ExceptionManager.getInstance().init();
        //捕获异常的回调
        ExceptionManager.getInstance().setExceptionUploader((thread, throwable, errorMessage) -> {
            // Only the main process reports: a throwable's message goes ahead of the error text
            // and the thread name ahead of both, so message NPE with text trace on thread main is
            // sent as main;NPE;trace. Other processes only log.
            if (BBHelper.isMainProcess()) {
                if (null != throwable) {
                    errorMessage = throwable.getMessage() + ";" + errorMessage;
                }
                KidsLogUtil.releaseLogI("ExceptionManager 主进程=" + errorMessage);
                AioDevelopAppPoint.exception(thread.getName() + ";" + errorMessage);
            } else {
                KidsLogUtil.releaseLogI("ExceptionManager 非主进程直接退出");
            }
        });
        return true;
    }

    /**
     * Registers a separate listener that runs the late stage when an activity whose simple class
     * name does not contain SplashAct is created; later calls return early because hasInit is set.
     */
    private void initOnActivityCreate() {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (!activity.getClass().getSimpleName().contains("SplashAct")) {
                    init(Scene.OnActivityCreate);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private void initTimber() {
        Timber.plant(new TimberDebugTree());
    }

    private void initWebView() {
        // webView 多进程处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only non-main processes get a suffix, built from the process name followed by
            // webview, so the main process keeps the default WebView directory; any exception from
            // the call is printed and ignored.
            try {
                if (!BBHelper.isMainProcess()) {
                    WebView.setDataDirectorySuffix(BBHelper.getProcessName() + "webview");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The main activity is recorded, then the activity becomes current and is added to
        // ActivityManager's list before route modules are notified; the Firebase key gets a
        // :create suffix that tells creation apart from a resume.
        if (ActivityManager.getDefault().isMainActivity(activity)) {
            ActivityManager.getDefault().setMainActivity(activity);
        }

        ActivityManager.getDefault().setCurActivity(activity);

        ActivityManager.getDefault().addActivity(activity);
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityCreated(activity, savedInstanceState);
        }
        FirebasePao.setCustomKey("activity", activity.getClass().getName() + ":create");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // ActivityManager drops the activity before the route modules hear of its destruction.
        ActivityManager.getDefault().activityDestroy(activity);
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityPaused(activity);
        }
    }

    /**
     * Language read with UIUtil.getLanguage(true); set in initDelay and refilled on a
     * main-activity resume when empty.
     */
    private String mCurLanguage;

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming the main activity refills the cached language only when it is empty, giving
        // onConfigurationChanged a value to compare with.
        if (ActivityManager.getDefault().isMainActivity(activity)) {
            ActivityManager.getDefault().setMainActivity(activity);

            if (TextUtils.isEmpty(mCurLanguage)) {
                mCurLanguage = UIUtil.getLanguage(true);
            }
        }

        ActivityManager.getDefault().setCurActivity(activity);
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityResumed(activity);
        }
        FirebasePao.setCustomKey("activity", activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Created, started and resumed all record the main activity, so it is set by whichever of
        // these events reaches it first.
        if (ActivityManager.getDefault().isMainActivity(activity)) {
            ActivityManager.getDefault().setMainActivity(activity);
        }
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IARouteActivityLifecycle activityLifecycle : ARouteModuleManager.get().getActivityLifecycleModule()) {
            activityLifecycle.onActivityStopped(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Acts only after the late stage. With no cached language the current one is just stored;
        // after that, a change such as en to zh finishes every activity and kills this process,
        // while the same language leaves everything alone.
        if (hasInit) {
            //语言切换时自动重启应用。
            String curLanguage = UIUtil.getLanguage(true);
            if (TextUtils.isEmpty(mCurLanguage)) {
                mCurLanguage = curLanguage;
                return;
            }

            //语言发生变化，进行应用重启
            if (!TextUtils.equals(curLanguage, mCurLanguage)) {
                ActivityManager.getDefault().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
