package androidx.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Static form of HasDefaultViewModelProviderFactory's default creation extras, as the
 * Application calls it: an owner that keeps no extras of its own gets the empty set.
 */
public final class u3007oO_2 {
    private u3007oO_2() {
    }

    @NonNull
    public static CreationExtras O8〇oO8〇88(@NonNull HasDefaultViewModelProviderFactory owner) {
        return CreationExtras.Empty.INSTANCE;
    }
}
