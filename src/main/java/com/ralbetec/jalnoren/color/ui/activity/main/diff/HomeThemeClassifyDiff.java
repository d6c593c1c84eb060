/*
 * Supplies the list-diff rules for category items on the main screen: two items are the same entry
 * when their area IDs match, and an entry counts as unchanged only when both its area ID and its
 * default icon match.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.diff;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;

import java.util.List;

/**
 * 主界面 - 类型的差异化
 */
public class HomeThemeClassifyDiff extends BaseQuickDiffCallback<ColorThemeClassifyItem> {

    /**
     * The list may be null, as the annotation allows, and becomes the new side of the diff.
     */
    public HomeThemeClassifyDiff(@Nullable List<ColorThemeClassifyItem> newList) {
        super(newList);
    }

    /**
     * 通过 areItemsTheSame() 回调判断两个对象是否代表相同的 Item
     */
    @Override
    protected boolean areItemsTheSame(@NonNull ColorThemeClassifyItem oldItem, @NonNull ColorThemeClassifyItem newItem) {
        // TextUtils.equals treats two null IDs as equal, so two items that both lack an area ID
        // are paired as the same entry.
        return TextUtils.equals(oldItem.getAreaID(), newItem.getAreaID());
    }

    /**
     * 通过 areContentsTheSame() 判断是否相同 Item 的数据有变化
     */
    @Override
    protected boolean areContentsTheSame(@NonNull ColorThemeClassifyItem oldItem, @NonNull ColorThemeClassifyItem newItem) {
        // The area ID is checked again alongside the icon, so a changed icon under the same ID
        // gives false and that row is rebound.
        boolean result = (TextUtils.equals(oldItem.getAreaID(), newItem.getAreaID()) &&
                TextUtils.equals(oldItem.getDefaultIcon(), newItem.getDefaultIcon()));
        // Each comparison result is logged under the Network tag, keyed by the new item's area ID.
        KidsLogUtil.d(KidsLogTag.Network, "areContentsTheSame %s %s", newItem.getAreaID(), result);
        return result;
    }
}
