/*
 * Compares an old and a new list of ColorThemeItem, with the new list given at construction.
 * Entries are matched by theme ID. A matched entry counts as changed when its picture URL or its
 * local picture path differs.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.diff;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import java.util.List;

/**
 * 首页主题排序对比工具
 */
public class HomeThemeDiff extends BaseQuickDiffCallback<ColorThemeItem> {

    public HomeThemeDiff(@Nullable List<ColorThemeItem> newList) {
        super(newList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ColorThemeItem oldItem, @NonNull ColorThemeItem newItem) {
        // Two items with null theme IDs count as the same entry, because TextUtils.equals returns
        // true for two nulls.
        return TextUtils.equals(oldItem.getThemeId(), newItem.getThemeId());
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ColorThemeItem oldItem, @NonNull ColorThemeItem newItem) {
        // The local path is compared as well as the URL, so a theme whose local path is set or
        // cleared counts as changed even when its URL stays the same.
        return TextUtils.equals(oldItem.getThemeId(), newItem.getThemeId())
                && TextUtils.equals(oldItem.getPicUrl(), newItem.getPicUrl())
                && TextUtils.equals(oldItem.getLocalPicPath(), newItem.getLocalPicPath());
    }
}
