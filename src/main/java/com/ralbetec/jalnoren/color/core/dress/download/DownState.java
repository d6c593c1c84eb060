/*
 * Defines six int download states, UNKNOWN 0 through FAIL 5, as a source-only annotation that
 * marks ints such as the stored downState value without any runtime check.
 */
package com.ralbetec.jalnoren.color.core.dress.download;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.LOCAL_VARIABLE, ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface DownState {
    public static final int FAIL = 5;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int SUCCESS = 4;
    public static final int UNKNOWN = 0;
    public static final int WAIT = 1;
}
