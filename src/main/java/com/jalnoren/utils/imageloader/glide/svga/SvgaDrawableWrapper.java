/*
 * Holds a decoded SVGA movie, its size and the folder its images were unpacked to, so that the
 * movie can pass through Glide as a Drawable. It draws nothing; its only visible behaviour is
 * reporting the given width and height as its intrinsic size, so views can measure it.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.File;

/**
 * Carries a decoded SVGA movie through Glide; KidsImageView turns it into an SVGADrawable. Draws
 * nothing itself.
 */
public class SvgaDrawableWrapper extends Drawable {

    public final MovieEntity movieEntity;
    /**
     * Returned as the intrinsic width and height below; the constructor accepts them without
     * checks.
     */
    public final int width;
    public final int height;
    /**
     * Folder the movie's images are unpacked to.
     */
    public final File cacheFile;

    public SvgaDrawableWrapper(MovieEntity movieEntity, int width, int height, File cacheFile) {
        this.movieEntity = movieEntity;
        this.width = width;
        this.height = height;
        this.cacheFile = cacheFile;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Empty on purpose of the type: drawing is left to whatever the movie is turned into.
     */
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
        // Always translucent, whatever the movie contains.
        return PixelFormat.TRANSLUCENT;
    }
}
