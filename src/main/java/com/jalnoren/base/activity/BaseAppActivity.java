/*
 * An abstract activity base that runs a fixed init chain in onCreate: init sets the content view,
 * then initData, initView, initListener, initSet and load. On Android 8.0 (API 26), for
 * translucent or floating windows, it clears the requested orientation through reflection before
 * super.onCreate and ignores later setRequestedOrientation calls. The reflection handles are
 * cached in static fields and shared by all instances. On API 28 and 29 it aligns the class loader
 * of the saved view hierarchy bundle before state is restored.
 */
package com.jalnoren.base.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.util.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity基类，负责初始化流程及8.0透明Activity方向问题的修复
 */
public abstract class BaseAppActivity extends BaseActivity {

    /**
     * 初始化Oreo横竖屏切换方法内缓存
     */
    private static Field sMActivityInfoFieldCache;
    /**
     * Each cache is filled on first successful lookup and reused by every later instance.
     */
    private static Method sIsTranslucentOrFloatingMethodCache;
    private static Field sStyleableWindowCache;

    protected void load() {
    }

    protected void initSet() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * Returns true only when the screenOrientation of the activity's own ActivityInfo was set to
     * unspecified; any reflection failure is logged and gives false.
     */
    private boolean fixOrientation() {
        try {
            // 1 通过反射原理获取 mActivityInfo 属性
            // 1.1 优化反射查找属性
            if (sMActivityInfoFieldCache == null) {
                sMActivityInfoFieldCache = Activity.class.getDeclaredField("mActivityInfo");
            }

            // 1.2 将 mActivityInfo 属性 设置可访问
            Field activityInfoField = sMActivityInfoFieldCache;
            activityInfoField.setAccessible(true);

            // 1.3 将该属性对象 转换成 ActivityInfo对象
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);

            // 2 修复 存在方向的问题：Only fullscreen opaque activities can request orientation
            // 2.1 属性 screenOrientation 设置成 -1
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            // 3 将该属性 还原，关闭可访问
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Reads the window style attributes through the internal R.styleable.Window array and asks
     * ActivityInfo.isTranslucentOrFloating about them. It gives false if any lookup fails.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // 1 通过反射 获取该属性id
            if (sStyleableWindowCache == null) {
                final Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                sStyleableWindowCache = styleableClass.getField("Window");
            }
            int[] styleableRes = (int[]) sStyleableWindowCache.get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {

                // 2 再通过反射 利用该属性id 获取 对应属性值
                // 2.1 优化反射得到isTranslucentOrFloating方法
                if (sIsTranslucentOrFloatingMethodCache == null) {
                    sIsTranslucentOrFloatingMethodCache = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                }
                Method m = sIsTranslucentOrFloatingMethodCache;
                m.setAccessible(true);
                isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
                m.setAccessible(false);
                return isTranslucentOrFloating;
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return isTranslucentOrFloating;
    }

    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    protected View initContentView() {
        return null;
    }

    /**
     * Content is set only when initContentView returns a view; with the default null, subclasses
     * must set the content themselves.
     */
    protected void init() {
        View itemView = initContentView();
        if (itemView != null) {
            setContentView(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修复8.0横竖屏崩溃问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // The orientation reset must happen before super.onCreate, which applies the requested
            // orientation.
            if (isTranslucentOrFloating()) {
                boolean result = fixOrientation();
                L.i("fix_o", "onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);
        try {
            init();
            initData();
            initView();
            initListener();
            initSet();
            load();
        } catch (Exception e) {
            // Debug builds rethrow so init errors surface; release builds log and close the
            // activity instead of leaving it half built.
            if (BBHelper.isDebug()) {
                throw e;
            } else {
                KidsLogUtil.printStackTrace(e);
                finish();
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        //解决恢复状态时的特定机型的自定义类崩溃问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ClassLoader bundleClassLoader = savedInstanceState.getClassLoader();
            // When the nested view hierarchy bundle has a different class loader, it is given the
            // outer bundle's loader so custom saved view states unparcel with the same loader.
            if (savedInstanceState.getBundle("android:viewHierarchyState") != null) {
                ClassLoader savedInstanceStateBundleLoader =
                        savedInstanceState.getBundle("android:viewHierarchyState").getClassLoader();
                if (savedInstanceStateBundleLoader != null
                        && bundleClassLoader != savedInstanceStateBundleLoader) {
                    savedInstanceState.getBundle("android:viewHierarchyState")
                            .setClassLoader(bundleClassLoader);
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //fix 部分8.0机器上的bug
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26, translucent or floating activities drop the request instead of passing it
            // to the framework.
            if (isTranslucentOrFloating()) {
                L.i("fix_o", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    protected void setScreenRotation() {
    }

}
