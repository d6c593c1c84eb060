/*
 * Decides whether the in-app comment dialog may appear, using the server CommentConfigBean from
 * BBConfig and values kept in the "appGlobalConfig" SpUtil store. A per-run flag allows one
 * showing: creating the helper sets it to true, and DialogFactory clears it after showing the
 * dialog. A show counter and a remind switch are reset whenever the installed app version changes.
 */
package com.ralbetec.android.config.library.helper;

import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.CommentConfigBean;
import com.blankj.utilcode.util.AppUtils;

import java.util.Arrays;
import java.util.List;

class CommentDialogHelper {
    private static final String TAG = "CommentDialogHelper";

    /**
     * 构造方法
     */
    public CommentDialogHelper() {
        // DialogFactory creates one helper lazily and reuses it, so this re-enables the per-run
        // flag once for that DialogFactory instance.
        enableRemindThisTime();
    }

    /**
     * 重置启动后是否启动评论弹窗标志
     */
    private void enableRemindThisTime() {
        SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindThisTime", true);
    }

    /**
     * 是否启动评论弹窗标志
     */
    private boolean isRemindThisTime() {
        return SpUtil.getInstance("appGlobalConfig").get("marketCommentRemindThisTime", true);
    }

    /**
     * 设置不启动评论弹窗标志
     */
    protected void disableRemindThisTime() {
        SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindThisTime", false);
    }

    /**
     * 重新设置可以启动评论弹窗标志
     */
    protected void resetRemindThisTime() {
        SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindThisTime", true);
    }

    /**
     * 累加当前提醒次数
     */
    protected void incrementRemindTimes() {
        // Reads the stored count, which defaults to 0, and writes it back plus one; two calls that
        // overlap can both read the same value.
        SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindTimes", SpUtil.getInstance("appGlobalConfig").get("marketCommentRemindTimes", 0) + 1);
    }

    /**
     * 判断是否可以展示评论弹窗
     *
     * @param index 评论入口标识字段，用于判断评论是否出现在指定展示的界面
     * @return true 可以弹窗提醒，false 没有达到提醒条件
     */
    public boolean canShowCommentDialog(String index) {
        CommentConfigBean commentConfigBean = BBConfig.getInstance().getCommentConfigBean();
        if (commentConfigBean == null) {
            L.i(TAG, " [showCommentDialog] comment dialog bean is null ");
            return false;
        }
        String commentIndexList = commentConfigBean.getCommentIndexList();
        // The list is split on commas and matched exactly, with no trimming: with "home,detail"
        // the index "detail" passes, but with "home, detail" the entry is " detail", so "detail"
        // fails. A null index is never contained, so it returns false.
        List<String> strings = Arrays.asList(commentIndexList.split(","));
        if (!strings.contains(index)) {
            L.i(TAG, " [showCommentDialog] indexList no contain index ");
            return false;
        }
        // When the app version differs from the stored one, the count goes back to 0 and the
        // remind switch back to true. A user who chose NoRemind or TargetComment therefore sees
        // the dialog again after an upgrade.
        if (AppUtils.getAppVersionCode() != SpUtil.getInstance("appGlobalConfig").get("marketCommentRemindVer", 0)) {
            SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindVer", AppUtils.getAppVersionCode());
            SpUtil.getInstance("appGlobalConfig").set("marketCommentRemindTimes", 0);
            SpUtil.getInstance("appGlobalConfig").set("marketCommentIsRemind", true);
        }
        if (!SpUtil.getInstance("appGlobalConfig").get("marketCommentIsRemind", true)) {
            L.i(TAG, " [showCommentDialog] comment dialog bean is null ");
            return false;
        }
        // With commentTimes 3 and 3 earlier showings, 3 >= 3 blocks the dialog; a commentTimes of
        // 0 or less blocks it every time.
        if (SpUtil.getInstance("appGlobalConfig").get("marketCommentRemindTimes", 0) >= commentConfigBean.getCommentTimes()) {
            L.i(TAG, " [showCommentDialog] dialog remind count has limited ");
            return false;
        }
        // This check comes last, so a dialog blocked by an earlier rule does not depend on the
        // per-run flag.
        if (!isRemindThisTime()) {
            L.i(TAG, " [showCommentDialog] comment no show this time ");
            return false;
        }
        return true;
    }

}
