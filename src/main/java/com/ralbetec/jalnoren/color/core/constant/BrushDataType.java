/*
 * String names for the brush tools: pen, eraser, seal, roller and bucket. Source retention means
 * the annotation is dropped at compile time, while the constants stay usable.
 */
package com.ralbetec.jalnoren.color.core.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface BrushDataType {
  @NotNull String PEN = "pen";
  @NotNull String ERASER = "eraser";
  @NotNull String SEAL = "seal";
  @NotNull String ROLLER = "roller";
  @NotNull String BUCKET = "bucket";
  /**
   * Repeats each constant for Kotlin-style access; a new tool must be added here with the same
   * value as on the annotation.
   */
  final class Companion {
    private Companion() {
    }
    @NotNull public static final String PEN = "pen";
    @NotNull public static final String ERASER = "eraser";
    @NotNull public static final String SEAL = "seal";
    @NotNull public static final String ROLLER = "roller";
    @NotNull public static final String BUCKET = "bucket";
    static final Companion instance = new Companion();
  }
  /**
   * Single shared holder through which the Companion constants are reached.
   */
  @NotNull BrushDataType.Companion companion = BrushDataType.Companion.instance;
}
