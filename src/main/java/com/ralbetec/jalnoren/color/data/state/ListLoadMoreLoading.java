package com.ralbetec.jalnoren.color.data.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 加载中
 */
public final class ListLoadMoreLoading implements ListLoadMoreUiState {

    @NotNull
    public static final ListLoadMoreLoading INSTANCE = new ListLoadMoreLoading();

    /**
     * The singleton typed for any item type, since a Java class cannot implement
     * ListLoadMoreUiState&lt;Nothing&gt; the way a Kotlin object does.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> ListLoadMoreUiState<T> of() {
        return (ListLoadMoreUiState<T>) INSTANCE;
    }

    private ListLoadMoreLoading() {
    }

    /**
     * All ListLoadMoreLoading objects compare equal. Only INSTANCE can exist, so a constant hash
     * code keeps equals and hashCode consistent.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ListLoadMoreLoading)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return -1172929551;
    }

    @NotNull
    @Override
    public String toString() {
        return "ListLoadMoreLoading";
    }
}
