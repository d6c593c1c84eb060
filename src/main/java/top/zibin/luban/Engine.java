/*
 * The constructor reads only the image bounds. compress() then decodes a downsampled copy, rotates
 * JPEG input, encodes it at quality 60 and writes the bytes to the target file. The provider's
 * open() is called again for every read, up to four times in all, so it must return a fresh stream
 * from the start on each call.
 */
package top.zibin.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image read from an {@link InputStreamProvider} into a target file.
 */
class Engine {

    // source of the image
    private InputStreamProvider srcImg;
    // target file
    private File tagImg;
    // write PNG instead of JPEG
    private boolean usePng;
    // source width
    private int srcWidth;
    // source height
    private int srcHeight;

    Engine(InputStreamProvider inputStreamProvider, File file, boolean usePng) throws IOException {
        this.tagImg = file;
        this.srcImg = inputStreamProvider;
        this.usePng = usePng;

        // 读取 bitmap 大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills only outWidth and outHeight without allocating any pixel memory.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeStream(inputStreamProvider.open(), null, options);
        // These are raw sizes; computeSize() later rounds odd values up to even.
        this.srcWidth = options.outWidth;
        this.srcHeight = options.outHeight;
    }

    // 旋转图片
    private Bitmap rotatingImage(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    // Picks the decode sample size from the source dimensions and aspect ratio.
    private int computeSize() {
        // Example: 3001x2000 becomes 3002x2000 before the two sides are compared.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = ((float) shortSide / longSide);
        // Ratio above 9:16: 4000x3000 gives scale 0.75 and longSide 4000, which is under 4990, so
        // the result is 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                // Reached for a longSide of 10240 and up, and also for exactly 4990, which gives
                // 4990/1280 = 3; 12800 gives 10.
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Ratio above 1:2 up to 9:16: 1920x1080 has scale exactly 0.5625, so the result is
            // 1920/1280 = 1.
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // Thin images: 1000x4000 gives scale 0.25 and divisor 5120, and 4000/5120 rounds up to
            // 1; a zero side gives scale 0 and a result of 0.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSize();

        Bitmap tagBitmap = BitmapFactory.decodeStream(srcImg.open(), null, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Rotation is attempted only when Checker reports JPEG data, using the degrees Checker
        // reads from yet another stream.
        if (Checker.SINGLE.isJPG(srcImg.open())) {
            tagBitmap = rotatingImage(tagBitmap, Checker.SINGLE.getOrientation(srcImg.open()));
        }
        tagBitmap.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        tagBitmap.recycle();

        // Opening the stream truncates any existing target, and the finally block closes it even
        // if write throws.
        FileOutputStream fos = new FileOutputStream(tagImg);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();

        return tagImg;
    }
}
