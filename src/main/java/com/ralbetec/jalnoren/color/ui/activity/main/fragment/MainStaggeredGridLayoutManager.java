/*
 * Provides a vertical staggered grid whose column count comes from MainThemeListHelper. It also
 * stops scroll-state changes from crashing the app: exceptions raised there are sent to crash
 * reporting, or rethrown in test mode so that they surface during testing.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.KidsAppUtil;
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper;

import org.jetbrains.annotations.Nullable;

/**
 * 在 onScrollStateChanged 中捕获 Exception 来降级，测试模式下仍然抛出
 */
public final class MainStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MainStaggeredGridLayoutManager() {
        // The column count is read once, at construction, so a later change to it needs a new
        // layout manager.
        super(MainThemeListHelper.getMainColumnCount(), StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onDetachedFromWindow(@Nullable RecyclerView view, @Nullable RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        try {
            super.onScrollStateChanged(state);
        } catch (Exception e) {
            if (KidsAppUtil.isAppTestMode()) {
                throw e;
            }
            FirebasePao.crashRecordException(e);
        }
    }
}
