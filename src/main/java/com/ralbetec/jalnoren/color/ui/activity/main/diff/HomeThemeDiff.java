/*
 * Supplies the list-diff rules for theme items on the main screen: entries are identified by theme
 * ID and count as changed when the picture URL or the local picture path differs.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.diff;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;

import java.util.List;

/**
 * 主界面 - 主题的差异化
 */
public class HomeThemeDiff extends BaseQuickDiffCallback<ColorThemeItem> {

    public HomeThemeDiff(@Nullable List<ColorThemeItem> newList) {
        super(newList);
    }

    /**
     * 通过 areItemsTheSame() 回调判断两个对象是否代表相同的 Item
     */
    @Override
    protected boolean areItemsTheSame(@NonNull ColorThemeItem oldItem, @NonNull ColorThemeItem newItem) {
        // Two null theme IDs compare equal under TextUtils.equals, so such items are paired as the
        // same entry.
        return TextUtils.equals(oldItem.getThemeId(), newItem.getThemeId());
    }

    /**
     * 通过 areContentsTheSame() 判断是否相同 Item 的数据有变化
     */
    @Override
    protected boolean areContentsTheSame(@NonNull ColorThemeItem oldItem, @NonNull ColorThemeItem newItem) {
        // All three fields must match. For example, a theme whose local picture path goes from
        // null to a file path returns false here, so its row is rebound.
        return (TextUtils.equals(oldItem.getThemeId(), newItem.getThemeId()) &&
                TextUtils.equals(oldItem.getPicUrl(), newItem.getPicUrl()) &&
                TextUtils.equals(oldItem.getLocalPicPath(), newItem.getLocalPicPath()));
    }
}
