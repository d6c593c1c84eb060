/*
 * Defines how the color home screen's presenter and view talk. The presenter loads the home
 * classify data on request. The view takes the whole classify list with a callback to run once it
 * is applied, and separate updates to the item holding locally painted themes.
 */
package com.ralbetec.jalnoren.color.ui.activity.main;

import com.jalnoren.base.activity.mvp.BaseView;
import com.ralbetec.android.mvp.ifs.IPresenter;
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList;
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;

public class ColorMainContract {
    public interface View extends BaseView {
        // 首页列表数据更新
        void setClassifyList(ColorThemeClassifyList mData, Runnable callback);
        // 本地画过的数据更新
        void onLocalThemeItemListUpdate(ColorThemeClassifyItem localThemeItemList);
    }

    public interface Presenter extends IPresenter<View> {
        // 获取首页数据
        void getClassifyDataAsync(boolean isRefresh);
    }
}
