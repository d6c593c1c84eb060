package com.jalnoren.base.activity.mvp;

import com.ralbetec.android.mvp.ifs.IBaseView;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;

/**
 * View side of the app's MVP pages: page states (loading, content, empty, error) and the loading
 * dialog.
 */
public interface BaseView extends IBaseView {

    void showLoadingView();

    void showContentView();

    void showEmptyView(int emptyResId);

    void showEmptyView(int emptyResId, String tip);

    void showErrorView();

    void showErrorView(String message);

    void showErr(ErrorEntity errorEntity);

    void showLoadingDialog(String msg);

    void hideLoadingDialog();
}
