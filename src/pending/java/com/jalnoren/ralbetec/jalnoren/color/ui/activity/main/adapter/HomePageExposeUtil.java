/*
 * Reports which RecyclerView items are exposed, meaning more than 80% visible along the scroll
 * axis. A single Runnable runs checkExposure on the main thread one second after scrolling stops,
 * after the first scroll, or when restartExposure is called. Every scheduling path removes any
 * pending run first, except restartExposure, so a new trigger restarts the one-second wait.
 * checkExposure asks the layout manager for the visible position range and passes each item's view
 * to checkItemExposure, which calls the listener with true or false. A RecyclerView and a listener
 * must both be set before a check can report anything.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnoren.utils.log.LogTags;
import com.jalnoren.utils.log.Logger;

/**
 * 主页一级列表曝光
 *
 */
public class HomePageExposeUtil extends RecyclerView.OnScrollListener {
    private ExposeListener exposeListener;
    /**
     * When false, visible items are still reported, but always as not exposed.
     */
    private boolean exposeEnabled = true; //当前列表是否曝光
    /**
     * Only the first onScrolled schedules a check; after that, checks come from the scroll
     * becoming idle.
     */
    private boolean firstScrollPending = true; // 第一次滑动时触发
    private boolean firstLoadPending = true; // 第一次加载时触发
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private final Runnable exposeTask = this::checkExposure;
    /**
     * Delay in milliseconds between a trigger and the check; an item must stay in place this long
     * to be counted.
     */
    private long exposeDelay = 1000L;

    /**
     * 判断item是否曝光
     * 规则1：当前页面正在曝光的时候，需要判断当前item是否完全曝光，这个逻辑可以放在外层的列表判断，但是不能少于1秒
     * 规则2：列表滑动结束的时候，需要判断当前列表是否完全曝光，并且停留超过1秒
     *
     * @param view
     * @param position
     * @param orientation
     */
    private void checkItemExposure(View view, int position, int orientation) {
        // Null, hidden or fully off-screen views are skipped, so the listener gets no call for
        // them at all.
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            //获取可见区域
            Rect outRect = new Rect();
            boolean globalVisibleRect = view.getGlobalVisibleRect(outRect);

            // 获取item是否超过80%可见, 横向表示左右方向，纵向表示上下方向
            boolean widthIsVisible = orientation == RecyclerView.HORIZONTAL && outRect.width() > view.getMeasuredWidth() * 0.8F;
            // Example: a vertical item measured at 200 px with 170 px visible gives 170 > 160, so
            // it is exposed; at 150 px visible it is not. If the orientation is -1, both flags are
            // false.
            boolean heightIsVisible = orientation == RecyclerView.VERTICAL && outRect.height() > view.getMeasuredHeight() * 0.8F;

            boolean isVisible = widthIsVisible || heightIsVisible;

            //状态切换
            if (globalVisibleRect && isVisible && exposeEnabled) {
                // 曝光
                exposeListener.onExposeChanged(true, position);
            } else {
                // 不曝光
                exposeListener.onExposeChanged(false, position);
            }
        }
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getGridVisibleRange(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager staggeredLayoutManager) {
        int[] firstVisiblePositions = new int[staggeredLayoutManager.getSpanCount()];
        int[] lastVisiblePositions = new int[staggeredLayoutManager.getSpanCount()];
        staggeredLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        staggeredLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
        return mergeVisibleRange(firstVisiblePositions, lastVisiblePositions);
    }

    /**
     * Takes the smallest first position and the largest last position across spans. Example:
     * firsts {3,4,2} and lasts {7,9,8} give {2,9}.
     */
    private int[] mergeVisibleRange(int[] startRanges, int[] endRanges) {
        int start = startRanges[0];
        int end = endRanges[0];
        for (int i = 1; i < startRanges.length; i++) {
            if (start > startRanges[i]) start = startRanges[i];
        }
        for (int i = 1; i < endRanges.length; i++) {
            if (end < endRanges[i]) end = endRanges[i];
        }
        return new int[]{start, end};
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging or settling cancels the pending check, so the one-second wait only counts from
        // the moment scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滑动结束时，触发检查
            handler.removeCallbacks(exposeTask);
            handler.postDelayed(exposeTask, exposeDelay);
        } else {
            // 其他状态取消检查
            handler.removeCallbacks(exposeTask);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also calls onScrolled with zero deltas when a layout changes the visible
        // range, so this can also trigger the first check on initial load.
        if (firstScrollPending) {
            firstScrollPending = false;
            // 首次滑动时，触发检查
            handler.removeCallbacks(exposeTask);
            handler.postDelayed(exposeTask, exposeDelay);
        }
    }

    /**
     * Leaves recyclerView null; attachRecyclerView must be used before any check can run.
     */
    public HomePageExposeUtil() {
        this.exposeEnabled = true;
    }

    public HomePageExposeUtil(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.exposeEnabled = true;
    }

    public HomePageExposeUtil(boolean exposeEnabled) {
        this.exposeEnabled = exposeEnabled;
    }

    public void setExposeEnabled(boolean exposeEnabled) {
        this.exposeEnabled = exposeEnabled;
    }

    /**
     * 注册滚动事件
     *
     * @param exposeListener 曝光监测接口
     */
    public void setRecyclerItemExposeListener(final ExposeListener exposeListener) {
        // Only adds the scroll listener when a RecyclerView was given to the constructor and is
        // visible at this moment; otherwise nothing is registered.
        handler.removeCallbacks(exposeTask);
        this.exposeListener = exposeListener;
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.addOnScrollListener(this);
        }
    }

    public void checkExposure() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown()
                && recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                int[] visibleRange = new int[2];
                // With a layout manager of some other type, the range stays {0,0} and the
                // orientation stays -1, so only position 0 is checked and it is reported as not
                // exposed.
                int orientation = -1;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // 获取布局管理器的信息
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    visibleRange = getLinearVisibleRange(linearLayoutManager);

                    orientation = linearLayoutManager.getOrientation();
                } else if (layoutManager instanceof GridLayoutManager) {
                    // 获取布局管理器的信息
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    visibleRange = getGridVisibleRange(gridLayoutManager);

                    orientation = gridLayoutManager.getOrientation();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // 获取布局管理器的信息
                    StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    visibleRange = getStaggeredVisibleRange(staggeredLayoutManager);

                    orientation = staggeredLayoutManager.getOrientation();
                }

                if (visibleRange == null || visibleRange.length < 2) return;
                // The range is inclusive at both ends; positions whose view is not laid out return
                // null and are skipped in checkItemExposure.
                for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                    // RecyclerView 子 View 的 Position 坐标，对应的是 RecyclerView
                    // Adapter 的 getItem(pos) 数据项
                    View view = layoutManager.findViewByPosition(i);
                    checkItemExposure(view, i, orientation);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors from the layout manager are logged, not rethrown, so a failed check
                // cannot crash the handler's run on the main thread.
                Logger.log(LogTags.RELEASE_TAG, "ExposeUtil=" + e.getMessage());
            }
        }
    }

    /**
     * 注册滚动事件
     *
     * @param recyclerView   RecyclerView 对象
     * @param exposeListener 曝光监测接口
     */
    public void attachRecyclerView(RecyclerView recyclerView, final ExposeListener exposeListener) {
        // Cancels any check still queued for the previous list before switching the RecyclerView
        // and listener.
        handler.removeCallbacks(exposeTask);
        this.exposeListener = exposeListener;
        this.recyclerView = recyclerView;
        // A list that is hidden at attach time never gets the scroll listener, so only
        // restartExposure can trigger its checks.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            this.recyclerView.addOnScrollListener(this);
        }
    }

    /**
     * 重新开始检测
     */
    public void restartExposure() {
        if (recyclerView == null)
            return;
        if (firstLoadPending) {
            firstLoadPending = false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Schedules a check only when the layout manager already has children, so an empty or
        // not-yet-laid-out list is not checked.
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            handler.postDelayed(exposeTask, exposeDelay);
        }
    }

}
