/*
 * Glide decoder that loads a PAGFile from a file on disk. handles reads the file's first bytes,
 * compares them to PagSignatureChecker.pagSignature and logs the outcome. decode then loads the
 * file by absolute path through PAGFile.Load and wraps it in a SimpleResource. The IImageLog
 * methods forward to the shared logging helpers.
 */
package com.jalnoren.utils.imageloader.glide.pag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.jalnoren.utils.imageloader.glide.ImageLogHelper;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.LogExtKt;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.libpag.PAGFile;

/**
 * pag文件解码器
 */
public class PagFileDecoder implements ResourceDecoder<File, PAGFile>, IImageLog {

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
    public Resource<PAGFile> decode(@NonNull File source, int width, int height, @NonNull Options options)
            throws IOException {
        // Logs each decode with its source file.
        lw("PagFileDecoder source = %s", source);
        // Only the path is passed on, so the PAG library reads the file itself and no bytes are
        // loaded here.
        return new SimpleResource<>(PAGFile.Load(source.getAbsolutePath()));
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) throws IOException {
        // try-with-resources closes the stream even if reading throws. A missing or unreadable
        // file surfaces as an IOException from this method instead of returning false.
        try (FileInputStream stream = new FileInputStream(source)) {
            // One slot per signature byte, so only the file's leading bytes are checked.
            byte[] readPagSignature = new byte[PagSignatureChecker.pagSignature.length];
            stream.read(readPagSignature);

            // Both arrays have the signature's length, so this is a byte-by-byte match.
            boolean isPagFile = Arrays.equals(PagSignatureChecker.pagSignature, readPagSignature);
            li("PagFileDecoder#handles source = %s, isPagFile = %s", source, isPagFile);
            return isPagFile;
        }
    }
}
