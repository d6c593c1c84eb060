/*
 * Numbers the three config dialog types 1 to 3 and declares a source-only IntDef so lint can flag
 * other ints where @DialogType is used.
 */
package com.ralbetec.android.config.library.mode;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DialogTypeMode {
    public static final int UPDATE = 1;
    public static final int GRAY_RELEASE = 2;
    public static final int COMMENT = 3;

    @IntDef({UPDATE, GRAY_RELEASE, COMMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }
}
