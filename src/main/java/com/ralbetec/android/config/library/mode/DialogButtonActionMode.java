/*
 * Names the four button action codes as string constants, with a source-only StringDef that lets
 * lint flag other strings where @ButtonAction is used.
 */
package com.ralbetec.android.config.library.mode;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DialogButtonActionMode {
    public static final String SOFT_UPDATE = "SoftUpdate";
    public static final String MANDATORY_UPDATE = "MandatoryUpdate";
    public static final String NO_REMIND = "NoRemind";
    public static final String TARGET_COMMENT = "TargetComment";

    @StringDef({SOFT_UPDATE, MANDATORY_UPDATE, NO_REMIND, TARGET_COMMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonAction {
    }
}
