/*
 * PagerAdapter that inflates one page per data item from a single layout, fills it through convert
 * and runs lazyInit the first time a page is the current item. instantiateItem builds the view and
 * stores its BaseViewHolder by position. startUpdate checks the ViewPager's current position
 * against initMap and calls lazyInit once that position's holder exists. getItemPosition always
 * returns POSITION_NONE, so notifyDataSetChanged and setNewData make the pager rebuild every page.
 * Titles come from an optional list that runs parallel to data.
 */
package com.jalnoren.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Description：ViewPager适配器
 */

public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    private List<T> data;
    private List<String> titleList;
    /**
     * Holders of the pages built so far, keyed by position. They are cleared on
     * notifyDataSetChanged but not when a page is destroyed.
     */
    private Map<Integer, BaseViewHolder> viewHolderMap = new HashMap<>();
    /**
     * Marks positions that already got lazyInit. A mark is removed when its page is destroyed, so
     * lazyInit runs at most once per created page.
     */
    private Map<Integer, Boolean> initMap = new HashMap<>();

    public ViewPagerAdapter(@NonNull List<T> data) {
        // Passes an empty title list, so getPageTitle falls back to the PagerAdapter default for
        // every position.
        this(data, new ArrayList<>());
    }

    public ViewPagerAdapter(@NonNull List<T> data, @NonNull List<String> titleList) {
        this.data = data;
        this.titleList = titleList;
    }

    @Nullable
    public T getItem(int position) {
        // Returns null for negative or out-of-range positions; with 3 items, position 3 yields
        // null.
        if (data != null && position < data.size() && position >= 0) {
            return data.get(position);
        }
        return null;
    }

    @Nullable
    public BaseViewHolder getViewHolder(int position) {
        return viewHolderMap.get(position);
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // A title list shorter than data is allowed; positions past its end use the superclass
        // title.
        if (titleList.size() > position) {
            return titleList.get(position);
        }
        return super.getPageTitle(position);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder holder, final int position, T item);

    public abstract void lazyInit(BaseViewHolder holder, int position, T item);

    private View getView(int position, ViewGroup container) {
        final View view;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without a parent; instantiateItem adds it to the container afterwards.
        view = inflater.inflate(getLayoutId(), null, false);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        convert(viewHolder, position, data.get(position));
        viewHolderMap.put(position, viewHolder);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Dropping the mark lets lazyInit run again if this position is instantiated later.
        initMap.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone forces the pager to destroy and reinstantiate all pages on
        // any data change.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Holders are cleared first, so getViewHolder returns null for a position until its page
        // is rebuilt.
        viewHolderMap.clear();
        super.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        View view = getView(position, container);
        container.addView(view);
        return view;
    }

    public void setNewData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        if (container instanceof ViewPager) {
            int currentPosition = ((ViewPager) container).getCurrentItem();
            Boolean initState = initMap.get(currentPosition);
            // When the current page's holder is not built yet, nothing is marked and the check
            // repeats on the next startUpdate. On the first pass at position 0 the page usually
            // does not exist yet, so lazyInit runs on a later update once it does.
            if (initState == null || !initState) {
                BaseViewHolder holder = getViewHolder(currentPosition);
                if (holder != null) {
                    initMap.put(currentPosition, true);
                    lazyInit(holder, currentPosition, data.get(currentPosition));
                }
            }
        }
    }
}
