/*
 * A FrameLayout that accepts only DiyTagView children and routes touches itself. On each down it
 * picks the topmost child whose frame contains the point, moves focus to it, and sends the rest of
 * the gesture only to that tag. A tap inside the already-focused tag but off its buttons counts as
 * a double click, unless the finger drifts past a small distance. On up or cancel the layout
 * reports deselection or a double click through Callback. Delete and symmetry events from the
 * children come in through the inner ControlCallback and are passed on to Callback. setEditable
 * switches every child's edit state; when editing is off, the layout drops focus and refuses all
 * touches.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.UIUtil;

public class DiyLayout extends FrameLayout{
    /**
     * The focused tag that receives the gesture, or null when no tag is focused.
     */
    private DiyTagView mEditView;
    /**
     * A short-lived candidate used while a down lands on a different tag; it is set back to null
     * before the handling ends.
     */
    private DiyTagView mNextEditView;
    private boolean mIsEditStatus = true;

    /** 判断为click事件的移动范围 */
    private float mMinClickDistance = UIUtil.dip2Px(5);
    private float mDownX,mDownY;
    /**
     * Set when a down lands inside the already-focused tag and off its buttons; cleared on
     * movement past mMinClickDistance and at the end of each gesture.
     */
    private boolean mIsDoubleClick;

    private Callback mCallback;
    private OnTouchListener mTagTouchListener;

    public DiyLayout(@NonNull Context context) {
        this(context, null);
    }

    public DiyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) throws RuntimeException {
        super.addView(child, index, params);
        // The other addView overloads of ViewGroup delegate here, so a child that is not a
        // DiyTagView raises a RuntimeException by any add path.
        if(!DiyTagView.class.isInstance(child)){
            throw new RuntimeException("add到DiyLayout的View必须是DiyTagView");
        }
        DiyTagView tagView = DiyTagView.class.cast(child);
        // Each child gets its own ControlCallback plus the layout's current edit state when it is
        // added.
        tagView.setControlCallback(new ControlCallback());
        tagView.setIsOnEditStatus(isEditable());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While editing is off, every event is refused and nothing reaches the children or the
        // outer listener.
        if (!isEditable()) {
            return false;
        }

        boolean result = true;

        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            if(mEditView == null){
                // Children are scanned from last to first because later children draw on top, so
                // the first hit is the topmost tag.
                for(int i = getChildCount() - 1; i >= 0; i--){
                    DiyTagView tagView = (DiyTagView) getChildAt(i);
                    //按下的点是属于某一个TAG
                    if(tagView.isDownInFrameRect(ev.getX(),ev.getY())){
                        mEditView = tagView;
                        break;
                    }
                }
                //没有一个TAG点击
                if(mEditView == null){
                    // Returning false on a down means Android sends no further events of this
                    // gesture to the layout.
                    result = false;
                }else{
                    mEditView.setFocusStatus(true);
                    mEditView.dispatchTouchEvent(ev);
                }
            }else{
                // The focused tag sees the down before the hit test, even when the point lies
                // outside it.
                mEditView.dispatchTouchEvent(ev);
                //按下的点不属于上一个设置的TAG
                if(!mEditView.isDownInFrameRect(ev.getX(),ev.getY())){
                    for(int i = getChildCount() - 1; i >= 0; i--){
                        DiyTagView tagView = (DiyTagView) getChildAt(i);
                        if(tagView.isDownInFrameRect(ev.getX(),ev.getY())){
                            mNextEditView = tagView;
                            break;
                        }
                    }
                    // If no other tag was hit, focus stays on the current tag.
                    if(mNextEditView != null){
                        mEditView.setFocusStatus(false);
                        mEditView = mNextEditView;
                        mEditView.setFocusStatus(true);
                        mEditView.dispatchTouchEvent(ev);
                        mNextEditView = null;
                    }
                //按在TAG内且不在按钮上面
                }else if(!mEditView.isDownInButtonRect(ev.getX(),ev.getY())){
                    mIsDoubleClick = true;
                }
            }
        } else {
            // Every action other than a plain ACTION_DOWN ends up here, pointer actions included,
            // because getAction is compared without masking.
            if(mEditView != null){
                mEditView.dispatchTouchEvent(ev);
            }
            if (mNextEditView != null) {
                mNextEditView.dispatchTouchEvent(ev);
            }
            //判断移动事件是否超过点击范围，如果超过则不算双击
            if(ev.getAction() == MotionEvent.ACTION_MOVE && mIsDoubleClick) {
                // Example: with mMinClickDistance at 10 px, a drift of (6, 8) is exactly 10 and
                // still counts as a click, while (6, 9) cancels it.
                if (Math.sqrt((ev.getX() - mDownX) * (ev.getX() - mDownX) + (ev.getY() - mDownY) * (ev.getY() - mDownY)) > mMinClickDistance){
                    mIsDoubleClick = false;
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                //解除focus框
                if (mEditView != null && !mEditView.isOnFocusStatus()) {
                    //当前收起TAG边框的回调接口
                    if(mCallback != null){
                        mCallback.onItemDisSelect(mEditView,DiyTagType.obtain(mEditView.getClass()));
                    }
                    mEditView = null;
                }
                //双击TAG的非按钮区域时回调
                if (mEditView != null && mIsDoubleClick) {
                    if(mCallback != null){
                        mCallback.onItemDoubleClick(mEditView,DiyTagType.obtain(mEditView.getClass()));
                    }
                }
                if (mNextEditView != null) {
                    mEditView = mNextEditView;
                    mNextEditView = null;
                }
                // Reset at every up or cancel, so each gesture starts without a pending double
                // click.
                mIsDoubleClick = false;
            }
        }
        if (result) {
            // The outer listener sees only the events the layout accepted.
            if (mTagTouchListener != null) {
                mTagTouchListener.onTouch(this, ev);
            }
        }
        return result;

    }

    /** 更新子View的Edit状态 */
    private void updateEditStatus() {
        // Turning editing off clears both references and unfocuses every child. Turning it on only
        // re-enables editing and restores no focus.
        if (!mIsEditStatus) {
            mEditView = null;
            mNextEditView = null;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                DiyTagView tagSelectView = (DiyTagView) getChildAt(i);
                tagSelectView.setFocusStatus(mIsEditStatus);
                tagSelectView.setIsOnEditStatus(mIsEditStatus);
            }
        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                DiyTagView tagSelectView = (DiyTagView) getChildAt(i);
                tagSelectView.setIsOnEditStatus(mIsEditStatus);
            }
        }
    }

    public DiyTagView getCurrentEditView(){
        return mEditView;
    }

    public boolean isEditable(){
        return mIsEditStatus;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setCurrentEditView(DiyTagView tagView){
        // Null and tags that are not direct children of this layout are ignored.
        if(tagView == null || tagView.getParent() != this){
            return;
        }
        if(mEditView != null){
            mEditView.setFocusStatus(false);
        }
        if(mNextEditView != null){
            mNextEditView.setFocusStatus(false);
        }
        mEditView = tagView;
        mEditView.setFocusStatus(true);
    }

    public void setEditable(boolean isEdit){
        this.mIsEditStatus = isEdit;
        updateEditStatus();
    }

    public void setOnTagLayoutTouchListener(OnTouchListener touchListener) {
        this.mTagTouchListener = touchListener;
    }

    /**
     * Receives the layout's events, each with the DiyTagType looked up from the tag's class.
     */
    public interface Callback{
        /** View从Layout中移除 */
        void onItemDelete(DiyTagView deletedView, DiyTagType type);
        /** tag处于焦点状态时双击 */
        void onItemDoubleClick(DiyTagView view, DiyTagType type);
        /** tag取消选中 */
        void onItemDisSelect(DiyTagView diyTagView, DiyTagType type);
        void onSymmetry(DiyTagView mDiyTagView, DiyTagType type, boolean isSymmetry);
    }

    private class ControlCallback implements DiyTagView.OnControlCallback {
        /**
         * DiyTagView有删除事件后，从DiyLayout移除掉该DiyTagView
         * @param view 需要移除掉的DiyTagView
         */
        @Override
        public void onDelete(DiyTagView view) {
            //确认需要删除的view是否等于edit的View
            if (view != null && view == mEditView) {
                mEditView = null;
                removeView(view);
                if (mCallback != null) {
                    mCallback.onItemDelete(view, DiyTagType.obtain(view.getClass()));
                }
            }
        }

        @Override
        public void onSymmetry(DiyTagView mDiyTagView, boolean isSymmetry) {
            if (mCallback != null) {
                // The type comes from the view's class and is null for a class that no DiyTagType
                // lists.
                mCallback.onSymmetry(mDiyTagView, DiyTagType.obtain(mDiyTagView.getClass()), isSymmetry);
            }
        }
    }
}
