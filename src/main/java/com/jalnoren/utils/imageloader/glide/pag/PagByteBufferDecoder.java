/*
 * Glide decoder that turns a ByteBuffer holding PAG data into a PAGFile, accepting only buffers
 * whose first bytes match PagSignatureChecker's signature. The IImageLog methods forward to
 * LogExtKt and ImageLogHelper so the class logs under the image loader's tags. decode copies the
 * buffer into a byte array, passes it to PAGFile.Load and wraps the result in a SimpleResource.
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

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.libpag.PAGFile;

/**
 * ByteBuffer数据的pag图片解码器
 */
public class PagByteBufferDecoder implements ResourceDecoder<ByteBuffer, PAGFile>, IImageLog {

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
    public Resource<PAGFile> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        // Sized from the limit. After the rewind, get copies bytes from zero up to the limit, and
        // the second rewind leaves the buffer readable from the start again.
        byte[] array = new byte[source.limit()];
        ((Buffer) source).rewind();
        source.get(array);
        ((Buffer) source).rewind();

        log("PagByteBufferDecoder#decode width = %s, height = %s", width, height);

        // The loaded file is wrapped as returned, with no check of the result.
        return new SimpleResource<>(PAGFile.Load(array));
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        // The signature check rewinds the buffer before and after it reads, so a later decode
        // still sees all of the data.
        return PagSignatureChecker.isPagBuffer(source);
    }
}
