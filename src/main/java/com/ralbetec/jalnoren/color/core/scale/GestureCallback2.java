package com.ralbetec.jalnoren.color.core.scale;

import org.jetbrains.annotations.NotNull;

public interface GestureCallback2 {

    /**
     * Empty default bodies for Java implementers. onActionUp has none, so every implementer must
     * supply it.
     */
    final class DefaultImpls {
        public static void onScale(@NotNull GestureCallback2 callback, float scaleFactor, float focusX, float focusY) {
        }

        public static void onScroll(@NotNull GestureCallback2 callback, float x, float y, float distanceX, float distanceY, boolean isFling) {
        }

        public static void onSingleTapUp(@NotNull GestureCallback2 callback, float x, float y) {
        }
    }

    void onActionUp();

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScroll(float x, float y, float distanceX, float distanceY, boolean isFling);

    void onSingleTapUp(float x, float y);
}
