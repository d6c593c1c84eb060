/*
 * Scrolls a RecyclerView so the target item's center lines up with the container's center, and
 * each scroll takes 150 ms whatever its distance.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 居中的平滑滚动器
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    public CenterSmoothScroller(Context context, int position) {
        super(context);
        // A target position is set here, so the scroller can go straight to a layout manager's
        // startSmoothScroll.
        setTargetPosition(position);
    }

    /**
     * 计算View的滚动量，使View的中心对齐到容器的中心
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // 容器中心 - View中心
        return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
    }

    /**
     * 固定的滚动时长（毫秒），与滚动距离无关
     *
     * @param dx 滚动距离
     * @return 滚动时长
     */
    @Override
    protected int calculateTimeForScrolling(int dx) {
        // A fixed value means a one-item move and a long jump both take 150 ms. For example, with
        // a box of 0..1000 and a view at 100..300, calculateDtToFit gives 500 - 200 = 300 pixels,
        // covered in that same time.
        return 150;
    }

}
