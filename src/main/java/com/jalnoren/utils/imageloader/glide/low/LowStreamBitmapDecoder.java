/*
 * Decodes an InputStream into a Bitmap and tries the reflective RGB_565 path from
 * LowDownsampleHelper before the regular Downsampler decode. The source is wrapped in three
 * layers: a RecyclableBufferedInputStream unless it already is one, an
 * ExceptionPassthroughInputStream that records read errors, and a MarkEnforcingInputStream. The
 * same outer stream and the same callbacks serve both attempts. StreamDecodeCallbacks fixes the
 * buffer's mark limit once bounds are read and rethrows any recorded read error after decoding.
 * The finally block releases the wrappers created here whether decoding returns or throws.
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
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流的BitmapDecoder，RGB_565时优先使用反射方式解码
 */
public class LowStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final Registry registry;
    private final ArrayPool byteArrayPool;

    public LowStreamBitmapDecoder(Downsampler downsampler, Registry registry,
                               ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.registry = registry;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource<Bitmap> decode(
            @NonNull InputStream source, final int requestedWidth, final int requestedHeight,
            @NonNull Options options) throws IOException {
        final RecyclableBufferedInputStream bufferedStream;
        final boolean ownsBufferedStream;
        // A buffered stream passed in by the caller is reused and left to the caller; only a
        // stream created here is released at the end.
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(source, byteArrayPool);
            ownsBufferedStream = true;
        }

        // Obtained from a pool, so it must be released on every exit, which the finally block
        // does.
        final ExceptionPassthroughInputStream exceptionStream =
                ExceptionPassthroughInputStream.obtain(bufferedStream);
        // Keeps reads within the current mark limit so that a later reset can still return to the
        // mark.
        final MarkEnforcingInputStream invalidatingStream =
                new MarkEnforcingInputStream(exceptionStream);
        StreamDecodeCallbacks callbacks = new StreamDecodeCallbacks(bufferedStream, exceptionStream);
        try {
            if (LowDownsampleHelper.prefersRgb565(options)) {
                // 优先使用反射的方式解码，失败后使用常规方法解码
                Resource<Bitmap> resource = LowDownsampleHelper.decodeDownsampled(downsampler, invalidatingStream, registry.getImageHeaderParsers(), byteArrayPool, requestedWidth, requestedHeight, options, callbacks);
                if (resource != null) {
                    return resource;
                } else {
                    // The failed attempt consumed data, so the stream goes back to its mark before
                    // the regular decode reads it again.
                    invalidatingStream.reset();
                }
            }

            return downsampler.decode(invalidatingStream, requestedWidth, requestedHeight, options, callbacks);
        } finally {
            // Runs after both a returned result and a thrown exception, so the pooled wrapper is
            // always given back.
            exceptionStream.release();
            if (ownsBufferedStream) {
                bufferedStream.release();
            }
        }
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return downsampler.handles(source);
    }

    static class StreamDecodeCallbacks implements Downsampler.DecodeCallbacks {
        private final RecyclableBufferedInputStream bufferedStream;
        private final ExceptionPassthroughInputStream exceptionStream;

        StreamDecodeCallbacks(RecyclableBufferedInputStream bufferedStream,
                              ExceptionPassthroughInputStream exceptionStream) {
            this.bufferedStream = bufferedStream;
            this.exceptionStream = exceptionStream;
        }

        @Override
        public void onObtainBounds() {
            // After the bounds pass, fixing the mark limit stops the buffer from growing further
            // for the full pixel decode.
            bufferedStream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled)
                throws IOException {
            // An IOException recorded during reads becomes a thrown error here. Any bitmap already
            // produced goes back to the pool first so it is not left unreturned.
            IOException e = exceptionStream.getException();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                throw e;
            }
        }
    }
}
