/*
 * Process-wide Application that keeps a static reference to itself, hands startup work to
 * ModuleManager and AppInit, and serves as an application-scoped ViewModel owner.
 * attachBaseContext stores the instance and runs ModuleManager's early hook. onCreate then runs
 * ModuleManager.init followed by AppInit with state 1. Configuration and memory callbacks are
 * passed on to app helpers and Glide. Receiver registration adds a not-exported flag on API 34 and
 * above, and activity lifecycle callbacks from the blankj Utils library are dropped.
 */
package com.ralbetec.jalnoren;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.multidex.MultiDexApplication;

import com.jalnoren.interfaces.IApplication;
import com.jalnoren.managers.ModuleManager;
import com.jalnoren.utils.KidsUIManager;
import com.jalnoren.utils.KidsUIUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.Utils;

public class MainApplication extends MultiDexApplication
implements IApplication, ViewModelStoreOwner,
        HasDefaultViewModelProviderFactory
{
    public static final String TAG = "MainApplication";
    private static MainApplication instance;
    private final ViewModelStore viewModelStore = new ViewModelStore();



    /**
     * Returns the stored instance. If none has been stored yet, the process is ended with
     * System.exit(0) instead of returning null.
     */
    public static MainApplication get() {
        if (instance == null) {
            System.exit(0);
        }
        return instance;
    }

    /**
     * Fills the static instance from the context's application context when it is still empty. A
     * null context leaves the field unchanged, and a failed cast is logged, so this may return
     * null.
     */
    public static MainApplication get(Context context) {
        try {
            if (instance == null && context != null) {
                instance = (MainApplication) context.getApplicationContext();
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so get() already finds the instance during
        // ModuleManager.initAttachBaseContext and any other early code.
        instance = this;
        ModuleManager.initAttachBaseContext(this);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return HasDefaultViewModelProviderFactory.super.getDefaultViewModelCreationExtras();
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // AndroidViewModelFactory builds AndroidViewModel subclasses with this Application as
        // their argument. The models are kept in viewModelStore, which lives as long as this
        // Application object.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(this);
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    public boolean hasInit() {
        return AppInit.getInstance(this).hasInit();
    }

    @Override
    public void initARouter() {
        AppInit.getInstance(this).initARouter();
    }

    @Override
    public void initApp(int state) {
        AppInit.getInstance(this).init(state);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInit.getInstance(this).onConfigurationChanged(newConfig);
        KidsUIUtil.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AppColorTest", "application onCreate 启动 " + System.currentTimeMillis());
        ModuleManager.init(this, false);
        // Assigned again after ModuleManager.init, so the field points to this object when
        // initApp(1) runs.
        instance = this;

        initApp(1);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The Glide call is queued through KidsUIManager.addUiTaskOnce instead of being run
        // directly inside this callback.
        KidsUIManager.addUiTaskOnce(() -> Glide.get(MainApplication.this).onLowMemory());
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        KidsUIManager.addUiTaskOnce(() -> Glide.get(MainApplication.this).onTrimMemory(level));
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Matches on a substring of the callback's class name. Utils itself and any class whose
        // name begins with it, such as its nested classes, are therefore never registered.
        if (callback.getClass().getName().contains(Utils.class.getName())) {
            return;
        }
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // From API 34, a receiver registered at runtime must say whether it is exported, or the
        // system throws for non-system broadcasts. Every receiver registered here is marked not
        // exported, so it only gets broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        // Same rule as the two-argument overload, applied to the variant that takes a permission
        // and a handler.
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }
}
