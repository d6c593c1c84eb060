/*
 * Decodes a ByteBuffer into a Bitmap for Glide. When the options ask for RGB_565 and
 * LowDownsampleHelper found its reflective decode method, it first tries that path over a stream
 * view of the buffer. If that path yields null, the buffer is reset to the mark set on entry and a
 * fresh stream goes to the regular Downsampler decode. The buffer's mark is the state that lets
 * the second attempt start where the first one did.
 */
package com.jalnoren.utils.imageloader.glide.low;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ByteBuffer数据的BitmapDecoder，RGB_565时优先使用反射方式解码
 */
public class LowByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    /**
     * Callbacks that do nothing on bounds or on completion; this single static instance is passed
     * to both decode paths.
     */
    private static final Downsampler.DecodeCallbacks EMPTY_CALLBACKS =
            new Downsampler.DecodeCallbacks() {
                @Override
                public void onObtainBounds() {

                }

                @Override
                public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) { }
            };

    private final Downsampler downsampler;
    private final Registry registry;
    private final ArrayPool byteArrayPool;

    public LowByteBufferBitmapDecoder(Downsampler downsampler, Registry registry,
                                   ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.registry = registry;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource<Bitmap> decode(
            @NonNull ByteBuffer source, final int requestedWidth, final int requestedHeight,
            @NonNull Options options) throws IOException {
        ((Buffer) source).mark();
        // Reading the stream advances the buffer's position, which is why the mark above must be
        // set before any attempt.
        InputStream is = ByteBufferUtil.toStream(source);
        if (LowDownsampleHelper.prefersRgb565(options)) {
            // 优先使用反射的方式解码，失败后使用常规方法解码
            Resource<Bitmap> resource = LowDownsampleHelper.decodeDownsampled(downsampler, is, registry.getImageHeaderParsers(), byteArrayPool, requestedWidth, requestedHeight, options, EMPTY_CALLBACKS);
            // Null means the reflective attempt failed or produced nothing. The old stream is
            // already consumed, so the buffer returns to its mark and is wrapped again before the
            // fallback.
            if (resource != null) {
                return resource;
            } else {
                ((Buffer) source).reset();
                is = ByteBufferUtil.toStream(source);
            }
        }
        return downsampler.decode(is, requestedWidth, requestedHeight, options, EMPTY_CALLBACKS);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // Support is decided only by the Downsampler's check; the options are not consulted.
        return downsampler.handles(source);
    }
}
