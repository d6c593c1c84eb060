/*
 * Integer render modes for a brush: 0 paints with color and 1 erases.
 */
package com.ralbetec.jalnoren.color.core.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface BrushRenderMode {
  int PEN_COLOR = 0;
  int PEN_ERASER = 1;
  /**
   * Repeats the annotation constants; both sets must keep the same numbers.
   */
  final class Companion {
    private Companion() {
    }
    public static final int PEN_COLOR = 0;
    public static final int PEN_ERASER = 1;
    static final Companion instance = new Companion();
  }
  @NotNull BrushRenderMode.Companion companion = BrushRenderMode.Companion.instance;
}
