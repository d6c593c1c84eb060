/*
 * Glide transcoder that wraps a decoded SVGA MovieEntity in an SvgaDrawableWrapper, together with
 * the movie's view-box size and a cache directory for the model. The model string comes from
 * MODEL_OPTION, which SvgaModelLoader.buildLoadData writes into the Options.
 * SVGACache.buildCacheKey turns it into a key, and KidsPathHelper maps the key to a directory that
 * is created before the wrapper receives it.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.File;

public class SvgaDrawableTranscoder implements ResourceTranscoder<MovieEntity, SvgaDrawableWrapper>, IImageLog {

    @Nullable
    @Override
    public Resource<SvgaDrawableWrapper> transcode(@NonNull Resource<MovieEntity> toTranscode,
                                                   @NonNull Options options) {
        MovieEntity entity = toTranscode.get();
        String model = options.get(KidsGlideImageLoader.MODEL_OPTION);
        lw("SvgaDrawableTranscoder2#transcode model = %s", model);
        // A missing model is replaced with an empty string so buildCacheKey never receives null.
        if (model == null) {
            model = "";
        }
        // intValue truncates the view-box size, so a width of 750.6 becomes 750.
        int width = entity.params.viewBoxWidth.intValue();
        int height = entity.params.viewBoxHeight.intValue();

        SVGACache instance = SVGACache.INSTANCE;
        String cacheKey = instance.buildCacheKey(model);
        File cacheDir = KidsPathHelper.buildSvgaParseCacheDir(cacheKey);
        // The directory is made to exist before the wrapper is built, so anything the wrapper
        // writes there has a place to go.
        FileUtils.createOrExistsDir(cacheDir);

        return new SimpleResource<>(new SvgaDrawableWrapper(entity, width, height, cacheDir));
    }
}
