package com.ralbetec.jalnoren.color.data.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListEmptyState implements ListUiState {

    @NotNull
    public static final ListEmptyState INSTANCE = new ListEmptyState();

    /**
     * The singleton typed for any item type, since a Java class cannot implement
     * ListUiState&lt;Nothing&gt; the way a Kotlin object does.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> ListUiState<T> of() {
        return (ListUiState<T>) INSTANCE;
    }
    
    private ListEmptyState() {
    }

    /**
     * Any ListEmptyState equals any other. The private constructor leaves INSTANCE as the only
     * one, and the fixed hash matches that.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ListEmptyState)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return -123161420;
    }

    @NotNull
    @Override
    public String toString() {
        return "ListEmptyState";
    }
}
