/*
 * String tags that mark a paint record as a brush stroke or a bucket fill.
 */
package com.ralbetec.jalnoren.color.core.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PaintRecordType {
  String BRUSH = "brush";
  String BUCKET = "bucket";
}
