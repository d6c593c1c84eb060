/*
 * Compares an old and a new list of ColorThemeClassifyItem, with the new list given at
 * construction. Items with equal area IDs count as the same entry. Such an entry counts as
 * unchanged only if its default icon string also matches. Each content comparison is logged.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.diff;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.jalnoren.utils.log.LogTags;
import com.jalnoren.utils.log.Logger;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import java.util.List;

/**
 * 首页主题分类排序对比工具
 */
public class HomeThemeClassifyDiff extends BaseQuickDiffCallback<ColorThemeClassifyItem> {

    public HomeThemeClassifyDiff(@Nullable List<ColorThemeClassifyItem> newList) {
        super(newList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull ColorThemeClassifyItem oldItem, @NonNull ColorThemeClassifyItem newItem) {
        // TextUtils.equals treats two nulls as equal, so items that all lack an area ID match one
        // another.
        return TextUtils.equals(oldItem.getAreaID(), newItem.getAreaID());
    }

    @Override
    protected boolean areContentsTheSame(@NonNull ColorThemeClassifyItem oldItem, @NonNull ColorThemeClassifyItem newItem) {
        // The area ID check repeats areItemsTheSame. For an item with the same ID, only a
        // different default icon marks it as changed, so changes to other fields are not seen.
        boolean isSame = TextUtils.equals(oldItem.getAreaID(), newItem.getAreaID())
                && TextUtils.equals(oldItem.getDefaultIcon(), newItem.getDefaultIcon());
        // Logs the new item's area ID and the result under the Network tag, once for every content
        // comparison.
        Logger.d(LogTags.Network,"areContentsTheSame %s %s", newItem.getAreaID(), isSame);
        return isSame;
    }
}
