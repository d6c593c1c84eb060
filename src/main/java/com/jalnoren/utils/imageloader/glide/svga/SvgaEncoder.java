/*
 * Glide Encoder that writes the raw stream inside an InputStreamWrapper to the given cache file.
 * It returns true once IOUtil.copy finishes. After an IOException it prints the stack trace and
 * returns false.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import androidx.annotation.NonNull;

import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SvgaEncoder implements Encoder<InputStreamWrapper>, IImageLog {

    @Override
    public boolean encode(@NonNull InputStreamWrapper data, @NonNull File file,
                          @NonNull Options options) {
        log("SvgaEncoder#decode");
        // try-with-resources closes the file stream on both success and failure.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            InputStream is = data.is;
            IOUtil.copy(is, fileOutputStream);
            return true;
        } catch (IOException e) {
            printStackTrace(e);
        }
        return false;
    }
}
