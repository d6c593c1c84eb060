/*
 * Binds the theme grid for the coloring home page. Each theme item shows a picture, a title, a
 * new-item mark and a "last used" badge. When a theme's data changes, onThemeDataChanged either
 * replaces that item or posts StateEvent messages on KidsRxBus. Each holder subscribes to those
 * events while attached to the window and unsubscribes when detached, so only on-screen holders
 * refresh their badge. With pinToTop on, a theme whose picture is reset is moved to the top and
 * the list scrolls there.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter;

import screen.DimenUtil;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder.ThemeViewHolder;
import com.jalnoren.ralbetec.jalnoren.color.util.ui.MainThemeListHelper;
import com.jalnoren.utils.log.LogTags;
import com.jalnoren.utils.log.Logger;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import event.StateEvent;
import listener.ColorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂色--创意涂色Adapter
 */
public class ColorThemeAdapter extends BaseQuickAdapter<ColorThemeItem, ThemeViewHolder> {

    /**
     * Passed to bindPicture and updateNewTag on every bind; changing it does not rebind by itself,
     * so new values show on the next bind.
     */
    private int selectedIndex = 0;

    /**
     * Holds MainThemeListHelper.getItemWidth(), read once at construction and passed to
     * bindPicture.
     */
    private final int itemStyle;
    //是否启动置顶
    private final boolean pinToTop;

    public ColorThemeAdapter(boolean pinToTop) {
        super(R.layout.color_item_main_theme);
        this.pinToTop = pinToTop;
        itemStyle = MainThemeListHelper.getItemWidth();
    }

    /**
     * 刷新最近一次使用角标的状态
     */
    private void refreshLastTimeBadge(BaseViewHolder helper) {
        try {
            // The adapter position counts header rows, so the header count is subtracted to get
            // the data index; any exception here is printed and swallowed so a badge refresh
            // cannot crash the list.
            ColorThemeItem themeItem = getItem(helper.getAdapterPosition() - getHeaderLayoutCount());
            if (themeItem != null) {
                boolean isLastTime = TextUtils.equals(themeItem.getThemeId(), ThemeHelper.getLastThemeId());
                helper.setVisible(R.id.last_time, isLastTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ThemeViewHolder holder = super.onCreateViewHolder(parent, viewType);
        MainThemeListHelper.addThemeTitleView(holder);
        return holder;
    }

    @Override
    public void setNewData(@Nullable List<ColorThemeItem> data) {
        // Copies into a new ArrayList so later add/remove calls never change the caller's list;
        // null becomes an empty list.
        super.setNewData(data == null ? new ArrayList<>(0) : new ArrayList<>(data));
    }

    /**
     * 某个主题有数据更新,且是当前展示的主题
     */
    public void onThemeDataChanged(String themeId, boolean needResetPicture) {
        // Stays -1 when the theme is not in the list; the pin-to-top step then only inserts at 0.
        int themeIndex = -1;
        ColorThemeItem newData = ThemeHelper.findThemeItem(themeId);
        // An id that ThemeHelper cannot resolve is logged and ignored, leaving the list untouched.
        if (newData == null) {
            Logger.log(LogTags.DrawColor, "onThemeDataChanged > %s", themeId);
            return;
        }

        String selectedThemeId = ThemeHelper.getSelectedThemeId();
        if (TextUtils.equals(selectedThemeId, themeId)) {
            // When the changed theme is the selected one, the id is cleared so the loop does not
            // post a false event for it before its true event.
            selectedThemeId = "";
        }

        // Example: selected "A", changed "B", no picture reset: the loop posts StateEvent("A",
        // false) at A and StateEvent("B", true) at B. With a reset, B's item is replaced instead
        // of posting.
        for (int index = 0; index < getItemCount(); index++) {
            ColorThemeItem datum = getItem(index);
            if (datum != null) {
                if (TextUtils.equals(datum.getThemeId(), selectedThemeId)) {
                    KidsRxBus.post(new StateEvent(selectedThemeId, false));
                }

                if (TextUtils.equals(datum.getThemeId(), themeId)) {
                    if (needResetPicture) {
                        setData(index, newData);
                    } else {
                        KidsRxBus.post(new StateEvent(themeId, true));
                    }
                    themeIndex = index;
                }
            }
        }
        if (pinToTop && needResetPicture) {
            if (themeIndex >= 0) {
                // The replaced item is removed before reinserting newData at 0, so the theme does
                // not appear twice.
                remove(themeIndex);
            }
            newData.setCoverDynamicUrl("");    //置顶时去掉动态封面
            addData(0, newData);
            getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    protected void convert(@NonNull ThemeViewHolder helper, ColorThemeItem item) {
        helper.bindAdapter(this);
        //设置图片
        helper.bindPicture(item, itemStyle, selectedIndex);
        //设置是否最近使用
        boolean isLastTime = TextUtils.equals(item.getThemeId(), ThemeHelper.getLastThemeId());
        helper.setVisible(R.id.last_time, isLastTime);
        //跟随图框动态变化
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.getView(R.id.last_time).getLayoutParams();
        if (lp != null) {
            if (!TextUtils.isEmpty(item.getPhotoFramePath())) {
                // The badge sits further in when a photo frame is drawn; for example, at scale 1.5
                // the margins are 51 px with a frame and 15 px without.
                lp.rightMargin = (int) (34f * DimenUtil.getScale());
                lp.bottomMargin = (int) (34f * DimenUtil.getScale());
            } else {
                lp.rightMargin = (int) (10f * DimenUtil.getScale());
                lp.bottomMargin = (int) (10f * DimenUtil.getScale());
            }
        }
        //标记
        helper.updateNewTag(item, selectedIndex);
        //设置图片点击
        helper.addOnClickListener(R.id.theme_img);
        //设置title
        MainThemeListHelper.bindThemeTitle(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A ColorListener payload asks for a partial refresh: only the picture and new tag are
        // rebound, skipping title, badge and click setup. If the item cannot be found, the full
        // bind below runs.
        if (!payloads.isEmpty() && payloads.get(0) instanceof ColorListener) {
            ColorThemeItem item = getItem(position - getHeaderLayoutCount());
            if (item != null) {
                //设置图片
                holder.bindPicture(item, itemStyle, selectedIndex);
                //标记
                holder.updateNewTag(item, selectedIndex);
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ThemeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Refreshes the badge on attach because StateEvents posted while the view was detached
        // were not received.
        refreshLastTimeBadge(holder);
        // The event's contents are ignored; any StateEvent makes the holder recheck its badge
        // against ThemeHelper.getLastThemeId().
        KidsRxBus.subscribe(holder, StateEvent.class, event -> {
            onThemeRefresh(holder, event);
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ThemeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Ends the holder's subscription so a detached or recycled view no longer reacts to
        // events.
        KidsRxBus.unsubscribe(holder);
    }

    /**
     * RxBus回调：刷新最近使用角标
     */
    private void onThemeRefresh(ThemeViewHolder holder, StateEvent event) throws Exception {
        refreshLastTimeBadge(holder);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void unregister() {
        KidsRxBus.unsubscribe(this);
    }

    @Override
    public void bindViewClickListener(ThemeViewHolder holder) {
        super.bindViewClickListener(holder);
    }

}
