/*
 * Static helpers that BaseMvpActivity delegates its dialog, empty-state and error calls to, each
 * taking the BaseView it acts for. Every body is empty, so each call returns without any effect on
 * screen.
 */
package com.jalnoren.base.activity.mvp;

import com.ralbetec.jalnoren.network.bean.ErrorEntity;

public final class MvpViewUtils {

    public static void hideErrorView(BaseView baseView) {
    }

    public static void showContentView(BaseView baseView) {
    }

    public static void showEmptyView(BaseView baseView, int emptyResId) {
    }

    public static void showEmptyViewWithMessage(BaseView baseView, int emptyResId, String tip) {
    }

    public static void showErr(BaseView baseView, ErrorEntity errorEntity) {
    }

    public static void showErrorMessage(BaseView baseView, String message) {
    }

    public static void showErrorView(BaseView baseView) {
    }

    public static void showLoadingDialog(BaseView baseView, String currTaskKey) {
    }

    public static void hideLoading(BaseView baseView) {
    }
}
