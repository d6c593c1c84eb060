/*
 * A process-wide singleton that turns an ImageLoadConfig into Glide requests. Each view load gets
 * a RequestManager for the view through requestManager, builds a request of the chosen decode
 * type, and passes it through apply. apply maps the config onto RequestOptions and can wrap an
 * ImageLoaderListener before the request goes into the view. loadBitmap works without a view,
 * using the given context or the one stored by init, and delivers the decoded bitmap through a
 * custom target. showDefaultPic is shared state read on every apply, so changing it affects only
 * later loads.
 */
package com.ralbetec.jalnoren.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralbetec.jalnoren.core.image.listener.BitmapLoaderListener;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

/**
 * Image loading on top of Glide, driven by an ImageLoadConfig. Blur, grayscale and rotate
 * settings are not applied (Glide has no such transformations built in).
 */
public final class ImageLoaderManager {

    /**
     * Created eagerly, so every caller shares one context and one showDefaultPic setting.
     */
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private Context context;
    private boolean showDefaultPic = true;

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, so the singleton never holds the Activity passed in.
        // loadBitmap uses it as a fallback.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * With true, images without their own placeholder show a light grey one while loading.
     */
    public void setShowDefaultPic(boolean showDefaultPic) {
        this.showDefaultPic = showDefaultPic;
    }

    /**
     * Resource loads take no listener, and a view whose activity is gone is skipped.
     */
    public void loadImage(ImageView view, int resId, @Nullable ImageLoadConfig config) {
        RequestManager rm = requestManager(view);
        if (rm == null) {
            return;
        }
        apply(rm.load(resId), config, null).into(view);
    }

    public void loadImage(ImageView view, String url, @Nullable ImageLoadConfig config) {
        loadImage(view, url, config, null);
    }

    public void loadImage(ImageView view, String url, @Nullable ImageLoadConfig config, @Nullable ImageLoaderListener listener) {
        RequestManager rm = requestManager(view);
        if (rm == null) {
            return;
        }
        // asBitmap is checked before asGif, so a config with both set decodes a bitmap. With
        // neither set, a Drawable request is used.
        if (config != null && config.isAsBitmap()) {
            apply(rm.asBitmap().load(url), config, listener).into(view);
        } else if (config != null && config.isAsGif()) {
            apply(rm.asGif().load(url), config, listener).into(view);
        } else {
            apply(rm.load(url), config, listener).into(view);
        }
    }

    /**
     * Always decodes as a GIF, whatever the config's type flags say.
     */
    public void loadGif(ImageView view, String url, @Nullable ImageLoadConfig config, @Nullable ImageLoaderListener listener) {
        RequestManager rm = requestManager(view);
        if (rm == null) {
            return;
        }
        apply(rm.asGif().load(url), config, listener).into(view);
    }

    /**
     * Loads the image at its original size and hands over the bitmap.
     */
    public void loadBitmap(Context ctx, String url, @NonNull BitmapLoaderListener listener) {
        // The caller's context takes priority. With neither that nor init's context available, the
        // listener gets onError at once, on the caller's thread.
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            listener.onError();
            return;
        }
        // A CustomTarget built without a size asks Glide for the image's original dimensions.
        Glide.with(c).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onError();
            }

            // Nothing to release here, because the target keeps no reference to the bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Nullable
    private RequestManager requestManager(ImageView view) {
        // A null result makes every view load return quietly without calling any listener.
        try {
            return Glide.with(view);
        } catch (IllegalArgumentException e) {
            // the view's activity is already destroyed
            return null;
        }
    }

    /**
     * Maps config onto RequestOptions and the listener onto a RequestListener, then returns the
     * builder ready for into(). A null config still gets the grey placeholder when showDefaultPic
     * is on.
     */
    private <T> RequestBuilder<T> apply(RequestBuilder<T> builder, @Nullable ImageLoadConfig config,
                                         @Nullable ImageLoaderListener listener) {
        RequestOptions options = new RequestOptions();
        if (config != null) {
            // Placeholder order is the config's own resource, else light grey if showDefaultPic is
            // on, else none. For example, resId 0 with showDefaultPic true gives the grey
            // drawable.
            if (config.getPlaceHolderResId() != 0) {
                options = options.placeholder(config.getPlaceHolderResId());
            } else if (showDefaultPic) {
                options = options.placeholder(new ColorDrawable(Color.LTGRAY));
            }
            if (config.getErrorResId() != 0) {
                options = options.error(config.getErrorResId());
            }
            if (config.getDiskCache() != null) {
                options = options.diskCacheStrategy(config.getDiskCache());
            }
            if (config.getPriority() != null) {
                options = options.priority(config.getPriority());
            }
            // Always set, so the default of false keeps memory caching on.
            options = options.skipMemoryCache(config.isSkipMemoryCache());
            if (config.getSize() != null) {
                options = options.override(config.getSize().width, config.getSize().height);
            }
            // Circle crop takes precedence. Rounded corners need both the flag and a positive
            // radius.
            if (config.isCropCircle()) {
                options = options.circleCrop();
            } else if (config.isRoundedCorners() && config.getRoundedCornerRadius() > 0) {
                options = options.transform(new RoundedCorners(config.getRoundedCornerRadius()));
            }
            // Only factors strictly between 0 and 1 are used. With 0.25, a second request loads
            // the same source at a quarter of the size and shows until the full image arrives. The
            // clone keeps that preview request separate from the main builder.
            if (config.getThumbnail() > 0 && config.getThumbnail() < 1) {
                builder = builder.thumbnail(builder.clone().sizeMultiplier(config.getThumbnail()));
            }
        } else if (showDefaultPic) {
            options = options.placeholder(new ColorDrawable(Color.LTGRAY));
        }
        // The options are applied after the thumbnail clone is taken, so they go onto the main
        // request.
        builder = builder.apply(options);
        if (listener != null) {
            builder = builder.listener(new RequestListener<T>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<T> target, boolean isFirstResource) {
                    listener.onError();
                    // Returning false lets Glide still show its error handling on the target after
                    // the listener is told.
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull T resource, @NonNull Object model, Target<T> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess();
                    // Returning false lets Glide put the resource into the view as usual.
                    return false;
                }
            });
        }
        return builder;
    }
}
