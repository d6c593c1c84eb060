/*
 * Declares the home screen's MVP pair: the view shows a classify item, or a dialog for a classify
 * list plus a Runnable, and the presenter, bound to that view through IPresenter, toggles loading.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main;

import classify.ColorThemeClassifyList;

import com.jalnoren.base.activity.mvp.BaseView;
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.ralbetec.android.mvp.ifs.IPresenter;

/**
 * 类描述:首页契约类
 */
public class ColorMainContract {

    public interface View extends BaseView {
        void showThemeClassify(ColorThemeClassifyItem colorThemeClassifyItem);

        void showDialog(ColorThemeClassifyList data, Runnable callback);

    }

    public interface Presenter extends IPresenter<View> {

        void setLoadingState(boolean show);

    }
}
