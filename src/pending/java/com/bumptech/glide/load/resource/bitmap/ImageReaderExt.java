package com.bumptech.glide.load.resource.bitmap;

/**
 * Project glue placed in Glide's package: makes Glide's package-private ImageReader interface
 * implementable from the app (the low-memory decoders in com.jalnoren.utils.imageloader.glide.low
 * pass their own reader to Downsampler by reflection).
 */
public interface ImageReaderExt extends ImageReader {
}
