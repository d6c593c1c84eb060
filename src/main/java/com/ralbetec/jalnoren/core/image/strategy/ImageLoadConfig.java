/*
 * Holds the settings for one ImageLoaderManager load as an immutable object. The nested Builder
 * gathers them with chained setters. build passes the builder to the private constructor, which
 * copies each field, so configs already built keep their values when the builder is changed and
 * reused. ImageLoaderManager reads the decode-type flags to choose the request and the rest in its
 * apply step. There, a zero resource id or radius, a thumbnail factor outside (0, 1), or a null
 * size, strategy or priority means that setting is not applied.
 */
package com.ralbetec.jalnoren.core.image.strategy;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How ImageLoaderManager loads one image: the decode type (bitmap, drawable, gif ...),
 * placeholder and error images, transformations, caching and priority. Built with Builder.
 */
public class ImageLoadConfig {

    /**
     * Target size in px; the image is decoded at this size instead of the view's.
     */
    public static class OverrideSize {
        /**
         * Pixels passed unchanged to Glide's override. Both fields are final, so a size object
         * shared by several configs cannot change under any of them.
         */
        public final int width;
        public final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 0 means no placeholder of its own; ImageLoaderManager then uses light grey when
     * showDefaultPic is on.
     */
    private final int placeHolderResId;
    /**
     * 0 leaves the error image unset for the request.
     */
    private final int errorResId;
    /**
     * loadImage with a URL checks this before asGif, so this flag wins when both are set.
     */
    private final boolean asBitmap;
    private final boolean asDrawable;
    private final boolean asGif;
    private final boolean asSvg;
    private final boolean asWebp;
    private final boolean blur;
    private final boolean cropCircle;
    private final int cropType;
    private final int crossDuration;
    /**
     * Null is allowed, and apply then leaves Glide's own strategy in place.
     */
    private final DiskCacheStrategy diskCache;
    private final boolean grayscale;
    /**
     * Null is allowed, and apply then leaves Glide's own priority in place.
     */
    private final Priority priority;
    private final boolean rotate;
    private final int roundingRadius;
    private final int rotateDegree;
    private final int roundedDirection;
    /**
     * Null means no override, so Glide sizes the decode from the target view.
     */
    private final OverrideSize size;
    private final String tag;
    /**
     * Passed to Glide on every load; false keeps the memory cache in use.
     */
    private final boolean skipMemoryCache;
    /**
     * Only values strictly between 0 and 1 take effect, as the size multiplier of a preview
     * request. For example, 0.5 loads a half-size preview first.
     */
    private final float thumbnail;
    private final String thumbnailUrl;
    private final boolean roundedCorners;
    /**
     * Pixels handed to Glide's RoundedCorners. It is used only when roundedCorners is true, the
     * value is above 0, and cropCircle is false.
     */
    private final int roundedCornerRadius;
    private final boolean crossFade;

    /**
     * Copies each builder field one by one. The OverrideSize is stored by reference rather than
     * copied.
     */
    private ImageLoadConfig(Builder b) {
        this.placeHolderResId = b.placeHolderResId;
        this.errorResId = b.errorResId;
        this.asBitmap = b.asBitmap;
        this.asDrawable = b.asDrawable;
        this.asGif = b.asGif;
        this.asSvg = b.asSvg;
        this.asWebp = b.asWebp;
        this.blur = b.blur;
        this.cropCircle = b.cropCircle;
        this.cropType = b.cropType;
        this.crossDuration = b.crossDuration;
        this.diskCache = b.diskCache;
        this.grayscale = b.grayscale;
        this.priority = b.priority;
        this.rotate = b.rotate;
        this.roundingRadius = b.roundingRadius;
        this.rotateDegree = b.rotateDegree;
        this.roundedDirection = b.roundedDirection;
        this.size = b.size;
        this.tag = b.tag;
        this.skipMemoryCache = b.skipMemoryCache;
        this.thumbnail = b.thumbnail;
        this.thumbnailUrl = b.thumbnailUrl;
        this.roundedCorners = b.roundedCorners;
        this.roundedCornerRadius = b.roundedCornerRadius;
        this.crossFade = b.crossFade;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsDrawable() {
        return asDrawable;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsSvg() {
        return asSvg;
    }

    public boolean isAsWebp() {
        return asWebp;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public int getCropType() {
        return cropType;
    }

    public int getCrossDuration() {
        return crossDuration;
    }

    public DiskCacheStrategy getDiskCache() {
        return diskCache;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean isRotate() {
        return rotate;
    }

    public int getRoundingRadius() {
        return roundingRadius;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public int getRoundedDirection() {
        return roundedDirection;
    }

    /**
     * Null when no override size was set on the builder.
     */
    @Nullable
    public OverrideSize getSize() {
        return size;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    @Nullable
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    /**
     * These defaults apply for any setter that is not called: no placeholder or error image, no
     * transforms, no size override, AUTOMATIC disk caching and NORMAL priority.
     */
    public static class Builder {
        private int placeHolderResId = 0;
        private int errorResId = 0;
        private boolean asBitmap;
        private boolean asDrawable;
        private boolean asGif;
        private boolean asSvg;
        private boolean asWebp;
        private boolean blur;
        private boolean cropCircle;
        private int cropType = 0;
        private int crossDuration = 0;
        private DiskCacheStrategy diskCache = DiskCacheStrategy.AUTOMATIC;
        private boolean grayscale;
        private Priority priority = Priority.NORMAL;
        private boolean rotate;
        private int roundingRadius = 0;
        private int rotateDegree = 0;
        private int roundedDirection = 0;
        private OverrideSize size;
        private String tag;
        private boolean skipMemoryCache;
        /**
         * 0 keeps the thumbnail preview off unless setThumbnail gives a value inside (0, 1).
         */
        private float thumbnail = 0f;
        private String thumbnailUrl;
        private boolean roundedCorners;
        private int roundedCornerRadius = 0;
        private boolean crossFade;

        /**
         * Passing 0 clears a placeholder set earlier, which brings back the grey default when
         * showDefaultPic is on.
         */
        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * Every setter returns this so calls can be chained. None of them validate, so
         * out-of-range values are kept and filtered only where the loader reads them.
         */
        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setAsDrawable(boolean asDrawable) {
            this.asDrawable = asDrawable;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setAsSvg(boolean asSvg) {
            this.asSvg = asSvg;
            return this;
        }

        public Builder setAsWebp(boolean asWebp) {
            this.asWebp = asWebp;
            return this;
        }

        public Builder setBlur(boolean blur) {
            this.blur = blur;
            return this;
        }

        public Builder setCropCircle(boolean cropCircle) {
            this.cropCircle = cropCircle;
            return this;
        }

        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder setCrossDuration(int crossDuration) {
            this.crossDuration = crossDuration;
            return this;
        }

        /**
         * Null turns the strategy off, leaving Glide's default for the request.
         */
        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setGrayscale(boolean grayscale) {
            this.grayscale = grayscale;
            return this;
        }

        /**
         * Null likewise leaves Glide's default priority.
         */
        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setRotate(boolean rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder setRoundingRadius(int roundingRadius) {
            this.roundingRadius = roundingRadius;
            return this;
        }

        public Builder setRotateDegree(int rotateDegree) {
            this.rotateDegree = rotateDegree;
            return this;
        }

        public Builder setRoundedDirection(int roundedDirection) {
            this.roundedDirection = roundedDirection;
            return this;
        }

        /**
         * The object is stored, not copied, so configs built from this builder share it.
         */
        public Builder setSize(OverrideSize size) {
            this.size = size;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        /**
         * Not checked here; 0, negative values, and values of 1 and above are ignored when the
         * load is built.
         */
        public Builder setThumbnail(float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        /**
         * Has an effect only together with setRoundedCorners(true) and without circle crop.
         */
        public Builder setRoundedCornerRadius(int roundedCornerRadius) {
            this.roundedCornerRadius = roundedCornerRadius;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        /**
         * Each call makes a new config with its own copy of the fields, so one builder can serve
         * as a template for several loads.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
