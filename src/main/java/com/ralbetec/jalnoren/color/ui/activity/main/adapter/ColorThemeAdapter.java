/*
 * Binds theme items into a card grid, marking the card whose id equals the helper's last-updated
 * theme id with a label whose margin depends on whether the item has a photo frame. While a holder
 * is attached it listens for the last-time bus event and re-checks that label against the helper's
 * current id. It unsubscribes on detach, and release() clears the rest. onThemeDataChanged fetches
 * a fresh item for a theme, updates or signals its row, and in the local category moves it to the
 * top. A refresh-image payload redraws only the image and new tag.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeLastTimeEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.ThemeViewHolder;
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorThemeAdapter extends BaseQuickAdapter<ColorThemeItem, ThemeViewHolder> {
    /**
     * Computed once in the constructor and passed to every image load, so the width is fixed for
     * the adapter's lifetime.
     */
    private final int itemWidth;
    /**
     * When true, onThemeDataChanged moves the changed theme to index 0 instead of leaving it in
     * place.
     */
    private final boolean isLocalClassify;
    /**
     * Read only while binding, so a new value reaches rows only when they are next bound.
     */
    private int viewPagerPosition = 0;

    public ColorThemeAdapter(boolean isLocalClassify) {
        super(R.layout.color_item_main_theme);
        this.isLocalClassify = isLocalClassify;
        itemWidth = MainThemeListHelper.getMainItemWidth();
    }


    /**
     * Unregisters the adapter and each holder still attached; holders that already left the window
     * were unregistered in onViewDetachedFromWindow.
     */
    public void release() {
        KidsRxBus.unregisterAll(this);
        if (getRecyclerView() != null) {
            for (int i = 0; i < getRecyclerView().getChildCount(); i++) {
                KidsRxBus.unregisterAll(getRecyclerView().getChildViewHolder(getRecyclerView().getChildAt(i)));
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<ColorThemeItem> data) {
        // A copy is stored, so later add and remove calls do not touch the caller's list; null
        // becomes an empty list.
        super.setNewData(data == null ? new ArrayList<ColorThemeItem>(0) : new ArrayList<>(data));
    }

    public void setViewPagerPosition(int viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
    }

    @Override
    public void bindViewClickListener(ThemeViewHolder baseViewHolder) {
        super.bindViewClickListener(baseViewHolder);
    }

    @Override
    protected void convert(@NonNull ThemeViewHolder helper, ColorThemeItem item) {
        helper.checkRecycle(this);
        //主题图片
        helper.loadContentImage(item, itemWidth, viewPagerPosition);
        // 最近更新标签
        helper.setVisible(R.id.last_time, TextUtils.equals(item.getThemeId(), ThemeDataHelper.getLastUpdateThemeId()));
        // The cast needs the label's parent to supply margin layout params. The margins are
        // changed on the existing params object.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getView(R.id.last_time).getLayoutParams();
        // 有画框时标签向内偏移更多，无画框时使用较小的边距
        if (layoutParams != null) {
            if (!TextUtils.isEmpty(item.getPhotoFramePath())) {
                // Framed items push the label further inward: with a unit size of 2 this gives 68
                // px, against 20 px in the else branch.
                layoutParams.rightMargin = (int) (34 * AutoLayout.getUnitSize());
                layoutParams.bottomMargin = (int) (34 * AutoLayout.getUnitSize());
            } else {
                layoutParams.rightMargin = (int) (10 * AutoLayout.getUnitSize());
                layoutParams.bottomMargin = (int) (10 * AutoLayout.getUnitSize());
            }
        }
        helper.checkShowNewTag(item, viewPagerPosition);

        helper.addOnClickListener(R.id.theme_img);
        MainThemeListHelper.setupDebugText(helper, item.getTitle() + "#" + item.getThemeId());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ThemeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        KidsRxBus.unregisterAll(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is inspected; any other payload type takes the full bind below.
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload instanceof ThemeListPayload.RefreshImagePayload) {
                // Adapter positions count header rows, so the header count is subtracted to index
                // the data list.
                ColorThemeItem item = getItem(position - getHeaderLayoutCount());
                if (item != null) {
                    holder.loadContentImage(item, itemWidth, viewPagerPosition);
                    holder.checkShowNewTag(item, viewPagerPosition);
                    // Returning skips super, so convert does not run again and the rest of the
                    // card keeps its current state.
                    return;
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ThemeViewHolder holder = super.onCreateViewHolder(parent, viewType);
        MainThemeListHelper.createDebugText(holder);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ThemeViewHolder helper) {
        super.onViewAttachedToWindow(helper);
        updateLastTime(helper);
        // The handler ignores the event's fields and calls updateLastTime, which reads the
        // helper's current id, so every attached card re-evaluates its label.
        KidsRxBus.registerMain(helper, ThemeLastTimeEvent.class, event -> updateLastTime(helper));
    }

    /**
     * 更新最近画图标签
     */
    private void updateLastTime(BaseViewHolder helper) {
        // The position may be stale or absent while the holder is being moved; any exception is
        // printed and the label is left as it was.
        try {
            ColorThemeItem item = getItem(helper.getAdapterPosition() - getHeaderLayoutCount());
            if (item != null) {
                helper.setVisible(R.id.last_time, TextUtils.equals(item.getThemeId(), ThemeDataHelper.getLastUpdateThemeId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主题分类是本地画过 添加新画过的
     */
    public void onThemeDataChanged(String themeId, boolean hasPaint) {
        // The item comes from the helper rather than the list, so the row receives the latest
        // data; an unknown id is logged and nothing changes.
        ColorThemeItem item = ThemeDataHelper.getThemeItem(themeId);
        if (item == null) {
            KidsLogUtil.d(KidsLogTag.DrawColor, "onThemeDataChanged > %s", themeId);
            return;
        }
        int targetIndex = -1;
        // The previously updated theme loses its label; if it is the same theme being updated, it
        // is blanked so no hide event is posted for it.
        String max = ThemeDataHelper.getPreUpdateThemeId();
        if (TextUtils.equals(max, themeId)) {
            max = "";
        }
        // Each row is scanned. Posting an event makes every attached holder recompute its label,
        // whichever row matched.
        for (int i = 0; i < getItemCount(); i++) {
            ColorThemeItem data = getItem(i);
            if (data != null) {
                if (TextUtils.equals(data.getThemeId(), max)) {
                    KidsRxBus.post(new ThemeLastTimeEvent(max, false));
                }
                if (TextUtils.equals(data.getThemeId(), themeId)) {
                    if (hasPaint) {
                        setData(i, item);
                    } else {
                        KidsRxBus.post(new ThemeLastTimeEvent(themeId, true));
                    }
                    // If the id appears more than once, the last matching index is kept.
                    targetIndex = i;
                }
            }
        }
        if (isLocalClassify) {
            if (targetIndex >= 0) {
                remove(targetIndex);
            }
            // The cover dynamic URL is cleared on the item before it is reinserted at index 0. An
            // item missing from the list is still added.
            item.setCoverDynamicUrl("");
            addData(0, item);
            // getRecyclerView() must be non-null here, meaning the adapter is attached to a list.
            getRecyclerView().scrollToPosition(0);
        }
    }
}
