/*
 * Gives static access to three EmbeddingBackend.Companion operations: getting the backend for a
 * Context, installing a decorator and resetting, each forwarding with no added logic.
 */
package androidx.window.embedding;

import android.content.Context;

import androidx.annotation.RestrictTo;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Static wrappers, each delegating to the shared EmbeddingBackend.Companion object.
 */
public final class oo0u3007OOu3007O8 {
    static {
        // Reading Companion here makes EmbeddingBackend initialize whenever this class
        // initializes.
        EmbeddingBackend.Companion companion = EmbeddingBackend.Companion;
    }

    /**
     * Returns whatever Companion.getInstance gives for this context; nothing is cached in this
     * class.
     */
    @JvmStatic
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    @NotNull
    public static EmbeddingBackend O8〇oO8〇88(@NotNull Context context) {
        return EmbeddingBackend.Companion.getInstance(context);
    }

    /**
     * Forwards the decorator unchanged to Companion.overrideDecorator, with no checks here.
     */
    @JvmStatic
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public static void 〇Ooo(@NotNull EmbeddingBackendDecorator decorator) {
        EmbeddingBackend.Companion.overrideDecorator(decorator);
    }

    /**
     * Forwards to Companion.reset; how that affects later getInstance results is decided there.
     */
    @JvmStatic
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public static void 〇O8() {
        EmbeddingBackend.Companion.reset();
    }
}
