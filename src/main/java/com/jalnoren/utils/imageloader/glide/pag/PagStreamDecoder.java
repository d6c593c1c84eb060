/*
 * Glide decoder that turns an InputStream into a PAGFile. Glide calls handles first, which leaves
 * the header check to PagSignatureChecker.isPagStream. decode then reads the whole stream into
 * memory and passes the bytes to PAGFile.Load. The requested width and height are only logged;
 * they do not affect the result.
 */
package com.jalnoren.utils.imageloader.glide.pag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.libpag.PAGFile;

public class PagStreamDecoder implements ResourceDecoder<InputStream, PAGFile>, IImageLog {

    @Nullable
    @Override
    public Resource<PAGFile> decode(@NonNull InputStream input, int width, int height,
                                    @NonNull Options options) throws IOException {
        lw("PagStreamDecoder width = %s, height = %s", width, height);
        // 一次性读取整个 InputStream 内容
        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream(input.available())) {
            byte[] data = new byte[8192];
            int nRead;
            // read returns -1 at end of stream, so each chunk of up to 8192 bytes is appended
            // until then; a 20000-byte stream takes three reads of 8192, 8192 and 3616.
            while ((nRead = input.read(data)) >= 0) {
                buffer.write(data, 0, nRead);
            }
            byte[] fileBytes = buffer.toByteArray();
            // PAGFile.Load receives the complete file as one array, which is why the loop must
            // drain the stream first.
            return new SimpleResource<>(PAGFile.Load(fileBytes));
        }
    }

    @Override
    public boolean handles(@NonNull InputStream source,
                           @NonNull Options options) throws IOException {
        return PagSignatureChecker.isPagStream(source);
    }
}
