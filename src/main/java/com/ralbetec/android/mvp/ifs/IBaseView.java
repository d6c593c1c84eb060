package com.ralbetec.android.mvp.ifs;

import com.ralbetec.jalnoren.network.bean.ErrorEntity;

/**
 * What a presenter can ask of its page: the page states and the loading dialog.
 */
public interface IBaseView {
    void showLoadingDialog(String message);

    void hideLoadingDialog();

    void showErr(ErrorEntity error);

    void showContentView();

    void showLoadingView();

    void showErrorView();

    void showErrorView(String errorMsg);

    void showEmptyView(int customLayoutResId);
}
