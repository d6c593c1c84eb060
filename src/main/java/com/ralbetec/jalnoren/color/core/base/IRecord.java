/*
 * Contract for a paint record: mask color, fill id and a sameness test.
 */
package com.ralbetec.jalnoren.color.core.base;

import org.jetbrains.annotations.Nullable;

public interface IRecord {

    int maskColor();

    long fillId();

    /**
     * 是否与另一个记录相同
     */
    boolean isTheSame(@Nullable IRecord o);
}
