package com.ralbetec.jalnoren.color.data.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 全部加载完成
 */
public final class ListLoadMoreFinal implements ListLoadMoreUiState {

    @NotNull
    public static final ListLoadMoreFinal INSTANCE = new ListLoadMoreFinal();

    /**
     * The singleton typed for any item type, since a Java class cannot implement
     * ListLoadMoreUiState&lt;Nothing&gt; the way a Kotlin object does.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> ListLoadMoreUiState<T> of() {
        return (ListLoadMoreUiState<T>) INSTANCE;
    }

    private ListLoadMoreFinal() {
    }

    /**
     * Equality is by type only. With a private constructor INSTANCE is the sole value, hence the
     * constant hash code.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ListLoadMoreFinal)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return -891843221;
    }

    @NotNull
    @Override
    public String toString() {
        return "ListLoadMoreFinal";
    }
}
