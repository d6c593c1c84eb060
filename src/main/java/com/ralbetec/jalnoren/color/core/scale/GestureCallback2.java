/*
 * Receives scale, scroll, single-tap and action-up events as plain floats. DefaultImpls gives the
 * first three empty bodies, so an implementer can forward to them to ignore those events.
 */
package com.ralbetec.jalnoren.color.core.scale;

import org.jetbrains.annotations.NotNull;

public interface GestureCallback2 {

    final class DefaultImpls {
        public static void onScale(@NotNull GestureCallback2 callback, float scaleFactor, float focusX, float focusY) {
        }

        public static void onScroll(@NotNull GestureCallback2 callback, float x1, float y1, float x2, float y2, boolean isStart) {
        }

        public static void onSingleTapUp(@NotNull GestureCallback2 callback, float x, float y) {
        }
    }

    /**
     * This method has no default body, so every implementer must handle it.
     */
    void onActionUp();

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScroll(float x1, float y1, float x2, float y2, boolean isStart);

    void onSingleTapUp(float x, float y);
}
