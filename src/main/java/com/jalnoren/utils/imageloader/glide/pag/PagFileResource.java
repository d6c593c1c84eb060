/*
 * Wraps a PagDrawable as a Glide Resource while keeping the decoded PAGFile resource it was made
 * from. The size Glide accounts for is the source's size, and recycling releases both.
 */
package com.jalnoren.utils.imageloader.glide.pag;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import org.libpag.PAGFile;

/**
 * Glide resource of a PagDrawable; keeps the decoded PAGFile resource it was made from and
 * recycles both together.
 */
public class PagFileResource implements Resource<PagDrawable> {

    private final PagDrawable drawable;
    private final Resource<PAGFile> source;

    public PagFileResource(@NonNull PagDrawable drawable, @NonNull Resource<PAGFile> source) {
        this.drawable = drawable;
        this.source = source;
    }

    @NonNull
    @Override
    public Class<PagDrawable> getResourceClass() {
        return PagDrawable.class;
    }

    @NonNull
    @Override
    public PagDrawable get() {
        return drawable;
    }

    @Override
    public int getSize() {
        return source.getSize();
    }

    @Override
    public void recycle() {
        // The drawable is cleared first, so after recycling its getPagFile returns null and no
        // longer points at the released source.
        drawable.onClear();
        source.recycle();
    }
}
