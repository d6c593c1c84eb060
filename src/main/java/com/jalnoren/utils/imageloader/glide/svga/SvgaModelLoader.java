/*
 * Glide ModelLoader that accepts String models judged to be SVGA. It reuses whatever
 * String-to-InputStream loader Glide has registered, so the fetched stream is handed on as an
 * InputStreamWrapper. Factory.build obtains that delegate from MultiModelLoaderFactory.
 * buildLoadData first stores the model and requested size in the Options, where
 * SvgaDrawableTranscoder later reads MODEL_OPTION. It then wraps the delegate's DataFetcher in
 * InputStreamFetcher, which passes loading, cleanup, cancel and data source through to it and
 * changes only the type given to the callback.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.KidsPathHelper;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.jalnoren.utils.imageloader.glide.IImageLog;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class SvgaModelLoader implements ModelLoader<String, InputStreamWrapper>, IImageLog {

    private final ModelLoader<String, InputStream> delegate;

    public SvgaModelLoader(ModelLoader<String, InputStream> delegate) {
        this.delegate = delegate;
    }

    /**
     * Asset and remote models are judged from the path alone by KidsPathHelper.isSvga. Local files
     * are judged by reading their first two bytes through SvgaParser.isSvgaFile.
     */
    @Override
    public boolean handles(@NonNull String model) {
        if (KidsPathHelper.isGlideAssetFile(model)) {
            log("SvgaModelLoader#handles model = %s isAssetsFile ", model);
            return KidsPathHelper.isSvga(model);
        } else if (KidsPathHelper.isLocalFile(model)) {
            return SvgaParser.isSvgaFile(model);
        }
        // 网络来的区别不了
        return KidsPathHelper.isSvga(model);
    }

    @Nullable
    @Override
    public LoadData<InputStreamWrapper> buildLoadData(
            @NonNull String model, int width, int height,
            @NonNull Options options) {

        // The options are written before the delegate is asked, so the model and size travel with
        // this load to the later decode and transcode steps.
        options.set(KidsGlideImageLoader.MODEL_OPTION, model);
        options.set(KidsGlideImageLoader.WIDTH_OPTION, width);
        options.set(KidsGlideImageLoader.HEIGHT_OPTION, height);

        LoadData<InputStream> loadData = delegate.buildLoadData(model, width, height, options);
        // When the delegate cannot load this model, null is passed on unchanged.
        if (loadData == null) return null;
        DataFetcher<InputStream> fetcher = loadData.fetcher;
        // The delegate's sourceKey is kept, so the cache key for the source is the one the
        // delegate chose.
        return new LoadData<>(
                loadData.sourceKey,
                new InputStreamFetcher(fetcher)
        );
    }

    /**
     * Adapter fetcher: it owns no stream itself and only converts the delegate's InputStream
     * result into an InputStreamWrapper.
     */
    private static class InputStreamFetcher implements DataFetcher<InputStreamWrapper>, IImageLog {

        private final DataFetcher<InputStream> fetcher;

        private InputStreamFetcher(DataFetcher<InputStream> fetcher) {
            this.fetcher = fetcher;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<?
                             super InputStreamWrapper> callback) {
            log("SvgaFileFetcher#loadData");
            fetcher.loadData(priority, new DataCallback<InputStream>() {
                @Override
                public void onDataReady(@Nullable InputStream data) {
                    // A null stream is reported as a failure, so a wrapper around null never
                    // reaches the callback.
                    if (data == null) {
                        callback.onLoadFailed(new IllegalStateException("load data is null"));
                        return;
                    }
                    try {
                        log("SvgaFileFetcher#loadData#onReady");
                        callback.onDataReady(new InputStreamWrapper(data));
                    } catch (Exception e) {
                        callback.onLoadFailed(e);
                    }
                }

                @Override
                public void onLoadFailed(@NonNull Exception e) {
                    callback.onLoadFailed(e);
                }
            });
        }

        @Override
        public void cleanup() {
            fetcher.cleanup();
        }

        @Override
        public void cancel() {
            fetcher.cancel();
        }

        @NonNull
        @Override
        public Class<InputStreamWrapper> getDataClass() {
            // Must match the ModelLoader's data type so Glide selects encoders and decoders for
            // InputStreamWrapper.
            return InputStreamWrapper.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The data source is the delegate's, so Glide's caching decisions follow where the
            // bytes actually came from.
            return fetcher.getDataSource();
        }
    }

    public static class Factory implements ModelLoaderFactory<String, InputStreamWrapper> {

        @NonNull
        @Override
        public ModelLoader<String, InputStreamWrapper> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The delegate is whichever registered loader Glide builds for String to InputStream.
            return new SvgaModelLoader(multiFactory.build(String.class, InputStream.class));
        }

        /**
         * There are no resources to release, so teardown is empty.
         */
        @Override
        public void teardown() {

        }
    }
}
