/*
 * Defines the two package-type codes, with a source-only IntDef so lint can flag other ints passed
 * where @PackageType is required.
 */
package com.ralbetec.android.config.library.mode;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppPackageTypeMode {
    public static final int PHONE = 1;
    public static final int WORLD = 2;

    @IntDef({PHONE, WORLD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PackageType {
    }
}
