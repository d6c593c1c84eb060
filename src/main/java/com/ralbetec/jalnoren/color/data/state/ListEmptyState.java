package com.ralbetec.jalnoren.color.data.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListEmptyState implements ListUiState {

    @NotNull
    public static final ListEmptyState INSTANCE = new ListEmptyState();
    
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
