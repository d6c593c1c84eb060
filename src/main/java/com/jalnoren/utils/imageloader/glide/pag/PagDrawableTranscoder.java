/*
 * Glide transcoder that turns a decoded PAGFile resource into a PagDrawable resource. The logging
 * methods forward to LogExtKt, and the main tag comes from ImageLogHelper. transcode wraps the
 * PAGFile in a new PagDrawable and returns a PagFileResource that also receives the original
 * resource.
 */
package com.jalnoren.utils.imageloader.glide.pag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.jalnoren.utils.imageloader.glide.ImageLogHelper;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.LogExtKt;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import org.libpag.PAGFile;

/**
 * Pag文件转换
 */
public class PagDrawableTranscoder implements ResourceTranscoder<PAGFile, PagDrawable>, IImageLog {

    @Override
    public boolean appendBracket() {
        return LogExtKt.appendBracket(this);
    }

    @Override
    public String getFormat(String format) {
        return LogExtKt.getFormat(this, format);
    }

    @Override
    public void le(String format, Object... args) {
        LogExtKt.le(this, format, args);
    }

    @Override
    public void li(String format, Object... args) {
        LogExtKt.li(this, format, args);
    }

    @Override
    public void log(String format, Object... args) {
        LogExtKt.log(this, format, args);
    }

    @Override
    public void lw(String format, Object... args) {
        LogExtKt.lw(this, format, args);
    }

    @Override
    public KidsLogTag mainTag() {
        return ImageLogHelper.mainTag(this);
    }

    @Override
    public void printStackTrace(Throwable e) {
        LogExtKt.printStackTrace(this, e);
    }

    @Override
    public String subTag() {
        return LogExtKt.subTag(this);
    }

    @Nullable
    @Override
    public Resource<PagDrawable> transcode(@NonNull Resource<PAGFile> toTranscode, @NonNull Options options) {
        li("PagDrawableTranscoder#transcode");
        // The drawable is built on this same PAGFile object. The source resource is handed to
        // PagFileResource along with it rather than dropped.
        PAGFile pagFile = toTranscode.get();
        return new PagFileResource(new PagDrawable(pagFile), toTranscode);
    }
}
