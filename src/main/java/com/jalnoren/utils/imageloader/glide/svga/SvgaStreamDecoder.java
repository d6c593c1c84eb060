/*
 * Glide ResourceDecoder for SVGA. handles accepts a stream whose first two bytes pass
 * SvgaParser.isSvgaStream. decode inflates and decodes the stream into a MovieEntity through
 * SvgaParser.parseMovie, and that MovieEntity is the input type SvgaDrawableTranscoder expects.
 * The requested width and height are not used.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.IOException;
import java.io.InputStream;

public class SvgaStreamDecoder implements ResourceDecoder<InputStream, MovieEntity>, IImageLog {


    @Nullable
    @Override
    public Resource<MovieEntity> decode(@NonNull InputStream source, int width, int height,
                                        @NonNull Options options) throws IOException {
        log("SvgaStreamDecoder2#decode");
        // A null entity and any exception both end in returning null, which tells Glide this
        // decoder produced nothing for the stream.
        try {
            MovieEntity entity = SvgaParser.parseMovie(source);
            if (entity != null) {
                return new SimpleResource<>(entity);
            } else {
                lw("SvgaStreamDecoder2 entity == null");
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
        return null;
    }


    @Override
    public boolean handles(@NonNull InputStream source,
                           @NonNull Options options) throws IOException {
        boolean svgaHeader = SvgaParser.isSvgaStream(source);
        log("SvgaStreamDecoder2#handles isSvgaHeader = %s", svgaHeader);
        return svgaHeader;
    }

}
