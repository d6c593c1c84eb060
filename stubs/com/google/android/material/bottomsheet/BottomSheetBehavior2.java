// Library-package class the project imports but no material release has: a BottomSheetBehavior that
// can follow a ViewPager2 inside the sheet. BottomSheetBehavior remembers one nested scrolling child
// found at layout; bindViewPager2 re-finds it in the current page whenever the page changes, so the
// sheet hands drags to the list on screen. It lives in material's package to reach that reference.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {

    public BottomSheetBehavior2() {
        super();
    }

    public BottomSheetBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewPager2(final ViewPager2 viewPager2) {
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                viewPager2.post(() -> updateScrollingChild(viewPager2));
            }
        });
    }

    private void updateScrollingChild(ViewPager2 viewPager2) {
        View pagesView = viewPager2.getChildAt(0);
        View page = null;
        if (pagesView instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) pagesView).findViewHolderForAdapterPosition(viewPager2.getCurrentItem());
            page = holder == null ? null : holder.itemView;
        }
        View scrollingChild = page == null ? null : findScrollingChild(page);
        nestedScrollingChildRef = scrollingChild == null ? null : new WeakReference<>(scrollingChild);
    }
}
