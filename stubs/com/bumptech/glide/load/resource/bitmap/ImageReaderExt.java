// Library-package class the project imports but Glide 4.16 lacks: a public face of Glide's
// package-private ImageReader, so project code can implement the reader that
// Downsampler.decode(ImageReader, ...) takes (LowDownsampleHelper reaches it through
// ImageReaderExt.class.getInterfaces()[0]).
package com.bumptech.glide.load.resource.bitmap;

public interface ImageReaderExt extends ImageReader {
}
