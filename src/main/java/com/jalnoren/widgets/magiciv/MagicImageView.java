/*
 * Displays SVGA animations in an image view, loading them from an http(s) URL, a local file path
 * or an asset name. A load passes through loadImageBy, which for remote URLs tries a memory cache,
 * then a disk cache, then decodes from the network while a background task fills the cache. Each
 * decode reports to a SvgaParseListener, which installs the drawable only if the view's
 * current-URL tag still matches. View tags carry the shared state: the latest requested URL, and
 * the layout width and height saved before the first resize, which revertOriginLayoutParams
 * restores. In RecyclerView mode, playback follows MagicHelper's global switch and the
 * MagicPlayEnableEvent messages received while attached.
 */
package com.jalnoren.widgets.magiciv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.R;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.MagicPlayEnableEvent;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.jalnoren.widgets.magiciv.cache.LocalCacheUtils;
import com.jalnoren.widgets.magiciv.cache.MemoryCacheUtils;
import com.jalnoren.widgets.magiciv.cache.NetCacheUtils;
import com.jalnoren.widgets.magiciv.callback.LoadCallback;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralbetec.android.base.util.L;
import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URL;

public class MagicImageView extends SVGAImageView implements MagicImageLoader {

    public static final String TAG = "MagicImageView";

    /**
     * When true, frames are kept after stop or detach, and playback obeys MagicHelper and
     * MagicPlayEnableEvent; it is set from XML or through setUsedInRecyclerView.
     */
    private boolean                  isUsedInRecyclerView = false;
    private boolean                  isUseSelectableEffect = false;
    private boolean                  wasAnimatingWhenDetached = true;
    /**
     * Rounds the corners; it is bound to this view and its XML attributes in the constructor.
     */
    private AutoRoundViewHelper      helper;
    /**
     * Set by load to the URL whose decode was started, or to null when the decode could not start;
     * an asynchronous decode error does not reset it.
     */
    private String                   currentSvgaUrl;
    /**
     * Defaults to true; when false, the global playback switch and play/pause events are ignored,
     * and animations start on attach and on decode completion.
     */
    private boolean                  magicHelperEnable;

    public MagicImageView(@NonNull Context context) {
        this(context, null);
    }

    public MagicImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        magicHelperEnable = true;
        helper = new AutoRoundViewHelper();
        helper.bindView(this, attrs);
        init(attrs);
    }

    /**
     * 检查本地文件是否存在
     */
    private boolean checkIsLocalFile(String filePath) {
        // Any exception while building or checking the path counts as not local, which sends the
        // caller to the assets branch.
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resizes the layout to the aspect ratio given by a size=WxH query parameter, as in
     * ...?size=200x100; without a valid positive size it leaves the layout untouched. It runs
     * through post(), so measured sizes from the current layout pass are available.
     */
    private void dynamicSetViewSize(String svgaUrl) {
        int width = 0;
        int height = 0;
        Uri uri = Uri.parse(svgaUrl);
        String sizeStr = uri.getQueryParameter("size");
        if (!TextUtils.isEmpty(sizeStr)) {
            // Lower-casing lets 200X100 parse the same as 200x100; anything other than exactly two
            // parts is ignored.
            String arr[] = sizeStr.toLowerCase().split("x");
            if (arr.length == 2) {
                width = Integer.parseInt(arr[0]);
                height = Integer.parseInt(arr[1]);
            }
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        int layoutWidth = lp.width;
        int layoutHeight = lp.height;

        // The first resize saves the original layout width and height in tags; later calls start
        // from those saved values, not from sizes an earlier call wrote.
        if (getTag(R.id.tag_miv_layout_w) != null) {
            layoutWidth = (int) getTag(R.id.tag_miv_layout_w);
            layoutHeight = (int) getTag(R.id.tag_miv_layout_h);
        } else {
            setTag(R.id.tag_miv_layout_w, layoutWidth);
            setTag(R.id.tag_miv_layout_h, layoutHeight);
        }

        // 如果布局宽高都设置成 wrap_content
        if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutWidth && ViewGroup.LayoutParams.WRAP_CONTENT == layoutHeight) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Only an animation larger than the screen is shrunk: it is fitted to the screen width
            // keeping its ratio, then to the screen height if it is still too tall. On a 1080x1920
            // screen, size 2160x1000 becomes 1080x500.
            if (width > screenWidth || height > screenHeight) {
                int destWidth = screenWidth * width / width;
                int destHeight = screenWidth * height / width;
                if (destHeight > screenHeight) {
                    destWidth = screenHeight * width / height;
                    destHeight = screenHeight * height / height;
                }
                width = destWidth;
                height = destHeight;
            }
        } else {
            // 只要宽度设置成 wrap_content
            if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutWidth) {
                int measuredHeight = getMeasuredHeight();
                // Height is fixed, so width follows the ratio: a measured height of 300 with size
                // 200x100 gives 600x300.
                int destWidth = measuredHeight * width / height;
                width = destWidth;
                height = measuredHeight * height / height;
            } else if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutHeight) {
                // 只要高度设置成 wrap_content
                int measuredWidth = getMeasuredWidth();
                // Width is fixed, so height follows the ratio: a measured width of 300 with size
                // 200x100 gives 300x150.
                int destWidth = measuredWidth * width / width;
                int destHeight = measuredWidth * height / width;
                width = destWidth;
                height = destHeight;
            } else {
                // 宽高都设置成具体数字，优先使用测量后的宽高
                int measuredWidth = getMeasuredWidth();
                int measuredHeight = getMeasuredHeight();
                // When both dimensions are measured, the measured size wins and the ratio is not
                // applied; otherwise the missing side is derived from the measured one.
                if (measuredWidth > 0 && measuredHeight > 0) {
                    width = measuredWidth;
                    height = measuredHeight;
                } else {
                    if (measuredWidth <= 0) {
                        int destWidth = measuredHeight * width / height;
                        width = destWidth;
                        height = measuredHeight * height / height;
                    } else {
                        int destWidth = measuredWidth * width / width;
                        int destHeight = measuredWidth * height / width;
                        width = destWidth;
                        height = destHeight;
                    }
                }
            }
        }

        // LayoutParams are edited in place; toggling visibility through GONE requests a new
        // layout, so the new size is applied.
        lp.width = width;
        lp.height = height;
        setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Reads the inRecyclerView and useSelectableEffect XML attributes; absent attributes leave the
     * field defaults.
     */
    private void init(@Nullable AttributeSet attrs) {
        // in Recyclerview
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MagicImageView);
        if (ta.hasValue(R.styleable.MagicImageView_inRecyclerView)) {
            isUsedInRecyclerView = ta.getBoolean(R.styleable.MagicImageView_inRecyclerView, false);
            // In a RecyclerView, the view keeps its drawable after stopping or detaching instead
            // of clearing it.
            setClearsAfterStop(!isUsedInRecyclerView);
            setClearsAfterDetached(!isUsedInRecyclerView);
        }

        // 增加点击效果
        if (ta.hasValue(R.styleable.MagicImageView_useSelectableEffect)) {
            isUseSelectableEffect = ta.getBoolean(R.styleable.MagicImageView_useSelectableEffect, false);
            if (isUseSelectableEffect) {
                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectableItemBackground and sets it as the foreground, so
                // press feedback draws over the animation.
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                int[] attrBackgroundTips = {android.R.attr.selectableItemBackground};
                TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attrBackgroundTips);
                Drawable drawable = typedArray.getDrawable(0);
                typedArray.recycle();
                setForeground(drawable);
            }
        }

        ta.recycle();
    }

    /**
     * Returns true once a decode is underway; the result arrives later through SvgaParseListener.
     * Returns false for an empty string, a path that does not end in .svga, or an exception while
     * starting.
     */
    private boolean loadImageBy(final String svgaUrl, final LoadCallback callback) {
        // The tag is written before validation, so any earlier pending decode sees a different URL
        // and discards its result, even when this call fails.
        setTag(R.id.tag_miv_current_url, svgaUrl);

        if (TextUtils.isEmpty(svgaUrl)) {
            return false;
        }

        String lowerKey = svgaUrl.toLowerCase();
        int queryIndex = lowerKey.indexOf('?');
        String lowerPath = queryIndex >= 0 ? lowerKey.substring(0, queryIndex) : lowerKey;
        if (!lowerKey.endsWith(".svga") && !lowerPath.endsWith(".svga")) {
            return false;
        }

        SVGAParser parser = SVGAParser.Companion.shareParser();
        // Uses the shared parser, configured with a 300x300 frame size and this context on every
        // call.
        parser.setFrameSize(300, 300);
        parser.init(getContext());
        if (lowerKey.startsWith("http://") || lowerKey.startsWith("https://")) {
            try {
                // Remote URLs try the memory cache first, then the disk cache, whose hit is also
                // promoted into memory.
                File svgaFile = MemoryCacheUtils.getInstance().getFileFromMemory(svgaUrl);
                if (svgaFile != null) {
                    FileInputStream localCache = new FileInputStream(svgaFile.getAbsoluteFile());
                    L.i(TAG, "从内存中获取SVGA");
                    return loadSVGA(svgaUrl, localCache, callback, parser);
                } else {
                    svgaFile = LocalCacheUtils.getInstance().getFileFromLocal(svgaUrl);
                    if (svgaFile != null) {
                        FileInputStream localCache = new FileInputStream(svgaFile.getAbsoluteFile());
                        MemoryCacheUtils.getInstance().setFileToMemory(svgaUrl, svgaFile);
                        L.i(TAG, "从本地获取SVGA");
                        return loadSVGA(svgaUrl, localCache, callback, parser);
                    } else {
                        // On a cache miss, a background task fetches the file into the cache for
                        // later loads, while this load decodes straight from the URL; only this
                        // path resizes from the size parameter.
                        KidsThreadUtil.executeMore(() -> NetCacheUtils.getInstance().getFileFromNet(svgaUrl), "MagicImageView#loadImageBy");
                        post(() -> dynamicSetViewSize(svgaUrl));
                        parser.decodeFromURL(new URL(svgaUrl), new SvgaParseListener(this, svgaUrl, callback));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.toString());
                return false;
            }
        } else {
            // A string that is not a URL is treated as a file path if such a file exists, and
            // otherwise as an asset name.
            if (checkIsLocalFile(svgaUrl)) {
                // 内置SD卡
                try {
                    FileInputStream fis = new FileInputStream(svgaUrl);
                    loadSVGA(svgaUrl, fis, callback, parser);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // 内置Assets
                try {
                    parser.decodeFromAssets(svgaUrl, new SvgaParseListener(this, svgaUrl, callback));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Decodes from an opened cache or file stream, keyed by SVGACache's cache key for the URL;
     * returns false for a null stream or for a failure while starting the decode.
     */
    private boolean loadSVGA(String svgaUrl, FileInputStream local, LoadCallback callback, SVGAParser parser) {
        if (local == null) {
            return false;
        }
        try {
            parser.decodeFromInputStream(local, SVGACache.INSTANCE.buildCacheKey(svgaUrl), new SvgaParseListener(this, svgaUrl, callback), true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Restores the width and height saved by the first dynamicSetViewSize call; does nothing if no
     * size was ever saved.
     */
    private void revertOriginLayoutParams() {
        if (getTag(R.id.tag_miv_layout_w) == null) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) getTag(R.id.tag_miv_layout_w);
        lp.height = (int) getTag(R.id.tag_miv_layout_h);
        setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageResource(int resId) {
        stopAnimation(true);
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Any running SVGA animation is stopped before the new drawable is shown; onComplete also
        // routes its SVGADrawable through here, so the previous animation stops before the new one
        // starts.
        stopAnimation(true);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        stopAnimation(true);
        super.setImageBitmap(bm);
    }

    /**
     * It is read when a decode completes, on attach, and on each play event, so set it before
     * those happen.
     */
    public void setMagicHelperEnable(boolean enable) {
        magicHelperEnable = enable;
    }

    @Override
    public void load(String svgaUrl) {
        load(svgaUrl, null);
    }

    @Override
    public void load(final String svgaUrl, LoadCallback callback) {
        // A false return means the load never started: the layout is restored and the failure is
        // reported synchronously. Later decode failures come through SvgaParseListener.onError
        // instead.
        if (!loadImageBy(svgaUrl, callback)) {
            revertOriginLayoutParams();
            currentSvgaUrl = null;
            if (callback != null) {
                callback.onFail(svgaUrl);
            }
        } else {
            currentSvgaUrl = svgaUrl;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper gets the canvas before the superclass draws the content.
        if (helper != null) {
            helper.draw(canvas);
        }
        super.draw(canvas);
    }

    public void setRound(float radius) {
        if (helper != null) {
            helper.setRound(radius);
        }
    }

    public void setRound(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        if (helper != null) {
            helper.setRound(leftTop, rightTop, leftBottom, rightBottom);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animates on attach unless this is a RecyclerView item under MagicHelper control while
        // global playback is disabled.
        if (!isUsedInRecyclerView || !magicHelperEnable || MagicHelper.getInstance().isPlayEnable()) {
            startAnimation();
        }
        if (isUsedInRecyclerView) {
            // Listens on the main thread for global play switches while attached.
            KidsRxBus.registerMain(this, MagicPlayEnableEvent.class, e -> {
                if (!magicHelperEnable) {
                    return;
                }
                if (e.enable) {
                    resume();
                } else {
                    pause();
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
        // The flag is read again here, so it must still hold its value from attach for the
        // listener to be removed.
        if (isUsedInRecyclerView) KidsRxBus.unregisterAll(this);
    }

    /**
     * Freezes on the current frame by stepping to it without playing; does nothing unless an SVGA
     * drawable is showing.
     */
    public void pause() {
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            int currentFrame = ((SVGADrawable) drawable).getCurrentFrame();
            stepToFrame(currentFrame, false);
        }
    }

    /**
     * Continues playback from the current frame rather than restarting at frame 0.
     */
    public void resume() {
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            int currentFrame = ((SVGADrawable) drawable).getCurrentFrame();
            stepToFrame(currentFrame, true);
        }
    }

    @Override
    public void setUsedInRecyclerView(boolean enable) {
        isUsedInRecyclerView = enable;
        setClearsAfterStop(!isUsedInRecyclerView);
        setClearsAfterDetached(!isUsedInRecyclerView);
    }

    /**
     * Receives decode results; it reads the view through a weak reference and ignores results once
     * the view is gone or a newer URL has been requested.
     */
    private class SvgaParseListener implements SVGAParser.ParseCompletion {

        private final WeakReference<MagicImageView> viewRef;
        private final LoadCallback                  loadCallback;
        private final String                        svgaUrl;

        SvgaParseListener(MagicImageView view, String key, LoadCallback loadCallback) {
            this.viewRef = new WeakReference<>(view);
            this.svgaUrl = key;
            this.loadCallback = loadCallback;
        }

        private SVGAImageView getView() {
            return viewRef.get();
        }

        @Override
        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
            if (getView() == null) {
                return;
            }
            String currentUrl = (String) getView().getTag(R.id.tag_miv_current_url);
            // Stale results are dropped: the tag holds the latest requested URL, so a slow decode
            // of an earlier URL cannot overwrite a newer one.
            if (TextUtils.equals(svgaUrl, currentUrl)) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                drawable.setScaleType(getView().getScaleType());
                getView().setImageDrawable(drawable);
                // When helper control is on and global playback is disabled, the first frame is
                // shown as a still instead of animating.
                if (!isMagicHelperEnabled(MagicImageView.this) || MagicHelper.getInstance().isPlayEnable()) {
                    getView().startAnimation();
                } else {
                    getView().stepToFrame(0, false);
                }
                if (loadCallback != null) {
                    loadCallback.onSuccess(svgaUrl);
                }
            }
        }

        @Override
        public void onError() {
            if (getView() == null) {
                return;
            }
            String currentUrl = (String) getView().getTag(R.id.tag_miv_current_url);
            // Only failures for the URL still being requested reach the callback.
            if (svgaUrl.equals(currentUrl)) {
                if (loadCallback != null) {
                    loadCallback.onFail(svgaUrl);
                }
            }
        }
    }

    /**
     * Returns the last URL whose load started, not necessarily one whose decode finished.
     */
    public String getCurrentSvgaUrl() {
        return currentSvgaUrl;
    }

    /**
     * Static accessor to the private flag, used by the inner listener through MagicImageView.this.
     */
    static boolean isMagicHelperEnabled(MagicImageView miv) {
        return miv.magicHelperEnable;
    }
}
