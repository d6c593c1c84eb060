/*
 * Overrides putRecycledView as public and hands each holder unchanged to NoDetachRecycledViewPool,
 * adding no behavior of its own.
 */
package com.ralbetec.jalnoren.color.ui.activity.main;

import androidx.recyclerview.widget.NoDetachRecycledViewPool;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.Nullable;

/**
 * RecycledViewPool 暴露 putRecycledView 方法
 */
public final class CustomRecycledViewPool extends NoDetachRecycledViewPool {
    @Override
    public void putRecycledView(@Nullable RecyclerView.ViewHolder scrap) {
        super.putRecycledView(scrap);
    }
}
