/*
 * Reaches a Downsampler decode overload through reflection so that a custom ImageReaderExt can
 * feed it image data. A static initializer looks the method up once, taking the reader parameter
 * type from the first interface that ImageReaderExt implements. If that fails, decodeMethod is
 * null and both entry points report the path as unavailable. Decoders call prefersRgb565 first and
 * then decodeDownsampled, which wraps the stream in a RewindableImageReader so header, orientation
 * and pixels can each be read from the start.
 */
package com.jalnoren.utils.imageloader.glide.low;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.ImageReaderExt;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import timber.log.Timber;

/**
 * 自定义Downsampler解码帮助类
 */
final class LowDownsampleHelper {

    /**
     * 解码格式选择
     */
    static final Option<DecodeFormat> decodeFormatOption =
            Option.memory(
                    "com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeFormat");

    /**
     * 反射获取的Downsampler#decode方法，第一个参数为ImageReaderExt实现的接口；获取失败时为null
     */
    static Method decodeMethod;

    static {
        try {
            Class downsamplerClazz = Downsampler.class;
            // Depends on the wanted interface being listed first. A class with no interfaces makes
            // this index throw, which the catch below absorbs.
            Class readerClazz = ImageReaderExt.class.getInterfaces()[0];
            decodeMethod = downsamplerClazz.getDeclaredMethod("decode", new Class[]{readerClazz, int.class, int.class, Options.class, Downsampler.DecodeCallbacks.class});
            // Lets invoke call the method whatever its declared access level.
            decodeMethod.setAccessible(true);
        } catch (Exception e) {
            Timber.e(e);
            // Null marks the reflective path as unavailable, so prefersRgb565 returns false and
            // callers go straight to the public decode.
            decodeMethod = null;
        }
    }

    /**
     * 反射方式调用Downsampler.decode()
     *
     * @param downsampler 自定义的Downsampler
     * @param is 解码输入流
     * @param imageHeaderParsers 图片头解析器
     * @param byteArrayPool 字节数组池
     * @param requestedWidth 请求的图片宽度
     * @param requestedHeight 请求的图片高度
     * @param options 解码选项
     * @param callbacks 解码完成回调
     * @return 解码结果，反射不可用、非RGB_565或解码失败时为null
     */
    @Nullable
    static Resource<Bitmap> decodeDownsampled(Downsampler downsampler, InputStream is, List<ImageHeaderParser> imageHeaderParsers, ArrayPool byteArrayPool, int requestedWidth, int requestedHeight, Options options,
                                              Downsampler.DecodeCallbacks callbacks) {
        if (decodeMethod == null) {
            return null;
        }
        // Only an exact PREFER_RGB_565 value takes this path; any other format, or an unset
        // option, falls through to the null return.
        if (options.get(decodeFormatOption) == DecodeFormat.PREFER_RGB_565) {
            RewindableImageReader rewindableImageReader = new RewindableImageReader(is, imageHeaderParsers, byteArrayPool);
            try {
                // Exceptions thrown inside decode arrive wrapped by invoke. They are logged and
                // turned into a null result so the caller can fall back instead of failing.
                Resource<Bitmap> resource = (Resource<Bitmap>) decodeMethod.invoke(downsampler, rewindableImageReader, requestedWidth, requestedHeight, options, callbacks);
                if (resource != null) {
                    return resource;
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        return null;
    }

    /**
     * Same two checks that guard decodeDownsampled, so callers can decide up front whether a
     * reflective attempt is worth making.
     */
    static boolean prefersRgb565(Options options) {
        if (decodeMethod == null) {
            return false;
        }

        return options.get(decodeFormatOption) == DecodeFormat.PREFER_RGB_565;
    }

    /**
     * 基于可回退输入流的ImageReaderExt实现，PNG_A按PNG处理
     */
    static final class RewindableImageReader implements ImageReaderExt {
        /**
         * Buffers data as it is read, so each rewindAndGet hands back a stream positioned at the
         * first byte again.
         */
        private final InputStreamRewinder dataRewinder;
        private final ArrayPool byteArrayPool;
        private final List<ImageHeaderParser> parsers;

        RewindableImageReader(
                InputStream is, final List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
            this.byteArrayPool = Preconditions.checkNotNull(byteArrayPool);
            this.parsers = Preconditions.checkNotNull(parsers);
            dataRewinder = new InputStreamRewinder(is, byteArrayPool);
        }

        @Override
        @Nullable
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // Rewinds before decoding, so pixel decoding sees the whole image even after header
            // probes. BitmapFactory returns null when it cannot decode the data.
            return BitmapFactory.decodeStream(dataRewinder.rewindAndGet(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            ImageHeaderParser.ImageType result = ImageHeaderParserUtils.getType(
                    parsers, dataRewinder.rewindAndGet(), byteArrayPool);
            // PNG_A reports alpha while PNG does not, so this mapping makes the Downsampler treat
            // every PNG as opaque when it picks the bitmap config.
            if (result == ImageHeaderParser.ImageType.PNG_A) {
                return ImageHeaderParser.ImageType.PNG;
            }
            return result;
        }

        @Override
        public int getImageOrientation() throws IOException {
            return ImageHeaderParserUtils.getOrientation(
                    parsers, dataRewinder.rewindAndGet(), byteArrayPool);
        }

        @Override
        public void stopGrowingBuffers() {
            // Delegates to the rewinder so its mark limits stop expanding once the header has been
            // read.
            dataRewinder.fixMarkLimits();
        }
    }
}
