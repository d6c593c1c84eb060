/*
 * Singleton entry point that decides whether to show the update, gray-release and comment dialogs
 * and handles clicks on their buttons. Each show method first asks its lazily created helper
 * whether the server config and stored values allow the dialog. It then checks the calling
 * activity's public @Subscribe methods that return boolean, any of which can veto one dialog type.
 * Only then does it call the listener with type 1, 2 or 3. Veto results are cached by activity
 * class name until onDestroy, and update-button clicks fetch a download link on an IO thread
 * before the listener is told.
 */
package com.ralbetec.android.config.library.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.annotation.Subscribe;
import com.ralbetec.android.config.library.bean.ServerButtonBean;
import com.ralbetec.android.config.library.bean.SubscribeMethod;
import com.ralbetec.android.config.library.interfaces.IDialogClickListener;
import com.ralbetec.android.config.library.interfaces.IShowDialogListener;
import com.ralbetec.android.config.library.mode.DialogButtonActionMode;
import com.ralbetec.android.config.library.mode.DialogTypeMode;
import com.ralbetec.android.config.library.mvp.model.SoftUpdateModel;
import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogFactory {

    private static final String TAG = "DialogFactory";

    private Map<String, List<SubscribeMethod>> mAnnotationMethods = new ArrayMap<>();

    /**
     * The gray helper receives mUpdateDialogHelper when it is built; if that field is still null
     * then, the gray helper creates its own UpdateDialogHelper.
     */
    private GrayReleaseDialogHelper mGrayReleaseDialogHelper;

    private UpdateDialogHelper mUpdateDialogHelper;

    private CommentDialogHelper mCommentDialogHelper;

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        public static final DialogFactory INSTANCE = new DialogFactory();
    }

    public static DialogFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 内存回收
     */
    public void onDestroy() {
        // After clearing, the next show call invokes each activity's @Subscribe methods again
        // instead of using cached results.
        if (mAnnotationMethods.size() != 0) {
            mAnnotationMethods.clear();
        }
    }

    /**
     * 判断是否弹出升级弹窗
     *
     * @return true 可以弹窗提醒， false没有达到提醒条件
     */
    public boolean isCanShowUpdateDialog() {
        if (mUpdateDialogHelper == null) {
            mUpdateDialogHelper = new UpdateDialogHelper();
        }
        return mUpdateDialogHelper.canShowUpdateDialog();
    }

    /**
     * 灰度弹窗
     *
     * @return true 弹窗提醒，false 不达提醒条件
     */
    public boolean isCanShowGrayReleaseDialog() {
        if (mGrayReleaseDialogHelper == null) {
            mGrayReleaseDialogHelper = new GrayReleaseDialogHelper(mUpdateDialogHelper);
        }
        return mGrayReleaseDialogHelper.canShowGrayDialog();
    }

    /**
     * 评论弹窗
     *
     * @param index 评论弹窗入口标识
     * @return true 可以弹窗提醒，false 不达提醒条件
     */
    public boolean isCanShowCommentDialog(String index) {
        if (mCommentDialogHelper == null) {
            mCommentDialogHelper = new CommentDialogHelper();
        }
        return mCommentDialogHelper.canShowCommentDialog(index);
    }

    /**
     * 设置下次可以弹出评论弹窗
     */
    public void reSetCommentDialogShow() {
        if (mCommentDialogHelper == null) {
            mCommentDialogHelper = new CommentDialogHelper();
        }
        // Sets the per-run flag back to true; the count limit and remind switch still apply on the
        // next check.
        mCommentDialogHelper.resetRemindThisTime();
    }


    /**
     * @param type     弹窗类型
     * @param bean     被点击的弹窗按钮
     * @param listener 弹窗点击回调
     */
    public void buttonClick(@DialogTypeMode.DialogType int type, ServerButtonBean bean, IDialogClickListener listener) {
        if (bean == null) {
            return;
        }
        //根据 Action 类型传输参数
        if (isTransportAction(bean, listener)) {
            listener.onAction(bean.getActionCode(), bean.getArg1(), bean.getArg2(), "");
        }
        //处理不同弹窗的相应 Action 事件
        handleAction(type, bean.getActionCode(), bean.getArg1(), bean.getArg2(), listener);
    }

    /**
     * 处理按钮 Action 操作
     *
     * @param type     弹窗类型
     * @param actionCode 操作标识
     * @param arg1       arg1
     * @param arg2       arg2
     */
    private void handleAction(@DialogTypeMode.DialogType int type, @DialogButtonActionMode.ButtonAction String actionCode, String arg1, String arg2, IDialogClickListener listener) {
        // Runs even when listener is null, so NoRemind choices are stored regardless. actionCode
        // must not be null, because both this string switch and isTransportAction use it directly.
        // Example: COMMENT with "TargetComment" sets marketCommentIsRemind false, and
        // CommentDialogHelper then blocks the dialog until the app version changes.
        switch (type) {
            case DialogTypeMode.UPDATE:// 升级弹窗
                switch (actionCode) {
                    case "SoftUpdate":
                    case "MandatoryUpdate":
                        getUpdateInfo(actionCode, arg1, arg2, listener);
                        break;
                    case "NoRemind":
                        // UpdateDialogHelper returns this flag as its final answer, and resets it
                        // to true when the server target version changes.
                        SpUtil.getInstance("appGlobalConfig").set("SoftUpdateIsRemind", false);
                        break;
                }
                break;
            case DialogTypeMode.GRAY_RELEASE:// 灰度弹窗
                switch (actionCode) {
                    case "SoftUpdate":
                    case "MandatoryUpdate":
                        getUpdateInfo(actionCode, arg1, arg2, listener);
                        break;
                    case "NoRemind":
                        SpUtil.getInstance("appGlobalConfig").set("grayReleaseIsRemind", false);
                        break;
                }
                break;
            case DialogTypeMode.COMMENT:// 评论弹窗
                switch (actionCode) {
                    case "NoRemind":
                    case "TargetComment":
                        SpUtil.getInstance("appGlobalConfig").set("marketCommentIsRemind", false);
                        break;
                }
                break;
        }
    }

    /**
     * 判断弹窗 Action 是否属于透传数据
     *
     * @param bean     指当前操作按钮的 ServerButtonBean
     * @param listener 弹窗点击回调
     * @return true  透传数据，false  无需透传数据
     */
    private boolean isTransportAction(ServerButtonBean bean, IDialogClickListener listener) {
        // bean is non-null here because buttonClick returns early on null.
        return listener != null && !bean.getActionCode().equals("SoftUpdate") && !bean.getActionCode().equals("MandatoryUpdate");
    }

    /**
     * 获取下载更新包链接
     */
    @SuppressLint("CheckResult")
    private void getUpdateInfo(String actionCode, String code, String arg2, IDialogClickListener listener) {
        // code is the button's arg1; when it is empty the listener is never called for this click.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        SoftUpdateModel model = new SoftUpdateModel();
        // Both the request and the callbacks run on IO scheduler threads, so a listener that
        // touches views must switch to the main thread itself.
        model.getSoftUpdate(code)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(softUpdateBeanServerResponse -> {
                    L.i("Config", " soft onSuccess = " + GsonUtils.toJson(softUpdateBeanServerResponse));
                    if (listener != null) {
                        if (softUpdateBeanServerResponse.getData() != null) {
                            // On success arg1 carries the download URL and the fourth argument the
                            // channel code. Missing data or a failed request both produce empty
                            // strings, so the listener still learns that the click finished.
                            listener.onAction(actionCode, softUpdateBeanServerResponse.getData().getDownLoUrl(), arg2,
                                    softUpdateBeanServerResponse.getData().getChannelCode());
                        } else {
                            listener.onAction(actionCode, "", "", "");
                        }
                    }
                }, throwable -> {
                    L.i("Config", " soft onFailure = " + throwable.getMessage());
                    if (listener != null) {
                        listener.onAction(actionCode, "", "", "");
                    }
                });
    }


    /**
     * 获取注解中 boolean 返回值作为是否弹窗拦截的依据
     */
    private void getAnnotation(FragmentActivity fragmentActivity) {

        // A class that already has an entry, even an empty list, is skipped. Its @Subscribe
        // methods therefore run only once, and later changes in what they return are ignored until
        // onDestroy.
        if (mAnnotationMethods.get(fragmentActivity.getClass().getName()) != null) {
            return;
        }
        List<SubscribeMethod> methods = new ArrayList<>();
        // getMethods returns public methods only, including inherited ones, so non-public
        // annotated methods are never seen.
        Method[] publicMethods = fragmentActivity.getClass().getMethods();
        for (Method method : publicMethods) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null) {
                // A primitive boolean return type prints as "boolean", while a Boolean wrapper
                // prints as "class java.lang.Boolean". Wrapper-returning methods therefore take
                // the else branch and are not recorded.
                if (method.getGenericReturnType().toString().equals("boolean")) {//被注解方法的返回值为boolean
                    SubscribeMethod subscribeMethod = new SubscribeMethod();
                    int type = subscribe.type();
                    boolean isIntercept = false;
                    try {
                        method.setAccessible(true);
                        // The method is invoked with no arguments. If it needs parameters or
                        // throws, the exception is printed and isIntercept stays false, so that
                        // method lets the dialog through.
                        isIntercept = (boolean) method.invoke(fragmentActivity);
                        L.i(TAG, " [getAnnotation] return type = " + type + " return value = " + isIntercept);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscribeMethod.setType(type);
                    subscribeMethod.setIntercept(isIntercept);
                    methods.add(subscribeMethod);
                } else {
                    L.i(TAG, " [getAnnotation] method return type must boolean ");
                    continue;
                }
            }
        }
        mAnnotationMethods.put(fragmentActivity.getClass().getName(), methods);
    }

    /**
     * @param className 类名
     * @param type      弹窗类型
     * @return true 拦截, false 放行
     */
    private boolean getInterceptValue(String className, int type) {

        // The first stored method with a matching type decides the result; getMethods gives no
        // fixed order when several methods share a type.
        for (Map.Entry<String, List<SubscribeMethod>> entry : mAnnotationMethods.entrySet()) {
            if (entry.getKey().equals(className)) {
                for (SubscribeMethod method : entry.getValue()) {
                    if (method.getType() == type) {
                        return method.isIntercept();
                    }
                }
            }
        }
        // No cached entry or no method for this type means the dialog is not vetoed.
        return false;
    }


    /**
     * 展示软件升级弹窗
     *
     * @param fragmentActivity 当前Activity对象
     * @param listener         弹窗展示回调
     */
    public void showUpdateDialog(FragmentActivity fragmentActivity, IShowDialogListener listener) {
        if (fragmentActivity == null) {
            return;
        }
        if (!isCanShowUpdateDialog()) {
            L.i(TAG, " [showUpdateDialog] update dialog has intercepted ");
            return;
        }
        getAnnotation(fragmentActivity);
        // Type 1 is the update dialog; the same number goes to listener.showDialog below.
        if (getInterceptValue(fragmentActivity.getClass().getName(), 1)) {
            L.i(TAG, " [showUpdateDialog] update dialog intercept by user ");
            return;
        } else {
            L.i(TAG, " [showUpdateDialog] update dialog show");
        }
        if (listener != null) {
            listener.showDialog(1);
        }
    }

    /**
     * 展示灰度弹窗
     *
     * @param fragmentActivity 当前Activity实例
     * @param listener         弹窗展示回调
     */
    public void showGrayReleaseDialog(FragmentActivity fragmentActivity, IShowDialogListener listener) {
        if (fragmentActivity == null) {
            return;
        }
        if (mGrayReleaseDialogHelper == null) {
            mGrayReleaseDialogHelper = new GrayReleaseDialogHelper(mUpdateDialogHelper);
        }
        // With the helper already built above, this call reuses it rather than creating another.
        if (!isCanShowGrayReleaseDialog()) {
            L.i(TAG, " [showGrayDialog] gray dialog has intercepted ");
            return;
        }
        getAnnotation(fragmentActivity);
        if (getInterceptValue(fragmentActivity.getClass().getName(), 2)) {
            L.i(TAG, " [showGrayDialog] gray dialog intercept by user ");
            return;
        } else {
            L.i(TAG, " [showGrayDialog] gray dialog show");
        }
        if (listener != null) {
            listener.showDialog(2);
            // The gray showing counter rises only when a listener was given, so calls without a
            // listener do not use up the notify count.
            mGrayReleaseDialogHelper.incrementRemindTimes();
        }
    }

    /**
     * 展示评论弹窗
     *
     * @param fragmentActivity 当前Activity实例
     * @param index            当前评论弹窗展示入口标识
     * @param listener         弹窗展示回调
     */
    public void showCommentDialog(FragmentActivity fragmentActivity, String index, IShowDialogListener listener) {
        showCommentDialog(fragmentActivity, index, listener, false);
    }


    /**
     * 展示评论弹窗
     *
     * @param fragmentActivity 当前Activity实例
     * @param index            当前评论弹窗展示入口标识
     * @param listener         弹窗展示回调
     */
    public void showCommentDialog(FragmentActivity fragmentActivity, String index, IShowDialogListener listener, boolean isSilent) {
        showCommentDialog(fragmentActivity, index, listener, isSilent, false);
    }


    /**
     * 展示评论弹窗
     *
     * @param fragmentActivity 当前Activity实例
     * @param index            当前评论弹窗展示入口标识
     * @param listener         弹窗展示回调
     */
    public void showCommentDialog(FragmentActivity fragmentActivity, String index, IShowDialogListener listener, boolean isSilent, boolean isRetry) {
        if (fragmentActivity == null) {
            return;
        }

        // isCanShowCommentDialog creates mCommentDialogHelper when it is missing, so the helper
        // used after showDialog(3) below is never null.
        if (!isCanShowCommentDialog(index)) {
            return;
        }
        getAnnotation(fragmentActivity);
        if (getInterceptValue(fragmentActivity.getClass().getName(), 3)) {
            L.i(TAG, " [showCommentDialog] comment dialog intercept by user ");
            return;
        } else {
            L.i(TAG, " [showCommentDialog] comment dialog show");
        }
        if (listener != null) {
            listener.showDialog(3);
            // Counting the showing and clearing the per-run flag mean no second comment dialog
            // appears until reSetCommentDialogShow is called or the count limit resets with a new
            // app version.
            mCommentDialogHelper.incrementRemindTimes();
            mCommentDialogHelper.disableRemindThisTime();
        }
    }

    /**
     * 构造方法
     */
    private DialogFactory() {
    }

}
