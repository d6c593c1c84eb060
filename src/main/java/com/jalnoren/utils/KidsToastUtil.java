/*
 * Shows toasts from text or string resources only while the process is in the foreground, and
 * keeps one current toast that each new toast cancels. Calls are queued to KidsThreadUtil's sub
 * handler in debug builds and to executeMain otherwise, and realShowToast checks the foreground
 * state again when it runs. On API 24 and 25 the static block looks up hidden Toast fields by
 * reflection. hook uses them to wrap the toast's show runnable and handler, so exceptions from
 * them are logged instead of thrown. On other versions those fields stay null and hook does
 * nothing.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;

import java.lang.reflect.Field;

public class KidsToastUtil {

    /**
     * Only realShowToast touches this field, and it cancels the previous toast before replacing
     * it.
     */
    private static Toast mToast;

    private static Field sField_TN;
    private static Field sField_TN_Handler;
    private static Field sField_TN_mShow;

    static {
        int int_sdk = Build.VERSION.SDK_INT;
        //仅在Android 7.0、7.1上hook Toast
        if (int_sdk <= 25 && int_sdk > 23) {
            // A failed lookup leaves the fields that follow it null, and hook checks each field
            // before using it.
            try {
                sField_TN = Toast.class.getDeclaredField("mTN");
                if (sField_TN != null) {
                    sField_TN.setAccessible(true);
                    sField_TN_mShow = sField_TN.getType().getDeclaredField("mShow");
                    if (sField_TN_mShow != null) {
                        sField_TN_mShow.setAccessible(true);
                    }
                    sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                    if (sField_TN_Handler != null) {
                        sField_TN_Handler.setAccessible(true);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private static boolean enableThreadToast() {
        return BBHelper.isDebug();
    }

    /**
     * 显示toast
     *
     * @param resId
     * @param duration
     */
    public static void showToast(@StringRes int resId, int duration) {
        // The string is resolved at once on the calling thread, and then the text path is
        // followed.
        Context context = BBModuleManager.getContext();
        showToast(context.getString(resId), duration);
    }

    /**
     * 显示toast
     *
     * @param text
     * @param duration
     */
    public static void showToast(String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Checked here and again in realShowToast, because the app may leave the foreground while
        // the post is waiting.
        if (!KidsAppUtil.isProcessOnForeground()) {
            return;
        }
        if (enableThreadToast()) {
            Handler mShowToastHandler = KidsThreadUtil.getSubHandler();
            mShowToastHandler.post(() -> {
                realShowToast(text, duration);
            });
        } else {
            KidsThreadUtil.executeMain(() -> {
                realShowToast(text, duration);
            });
        }
    }

    /**
     * Replaces the toast's own handler. Messages are sent to the original handler's handleMessage,
     * and any exception during dispatch is logged instead of thrown.
     */
    private static class ToastHandler extends Handler {

        private final Handler targetHandler;

        ToastHandler(Looper looper, Handler targetHandler) {
            super(looper);
            this.targetHandler = targetHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            targetHandler.handleMessage(msg);
        }

    }


    /**
     * Wraps the toast's show runnable so that any Throwable it throws is logged.
     */
    private static class ToastRunnable implements Runnable {
        private final Runnable runnable;

        private ToastRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable throwable) {
                KidsLogUtil.printStackTrace(throwable);
            }
        }
    }

    /**
     * In the toast's hidden TN object, swaps the show runnable for a ToastRunnable and the handler
     * for a ToastHandler. The ToastHandler is bound to the looper of the thread running
     * realShowToast.
     */
    private static void hook(Toast toast) {
        if (sField_TN_mShow != null) {
            try {
                Object mTN = sField_TN.get(toast);
                Object mRun = sField_TN_mShow.get(mTN);
                if (mRun instanceof Runnable) {
                    ToastRunnable runnable = new ToastRunnable(((Runnable) mRun));
                    sField_TN_mShow.set(mTN, runnable);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (sField_TN_Handler != null) {
            try {
                Object tn = sField_TN.get(toast);
                Handler oldHandler = (Handler) sField_TN_Handler.get(tn);
                ToastHandler newHandler = new ToastHandler(Looper.myLooper(), oldHandler);
                sField_TN_Handler.set(tn, newHandler);
            } catch (Throwable e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Must run on a thread with a Looper, because Toast.makeText and the ToastHandler both use the
     * current thread's looper.
     */
    private static void realShowToast(String text, int duration) {
        if (!KidsAppUtil.isProcessOnForeground()) {
            return;
        }
        try {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            Context context = BBModuleManager.getContext();
            mToast = Toast.makeText(context, text, duration);
            hook(mToast);
            mToast.show();
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    /**
     * 显示长时长toast
     */
    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示长时长toast
     */
    public static void toastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }


    /**
     * 显示短时长toast
     */
    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 测试模式下显示toast
     */
    public static void debugToast(String message) {
        if (KidsAppUtil.isAppTestMode()) {
            KidsToastUtil.showToastShort("debug模式:" + message);
        }
    }

    /**
     * 显示长时长toast
     */
    public static void showToastLong(@StringRes int msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }


    /**
     * 显示长时长toast
     */
    public static void toastLong(@StringRes int msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }


    /**
     * 显示短时长toast
     */
    public static void showToastShort(@StringRes int msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }


}
