package com.jalnoren.utils.imageloader.glide.pag;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.libpag.PAGFile;

/**
 * Carries a loaded PAGFile through Glide to KidsImageView, which plays it in a PagView; the
 * drawable itself draws nothing.
 */
public class PagDrawable extends Drawable {

    @Nullable
    private PAGFile pagFile;

    public PagDrawable(@Nullable PAGFile pagFile) {
        this.pagFile = pagFile;
    }

    /**
     * Null after onClear.
     */
    @Nullable
    public PAGFile getPagFile() {
        return pagFile;
    }

    /**
     * Drops the file once the load is cleared.
     */
    public void onClear() {
        pagFile = null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
