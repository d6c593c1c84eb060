/*
 * Reports which rows of a RecyclerView count as exposed. After scrolling settles, after the first
 * onScrolled, or after setupListFistShow, a delayed check walks the visible position range. For
 * each shown row it tells the listener true when more than 80% of it along the scroll axis is on
 * screen and the list is flagged visible, and false otherwise. Scheduling uses one Runnable on a
 * main-looper handler. The listener is invoked without a null check, so it should be set before a
 * check runs.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

public class HomePageExposeUtil extends RecyclerView.OnScrollListener{

    private RecyclerView mRecyclerView;
    /**
     * When false, every row the check reaches is reported as not exposed.
     */
    private boolean mIsRecyclerViewVisibleInLogic= true;
    private OnItemExposeListener mItemOnExposeListener;
    /**
     * RecyclerView also calls onScrolled after a layout changes the visible range, so this can
     * schedule the first check without any user scroll.
     */
    private boolean isFirstScrolled = true;
    private boolean listFirstVisible = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds between scrolling going idle and the exposure check.
     */
    private long delayTime = 1000;

    //Runnable对象
    private final Runnable delayRun = this::handleCurrentVisibleItems;

    public HomePageExposeUtil() {
        this.mIsRecyclerViewVisibleInLogic=true;
    }

    public HomePageExposeUtil(RecyclerView recyclerView) {
        this.mRecyclerView=recyclerView;
        this.mIsRecyclerViewVisibleInLogic=true;
    }

	public HomePageExposeUtil(boolean isRecyclerViewVisibleInLogic) {
    	this.mIsRecyclerViewVisibleInLogic=isRecyclerViewVisibleInLogic;
	}
    
    // Smallest first position and largest last position across all spans
    private int[] findRange(int[] firsts, int[] endLastVisiblePositions){
    	// Example: firsts {3, 1} and lasts {8, 10} give {1, 10}, which covers every span.
    	int start = firsts[0];
    	int end = endLastVisiblePositions[0];
    	
    	for (int i = 1; i < firsts.length; i++) {
    		int first = firsts[i];
    		if (start > first) {
    			start = first;
    		}
    	}
    	for (int i = 1; i < endLastVisiblePositions.length; i++) {
    		int last = endLastVisiblePositions[i];
    		if (end < last) {
    			end = last;
    		}
    	}
    	return new int[]{start,end};		
	}
    
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        int[] firsts = new int[layoutManager.getSpanCount()];
        int[] endLastVisiblePositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firsts);
        layoutManager.findLastVisibleItemPositions(endLastVisiblePositions);
        return findRange(firsts, endLastVisiblePositions);
    }
    
    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }
    
    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }
	
    /**
     * We can track callback here to view exposure
     */
    private void setCallbackForLogicVisibleView(final View view,int pos,int orientation){
    	if(view==null||view.getVisibility()!=View.VISIBLE) {
    		return ;
    	}
    	if(!view.isShown()) {
    		return ;
    	}
    	// A row that is fully clipped gets no callback at all, neither true nor false.
    	if(view.getGlobalVisibleRect(new Rect())) {
    		Rect visibleRect = new Rect();
    		boolean isGlobalVisible = view.getGlobalVisibleRect(visibleRect);
    		boolean isLogicVisible;
    		
    		// Example for a vertical list: an item 200 px tall needs more than 160 px visible, so
    		// 170 px counts and exactly 160 px does not.
    		if (orientation == RecyclerView.VERTICAL && visibleRect.height() > (view.getMeasuredHeight() * 0.8f)){
    			isLogicVisible = true;
            }else if (orientation == RecyclerView.HORIZONTAL && visibleRect.width() > (view.getMeasuredWidth() * 0.8f)) {
            	isLogicVisible = true;
			}else {
				isLogicVisible = false;
			}

    		if(isGlobalVisible && mIsRecyclerViewVisibleInLogic && isLogicVisible) {    			
    			// A null listener throws here, and the caller's catch block logs the exception.
    			mItemOnExposeListener.onItemViewVisible(true,pos);
    		} else {
    			mItemOnExposeListener.onItemViewVisible(false,pos);
    		}
    	}
    }

    public void handleCurrentVisibleItems() {
        // No callback is sent unless the list exists, is visible, is shown and has some area on
        // screen.
        if (mRecyclerView == null){
            return;
        }
        if(mRecyclerView.getVisibility()!=View.VISIBLE) {
        	return ;
        }
        if(!mRecyclerView.isShown()) {
        	return ;
        }
        if(!mRecyclerView.getGlobalVisibleRect(new Rect())) {
        	return ;
        }
        
        try {
        	int[] range = new int[2];
			// For a layout manager of another type, the range stays {0, 0} and orientation stays
			// -1, so position 0, if shown, is reported false.
			int orientation = -1;
        	RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        	if(layoutManager instanceof LinearLayoutManager){
        		LinearLayoutManager mgr = (LinearLayoutManager)layoutManager;
				range = findRangeLinear(mgr);
				orientation = mgr.getOrientation();
        	}else if (layoutManager instanceof GridLayoutManager) {
        		GridLayoutManager mgr = (GridLayoutManager)layoutManager;
				range = findRangeGrid(mgr);
				orientation = mgr.getOrientation();
			}else if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager mgr = (StaggeredGridLayoutManager)layoutManager;
				range = findRangeStaggeredGrid(mgr);
				orientation = mgr.getOrientation();
			}
		
        	if(range == null||range.length<2) {
        		return;
        	}
        	
        	int min = range[0];
        	int max = range[1] ;
        	// The range is inclusive at both ends; positions without a laid-out view return null
        	// and are skipped.
        	for(int i=min;i<=max;i++) {
        		final View itemView = layoutManager.findViewByPosition(i);
        		setCallbackForLogicVisibleView(itemView,i,orientation);
        	} 
		} catch (Exception e) {
			e.printStackTrace();
			KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "ExposeUtil="+e.getMessage());
		}

    }

    // 滑动结束一段时间后 才执行判断曝光视图 防止滑动过程中频繁触发
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Each idle state restarts the one-second delay, and any other state cancels it, so a
        // check only runs once the list has stayed still.
        if(newState == RecyclerView.SCROLL_STATE_IDLE){//滑动停止
            mHandler.removeCallbacks(delayRun);
            mHandler.postDelayed(delayRun, delayTime);
        }else{
            mHandler.removeCallbacks(delayRun);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (isFirstScrolled) {
            isFirstScrolled = false;

            mHandler.removeCallbacks(delayRun);
            mHandler.postDelayed(delayRun, delayTime);
        }
    }

    public void setIsRecyclerViewVisibleInLogic(boolean visibleInLogic){
    	this.mIsRecyclerViewVisibleInLogic = visibleInLogic;
    }

    /**
     * The scroll listener is added only if the list is visible at this moment; the earlier pending
     * check is cancelled first.
     */
    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener itemExposeListener) {
        mHandler.removeCallbacks(delayRun);
        this.mItemOnExposeListener = itemExposeListener;
        this.mRecyclerView = recyclerView;
        if(mRecyclerView!=null && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.addOnScrollListener(this);
        }
    }

    /**
     * Posts the check without cancelling an earlier pending one, and only once the layout manager
     * has child views.
     */
    public void setupListFistShow() {
        if(mRecyclerView!=null) {
            if (listFirstVisible) {
                listFirstVisible = false;
            }
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                mHandler.postDelayed(delayRun, delayTime); //延时检查首屏曝光
            }
        }
    }

    /**
     * Uses the RecyclerView passed to the constructor; it does nothing beyond setting the listener
     * if that view is null.
     */
    public void setRecyclerItemExposeListener(OnItemExposeListener itemExposeListener) {
        mHandler.removeCallbacks(delayRun);
        this.mItemOnExposeListener = itemExposeListener;
        if(mRecyclerView!=null&&mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.addOnScrollListener(this);
        }
    }
}
