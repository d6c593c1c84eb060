/*
 * Source-retained int annotation listing community list item types, COMMON 0 and RANKING 1. Java
 * code reads the interface constants, and Kotlin code reads the same two values through the
 * Companion holder.
 */
package com.ralbetec.jalnoren.color.data.item;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface CommunityItemType {

    /**
     * 普通item
     */
    int COMMON = 0;
    /**
     * 排行项item
     */
    int RANKING = 1;

    /**
     * The single Companion instance that Kotlin code accesses as CommunityItemType.Companion.
     */
    @NotNull
    Companion Companion = com.ralbetec.jalnoren.color.data.item.CommunityItemType.Companion.$$INSTANCE;

    /**
     * Repeats the interface constants; its values must be kept equal to them by hand.
     */
    final class Companion {

        public static final int COMMON = 0;

        public static final int RANKING = 1;

        static final Companion $$INSTANCE = new Companion();

        /**
         * The private constructor leaves $$INSTANCE as the only instance.
         */
        private Companion() {
        }
    }
}
