/*
 * A base activity that sets up the window when it is created: optional app init, notch support, a
 * translucent and hidden navigation bar, music-stream volume keys, keep-screen-on and an
 * AutoLayout design size. It then tracks display rotation so listeners learn which edge the notch
 * sits on. refreshNotch and refreshNotchForce read the rotation and notch size on a background
 * executor and call onNotchUpdate on the main thread, which fans out to the registered listeners.
 * onResume posts a once-created UI task that may start an OrientationEventListener, and onPause
 * and onStop withdraw that task while onStop also stops the listener.
 */
package com.jalnoren.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult;
import com.jalnoren.utils.KidsSimpleTask;
import com.jalnoren.utils.KidsUIManager;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function4;

/**
 * 描述：Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Callbacks given (left, top, right, bottom) notch insets; the list is created lazily on the
     * first add and stays null until then.
     */
    private List<Function4<Integer, Integer, Integer, Integer, Void>> notchUpdateListeners;

    /**
     * 让屏幕适配支持挖孔屏和刘海屏幕
     */
    private KidsUIManager.KidsUiTask resumeTask;
    /**
     * Last Surface rotation (0 to 3) used for notch insets; -1 means not yet read, which forces
     * the first refreshNotch to compute.
     */
    private int rotation = -1;
    /**
     * Notch size from the last computation; while it is 0, onAttachedToWindow retries a refresh.
     */
    private int notchSize = 0;
    /**
     * Cleared when the sensor check fails, so later resumes don't build another orientation
     * listener.
     */
    private boolean canDetectOrientation = true;

    /**
     * Non-null only between a successful listener setup in the resume task and onStop, or until
     * the sensor check finds no orientation support.
     */
    private OrientationEventListener orientationEventListener;

    /**
     * Duplicates are kept, so adding the same listener twice makes it run twice per update.
     */
    public void addNotchUpdateListener(Function4<Integer, Integer, Integer, Integer, Void> listener) {
        if (notchUpdateListeners == null) {
            notchUpdateListeners = new ArrayList<>();
        }
        notchUpdateListeners.add(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A subclass returning true from onInterceptKeyEvent consumes the event before normal
        // dispatch.
        if (onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void hideNavigation() {
        // Exceptions from the system UI flag call are printed and swallowed, so callers in
        // lifecycle methods never fail here.
        try {
            setSystemUiInVisibilityHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isOrientationLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 子activity调用openActivityForResult,实现了ARouterActivityResultCallback的类，需调用此方法，实现onActivityResult方法回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to each module that ARouteModuleManager returns, passing this
        // activity so modules can act on it.
        List<IARouteActivityResult> activityResultModules = ARouteModuleManager.get().getActivityResultModules();
        for (IARouteActivityResult listener : activityResultModules) {
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attachedToWindow时更新异形高度
        NotchScreenUtil.updateCutModeHeight(this);

        // Refreshes only when no notch size is known yet and the subclass opts in through
        // registerOrientationEventListener, which is false by default.
        if (notchSize == 0 && registerOrientationEventListener()) {
            refreshNotch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App init runs before any window setup in this method; subclasses can skip it by
        // overriding supportSyncInit.
        if (supportSyncInit()) {
            BBHelper.initApp(3);
        }
        if (isNotchSupport()) {
            NotchScreenUtil.openNotchSupport(this);
        }
        // 导航栏半透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        hideNavigation();
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // APP屏幕一直亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置自适应规则
        setAutoLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listeners are invoked in the order they were added, on the thread that calls this method.
     */
    protected void onNotchUpdate(int left, int top, int right, int bottom) {
        if (notchUpdateListeners != null && notchUpdateListeners.size() > 0) {
            for (int i = 0; i < notchUpdateListeners.size(); i++) {
                notchUpdateListeners.get(i).invoke(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Withdraws the pending resume task so it cannot run after the activity has left the
        // foreground.
        KidsUIManager.removeUiTask(resumeTask);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The task is built once and reused, so the same instance can be added and removed
            // through KidsUIManager.
            if (resumeTask == null) {
                resumeTask = () -> {
                    hideNavigation();
                    // The listener is set up only when the device has a notch, earlier sensor
                    // checks have not failed, the subclass opts in, and no listener exists yet.
                    if (NotchScreenUtil.hasNotch(this)
                            && canDetectOrientation
                            && registerOrientationEventListener()
                            && orientationEventListener == null) {

                        // 更新一次屏幕旋转角度和刘海挖孔大小
                        refreshNotch();

                        // 添加Orientation监听
                        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                            @Override
                            public void onOrientationChanged(int orientation) {
                                // -1 means the device is roughly flat and has no usable angle, so
                                // it is ignored.
                                if (orientation != -1) {
                                    // 屏幕旋转角度累计大于90度进行刘海切割屏幕适配
                                    int curOrientation = 360 - rotation * 90;
                                    // Example: rotation 1 gives curOrientation 270; a sensor
                                    // reading of 180 differs by 90, so nothing happens, while a
                                    // reading of 0 differs by 270 and triggers a refresh.
                                    if (Math.abs(curOrientation - orientation) > 90) {
                                        KidsLogUtil.d(KidsLogTag.App_State, "【屏幕旋转】触发监听：orientation=%s curOrientation=%s", orientation, curOrientation);
                                        refreshNotch();
                                    }
                                }
                            }
                        };

                        final OrientationEventListener listener = orientationEventListener;
                        ThreadUtils.executeBySingle(new KidsSimpleTask() {
                            @Override
                            public void onRun() {
                                // The capability check and enable/disable run on the single
                                // background executor; when detection is unsupported the listener
                                // is dropped and canDetectOrientation stays false.
                                canDetectOrientation = listener.canDetectOrientation();
                                if (canDetectOrientation) {
                                    listener.enable();
                                } else {
                                    listener.disable();
                                    orientationEventListener = null;
                                }
                            }
                        });
                    }
                };
            }
            KidsUIManager.addUiTaskOnce(resumeTask);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The design size is set again on each start because the orientation may have changed
        // since onCreate.
        setAutoLayout();
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        // Stops the pending resume task, then disables the listener on the same single-thread
        // executor that enabled it, so the disable runs after any queued enable.
        KidsUIManager.removeUiTask(resumeTask);
        final OrientationEventListener eventListener = orientationEventListener;
        if (eventListener != null) {
            ThreadUtils.executeBySingle(new KidsSimpleTask() {
                @Override
                public void onRun() {
                    eventListener.disable();
                }
            });
            orientationEventListener = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Hides the system bars again whenever focus comes back, because they can become
            // visible while focus is elsewhere.
            hideNavigation();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 计算新的 rotation 和 notchSize，旋转角度变化时通知刘海尺寸
     */
    protected void refreshNotch() {
        // Checked before queuing and checked again in the task, because the activity may finish
        // while the task waits.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 在单线程中计算
        ThreadUtils.executeBySingle(new KidsSimpleTask() {
            @Override
            public void onRun() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // 新的旋转角度
                int newRotation = getWindowManager().getDefaultDisplay().getRotation();
                // 未初始化或旋转角度发生变化
                if (rotation == -1 || newRotation != rotation) {
                    KidsLogUtil.d(KidsLogTag.App_State, "【屏幕旋转】发生旋转");
                    // The rotation is stored before the notch size is read, so a repeated call
                    // with the same rotation does nothing; a size of 0 notifies no one.
                    rotation = newRotation;
                    notchSize = NotchScreenUtil.getNotchSize(BaseActivity.this);
                    if (notchSize > 0) {
                        KidsThreadUtil.executeMain(() -> updateNotch());
                    }
                }
            }


            private void updateNotch() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Maps rotation to the edge holding the notch: ROTATION_0 gives top, ROTATION_90
                // left, ROTATION_270 right, ROTATION_180 bottom. Example: notchSize 80 at
                // ROTATION_90 gives (80, 0, 0, 0).
                onNotchUpdate(rotation == Surface.ROTATION_90 ? notchSize : 0,
                        rotation == Surface.ROTATION_0 ? notchSize : 0,
                        rotation == Surface.ROTATION_270 ? notchSize : 0,
                        rotation == Surface.ROTATION_180 ? notchSize : 0);


            }
        });
    }

    /**
     * 强制刷新异形规则
     */
    public void refreshNotchForce() {
        // Unlike refreshNotch, this ignores the stored rotation and always recomputes and notifies
        // when a notch exists, using the named executeMore task rather than the single executor.
        KidsThreadUtil.executeMore(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // 新的旋转角度
            rotation = getWindowManager().getDefaultDisplay().getRotation();
            notchSize = NotchScreenUtil.getNotchSize(BaseActivity.this);
            if (notchSize > 0) {
                KidsThreadUtil.executeMain(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    onNotchUpdate(rotation == Surface.ROTATION_90 ? notchSize : 0,
                            rotation == Surface.ROTATION_0 ? notchSize : 0,
                            rotation == Surface.ROTATION_270 ? notchSize : 0,
                            rotation == Surface.ROTATION_180 ? notchSize : 0);
                });
            }
        }, "BaseActivity#forceRefreshNotch");

    }

    public void removeNotchUpdateListener(Function4<Integer, Integer, Integer, Integer, Void> listener) {
        if (notchUpdateListeners == null) {
            return;
        }
        notchUpdateListeners.remove(listener);
    }

    protected void setAutoLayout() {
        // The design size follows the current orientation: landscape passes height 1080 and width
        // 1920, portrait passes height 1920 and width 1080.
        int baseHeight = isOrientationLandscape() ? 1080 : 1920;
        int baseWidth = isOrientationLandscape() ? 1920 : 1080;
        AutoLayout.setUISizeAndScreenOrientation(baseHeight, baseWidth,
                isOrientationLandscape()
                        ? AutoLayout.ScreenOrientation.LANDSCAPE
                        : AutoLayout.ScreenOrientation.PORTRAIT);
    }

    protected void setSystemUiInVisibilityHide() {
        // Lays content out behind hidden status and navigation bars; sticky immersive mode lets a
        // swipe show the bars briefly, after which they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected boolean isNotchSupport() {
        return true;
    }

    protected boolean onInterceptKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Hook that enables notch refresh on attach and the orientation listener on resume; false here
     * disables both.
     */
    protected boolean registerOrientationEventListener() {
        return false;
    }

    protected boolean supportSyncInit() {
        return true;
    }
}
