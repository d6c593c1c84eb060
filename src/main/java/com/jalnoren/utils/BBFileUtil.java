package com.jalnoren.utils;

import android.content.Intent;

/**
 * Intents for picking files.
 */
public final class BBFileUtil {

    private BBFileUtil() {
    }

    /**
     * Lets the user pick one image from the gallery.
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }
}
