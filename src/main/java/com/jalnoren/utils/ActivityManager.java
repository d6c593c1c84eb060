/*
 * Tracks the app's activities in a process-wide singleton. An ordered copy-on-write list holds
 * every added activity, oldest first, beside a weak reference to the current activity, a strong
 * reference to the main activity and a weak reference to the splash page. Callers must report
 * lifecycle changes through addActivity, setCurActivity and activityDestroy or removeActivity.
 * Lookups treat the end of the list as the top of the stack. When the current reference is gone or
 * dying, getCurAct falls back to the newest list entry and then to the main activity.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.jalnoren.app.IPageIdentify;
import com.jalnoren.utils.log.KidsLogUtil;
import com.blankj.utilcode.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期管理工具类
 */
public class ActivityManager {

    /**
     * Unlike the other references this one is strong, so it stays set until setMainActivity
     * replaces it.
     */
    private Activity mainActivity;
    private WeakReference<Activity> curActivity;
    private WeakReference<Activity> splashActivityRef;

    /**
     * The list is copy-on-write, so loops can run while other calls add or remove entries, and
     * each loop sees a snapshot.
     */
    private final List<Activity> activityList;

    private static ActivityManager INSTANCE = null;

    public static ActivityManager getDefault() {
        if (INSTANCE == null) {
            synchronized (ActivityManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ActivityManager();
                }
            }
        }
        return INSTANCE;
    }

    private ActivityManager() {
        activityList = new CopyOnWriteArrayList<>();
    }

    public void activityDestroy(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Duplicates are ignored, so an activity appears at most once and keeps its first position.
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * The loop runs over a snapshot, then clear() empties the list, including any entry added in
     * the meantime; mainActivity, curActivity and the splash reference are left as they were.
     */
    public void finishAllActivity() {
        try {
            if (!activityList.isEmpty()) {
                for (Activity activity : activityList) {
                    activity.finish();
                }
                activityList.clear();
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    @Nullable
    public Activity getActivityByClass(Class<?> classAct) {
        if (null == classAct) {
            return null;
        }

        if (activityList.isEmpty()) {
            return null;
        }

        try {
            for (Activity activity : activityList) {
                if (activity != null && classAct.equals(activity.getClass())) {
                    return activity;
                }
            }
        } catch (NullPointerException e) {
            KidsLogUtil.printStackTrace(e);
        }
        return null;
    }

    @Nullable
    public Activity getActivityByString(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (activityList.size() <= 0) {
            return null;
        }

        try {
            for (Activity activity : activityList) {
                // This matches the activity's toString() text, not its class name.
                if (activity != null && TextUtils.equals(name, activity.toString())) {
                    return activity;
                }
            }
        } catch (NullPointerException e) {
            KidsLogUtil.printStackTrace(e);
        }
        return null;
    }

    public Activity getCurAct() {
        Activity adCurAct = null;
        if (curActivity != null) {
            adCurAct = curActivity.get();
        }
        // 做个保护，是否Activity已经从list中移除
        if (adCurAct == null || adCurAct.isDestroyed() || adCurAct.isFinishing()) {
            try {
                if (adCurAct != null) {
                    activityList.remove(adCurAct);
                }
                if (activityList.size() > 0) {
                    curActivity = new WeakReference<>(activityList.get(activityList.size() - 1));
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
        // If curActivity was never set, or its activity is gone, mainActivity is returned instead,
        // and mainActivity may itself be null.
        Activity currentActivity = curActivity == null ? mainActivity : curActivity.get();
        return currentActivity == null ? mainActivity : currentActivity;
    }

    public Activity getCurrentAct() {
        return getCurAct();
    }

    /**
     * 上一个Activity
     */
    @Nullable
    public Activity getLastAct() {
        // This is the second-newest entry in insertion order: for [Main, A, B] it returns A, and
        // fewer than two entries give null.
        if (this.activityList.size() >= 2) {
            return this.activityList.get(this.activityList.size() - 2);
        }
        return null;
    }

    /**
     * 主Activity
     */
    public Activity getMainActivity() {
        return mainActivity;
    }

    public Activity getMainOrCurAct() {
        Activity mainActivity = getMainActivity();
        if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            return mainActivity;
        }
        return getCurAct();
    }

    /**
     * 获取Splash页Activity
     *
     * @return SplashActivity
     */
    @Nullable
    public Activity getSplashAct() {
        // A reference whose activity was collected is cleared here, so later calls take the plain
        // null path.
        if (splashActivityRef == null || splashActivityRef.get() == null) {
            splashActivityRef = null;
            return null;
        }
        return splashActivityRef.get();
    }

    public Activity getTopActByFilter(List<String> blackList) {
        if (blackList == null || blackList.size() == 0) {
            return getCurAct();
        }
        try {
            // A copy of the list is walked from newest to oldest, and the first live activity
            // whose fully qualified class name is not in blackList is returned; with [Main, A, B]
            // and B blacklisted, A is returned if it is alive.
            List<Activity> cloneList = new ArrayList<>(activityList);
            for (int i = cloneList.size() - 1; i >= 0; i--) {
                Activity item = cloneList.get(i);
                if (!item.isFinishing() && !item.isDestroyed() && !blackList.contains(item.getClass().getName())) {
                    return item;
                }
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        // This is reached when every entry is finishing, destroyed or blacklisted, or when an
        // exception was caught.
        return getCurAct();
    }

    public boolean isCurActivityOnTop(String curClass) {
        if (getCurAct() != null) {
            // getLocalClassName gives the class name with the app package prefix removed, so
            // curClass must be passed in that form.
            return TextUtils.equals(getCurAct().getLocalClassName(), curClass);
        }
        return false;
    }

    public boolean isGameActivity(Activity activity) {
        return false;
    }

    public boolean isMainActivity(Activity activity) {
        return activity instanceof IPageIdentify.IPageMain;
    }

    /**
     * 强制返回主Activity
     *
     * @return true-调用成功，false-调用失败
     */
    public boolean popToMainActivity() {
        // With one entry or none, the method returns false at once without finishing anything.
        if (activityList.size() > 1) {
            // The walk starts at the newest entry and finishes each live activity until it reaches
            // one implementing IPageMain. Finished activities stay in the list until
            // removeActivity runs. If no main page is found, every live entry is finished and
            // false is returned.
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (activity != null) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (isMainActivity(activity)) {
                            return true;
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        }
        return false;
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
        // The splash reference is cleared for any splash-page instance, not only for the one
        // stored.
        if (activity instanceof IPageIdentify.IPageSplash) {
            this.splashActivityRef = null;
        }
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = new WeakReference<>(curActivity);
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setSplashAct(Activity activity) {
        // 只保留 SplashActivity
        if (activity instanceof IPageIdentify.IPageSplash) {
            splashActivityRef = new WeakReference<>(activity);
        }
    }

    public void whenCurActAlive(@NonNull Consumer<Activity> consumer) {
        Activity act = getCurAct();
        // The consumer runs only when ActivityUtils reports the current activity alive; otherwise
        // it is dropped and not retried.
        if (ActivityUtils.isActivityAlive(act)) {
            consumer.accept(act);
        }
    }
}
