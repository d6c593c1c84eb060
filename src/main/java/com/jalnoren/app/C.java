/*
 * Holds the fixed product ids for one-time Play purchases and a list of all five.
 */
package com.jalnoren.app;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App-wide constants.
 */
public final class C {

    private C() {
    }

    /**
     * One-time (in-app) Play products; each unlocks one part of the app.
     */
    public static final class InAppProduct {

        public static final String ARTWORK = "princess_artwork";
        public static final String TEXTURE = "princess_texture";
        public static final String STYLE_STUDIO = "princess_stylestudio";
        public static final String ACCESSORY_DESIGN = "princess_accessorydesign";
        public static final String DECO_SHOP = "princess_decoshop";

        /**
         * A read-only list of the five ids in declaration order; a new product id must also be
         * added here, or this list will not include it.
         */
        public static final List<String> IN_APP_PRODUCTS = Collections.unmodifiableList(
                Arrays.asList(ARTWORK, TEXTURE, STYLE_STUDIO, ACCESSORY_DESIGN, DECO_SHOP));

        private InAppProduct() {
        }
    }
}
