/*
 * Hosts an SVGA-capable image view and a lazily created PagView in a frame layout, and acts as an
 * image-loader target that chooses between them by drawable type. The load callbacks set
 * loadDrawable, and playAnim and stopAnim then read it to start or pause PAG, SVGA or GIF
 * playback. Attach, detach, onStart and onStop drive those two methods. When isUsedInRecyclerView
 * is set, an RxBus subscription lets MagicPlayEnableEvent toggle playback for a matching
 * playEnableTag. Size requests are posted through ImageTargetHelper, and rounded corners come from
 * AutoRoundViewHelper while the layer type is held at its original value.
 */
package com.jalnoren.utils.imageloader.glide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.R;
import com.jalnoren.utils.imageloader.glide.pag.PagDrawable;
import com.jalnoren.utils.imageloader.glide.svga.SvgaDrawableWrapper;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.log.LogExtKt;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.MagicPlayEnableEvent;
import com.jalnoren.widgets.magiciv.MagicHelper;
import com.jalnoren.widgets.pag.PagView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralbetec.jalnoren.autolayout.helper.AutoRoundViewHelper;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

import org.libpag.PAGFile;

/**
 * 替换图片加载库使用的ImageView
 */
public class KidsImageView extends AutoFrameLayout implements KidsImageTarget, IImageLog {

    /**
     * Indexed by the kidsCompatScaleType attribute: for example 6 selects CENTER_CROP, while -1
     * (attribute absent) or any value outside 0..7 leaves the scale type untouched.
     */
    private static final ScaleType[] sScaleTypeArray = new ScaleType[]{
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };
    /**
     * Handed out by getSizeDeterminer; ImageTargetHelper routes posted getSize, removeCallback and
     * clear requests to it.
     */
    private final KidsImageTarget.SizeDeterminer sizeDeterminer = new SizeDeterminer(this);
    /**
     * Last drawable delivered by the loader or by loadPagInAsset; its runtime type picks which
     * child is shown and what playAnim and stopAnim control. It is null after onLoadCleared, which
     * lets placeholders show again.
     */
    private Drawable loadDrawable;
    /**
     * Created only on first PAG use by checkInitPagView, so every access checks for null.
     */
    @Nullable private PagView     pagView;
    private final SVGAImageView             imageView;
    private       Request           request;
    /**
     * When true, playback waits for MagicHelper permission and RxBus events instead of starting at
     * once; set from XML or setUsedInRecyclerView.
     */
    boolean isUsedInRecyclerView = false;
    // 圆角Helper
    final  AutoRoundViewHelper helper      = new AutoRoundViewHelper();
    /**
     * Layer type captured before the round helper binds; the constructor and every setRound
     * variant restore it if the helper changed it.
     */
    int       originLayerType;
    /**
     * Group key passed to MagicHelper and compared with MagicPlayEnableEvent tags; null or empty
     * means untagged.
     */
    private String    playEnableTag;

    public KidsImageView(Context context) {
        this(context, null);
    }

    public KidsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KidsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created before attributes are read because adjust-bounds, scale type and source are all
        // applied to this inner view.
        imageView = new FixSvgaImageView(context);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KidsImageView);

        if (array.hasValue(R.styleable.KidsImageView_kidsInRecyclerView)) {
            isUsedInRecyclerView = array.getBoolean(R.styleable.KidsImageView_kidsInRecyclerView, false);
        }

        imageView.setAdjustViewBounds(array.getBoolean(R.styleable.KidsImageView_kidsAdjustViewBounds, false));
        int compatScaleType = array.getInt(R.styleable.KidsImageView_kidsCompatScaleType, -1);
        if (compatScaleType >= 0 && compatScaleType < sScaleTypeArray.length) {
            setScaleType(sScaleTypeArray[compatScaleType]);
        }

        int imageResId = array.getResourceId(R.styleable.KidsImageView_kidsSrc, 0);
        if (imageResId != 0) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(imageResId);
        }
        array.recycle();

        originLayerType = getLayerType();

        helper.bindView(this, attrs);

        // bindView may alter the layer type, so the value from before binding is restored.
        int layerType = getLayerType();
        if (layerType != originLayerType) {
            setLayerType(originLayerType, null);
        }

        // Added as the first child, so a PagView added later is drawn above it.
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @MainThread
    public void loadPagInAsset(String assetName) {
        // Loads synchronously from assets and wraps the file in a PagDrawable, so playAnim,
        // stopAnim and dispatchDraw treat this view as showing PAG.
        PAGFile pagFile = PAGFile.Load(getContext().getAssets(), assetName);
        this.loadDrawable = new PagDrawable(pagFile);
        imageView.setVisibility(View.GONE);
        checkInitPagView();
        if (pagView != null) {
            pagView.setVisibility(View.VISIBLE);
            pagView.setComposition(pagFile);
            pagView.setRepeatCount(0);
            pagView.play();
        }
    }

    /**
     * Lazily adds the PagView above the image view and copies the current scale type so both
     * children scale alike.
     */
    private void checkInitPagView() {
        if (pagView == null) {
            pagView = new PagView(getContext());
            addView(pagView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setPagScaleWithScaleType(imageView.getScaleType());
        }
    }

    /**
     * Only FIT_XY, FIT_CENTER, FIT_START and CENTER_CROP map to a PagView scale mode; any other
     * type keeps the PagView's current mode.
     */
    private void setPagScaleWithScaleType(ScaleType scaleType) {
        if (pagView != null) {
            if (scaleType == ScaleType.FIT_XY) {
                pagView.setScaleMode(1);
            } else if (scaleType == ScaleType.FIT_CENTER) {
                pagView.setScaleMode(2);
            } else if (scaleType == ScaleType.FIT_START) {
                pagView.setScaleMode(0);
            } else if (scaleType == ScaleType.CENTER_CROP) {
                pagView.setScaleMode(3);
            }
        }
    }

    public String getPlayEnableTag() {
        return playEnableTag;
    }

    public void setPlayEnableTag(String playEnableTag) {
        this.playEnableTag = playEnableTag;
    }

    /**
     * Each rounding setter repeats the constructor's layer-type restore, since the helper may
     * switch it.
     */
    public void setRound(float radius) {
        helper.setRound(radius);
        int layerType = getLayerType();
        if (layerType != originLayerType) {
            setLayerType(originLayerType, null);
        }
    }

    public void setRound(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        helper.setRound(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        int layerType = getLayerType();
        if (layerType != originLayerType) {
            setLayerType(originLayerType, null);
        }
    }

    public void setRoundRelative(float topStartRadius, float topEndRadius, float bottomStartRadius, float bottomEndRadius) {
        helper.setRoundRelative(this, topStartRadius, topEndRadius, bottomStartRadius, bottomEndRadius);
        int layerType = getLayerType();
        if (layerType != originLayerType) {
            setLayerType(originLayerType, null);
        }
    }

    /**
     * Applied to both children, so switching between image and PAG content keeps the same scaling.
     */
    public void setScaleType(ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        setPagScaleWithScaleType(scaleType);
        log("setScaleType#scaleType = %s", scaleType);
    }

    /**
     * Hides and pauses any PAG animation but leaves loadDrawable unchanged.
     */
    public void setImageResource(@DrawableRes int resId) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
        if (pagView != null) {
            pagView.setVisibility(GONE);
            pagView.pause();
        }
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageDrawable(drawable);
        if (pagView != null) {
            pagView.setVisibility(GONE);
            pagView.pause();
        }
    }

    /**
     * Changes only the inner image view, not this container whose layer type the round helper
     * uses.
     */
    public void setImageLayerType(int layerType, @Nullable Paint paint) {
        imageView.setLayerType(layerType, paint);
    }

    /**
     * Creates the PagView on demand, so the returned value is non-null.
     */
    @NonNull public PagView requirePagView() {
        checkInitPagView();
        return pagView;
    }

    @Nullable public PagView getPagView() {
        return pagView;
    }

    @NonNull public ImageView getImageView() {
        return imageView;
    }


    /**
     * 播放动画
     */
    public void startAnimation() {
        playAnim(false);
    }

    /**
     * 停止播放
     */
    public void stopAnimation() {
        stopAnim(false);
    }

    /**
     * Does nothing unless a drawable is loaded and MagicHelper allows playback for playEnableTag.
     * With resume true, SVGA continues from the drawable's current frame via stepToFrame instead
     * of restarting; PAG and GIF behave the same either way. Player exceptions are logged, not
     * thrown.
     */
    void playAnim(boolean resume) {
        if (MagicHelper.getInstance().isPlayEnable(playEnableTag) && loadDrawable != null) {
            try {
                // PAG playback needs the PagView visible and the image view hidden.
                if (loadDrawable instanceof PagDrawable) {
                    imageView.setVisibility(View.GONE);
                    if (pagView != null) {
                        pagView.setVisibility(View.VISIBLE);
                        pagView.play();
                    }
                } else if (loadDrawable instanceof SVGADrawable) {
                    if (pagView != null) {
                        pagView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    if (resume) {
                        int currentFrame = ((SVGADrawable) loadDrawable).getCurrentFrame();
                        imageView.stepToFrame(currentFrame, true);
                    } else {
                        imageView.startAnimation();
                    }
                } else if (loadDrawable instanceof GifDrawable) {
                    ((GifDrawable) loadDrawable).start();
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Unlike playAnim, this ignores MagicHelper, so playback can always be halted. With resume
     * true, SVGA steps to its current frame without playing, keeping that frame on screen so
     * playAnim(true) can continue from it.
     */
    void stopAnim(boolean resume) {
        if (loadDrawable != null) {
            try {
                if (loadDrawable instanceof PagDrawable) {
                    if (pagView != null) {
                        pagView.pause();
                    }
                } else if (loadDrawable instanceof SVGADrawable) {
                    if (resume) {
                        int currentFrame = ((SVGADrawable) loadDrawable).getCurrentFrame();
                        imageView.stepToFrame(currentFrame, false);
                    } else {
                        imageView.stopAnimation();
                    }
                } else if (loadDrawable instanceof GifDrawable) {
                    ((GifDrawable) loadDrawable).stop();
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Restarts any loaded animation whenever the view returns to a window, for example when a list
     * reattaches it.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnim(false);
        if (isUsedInRecyclerView) {
            // Registered on the main thread and removed in onDetachedFromWindow, so the
            // subscription lives only while attached.
            KidsRxBus.registerMain(this, MagicPlayEnableEvent.class, event -> {
                // An untagged view ignores tagged events; otherwise playback is enabled only when
                // the tags match. Example: tag "a" with event tag "b" gives enable false and
                // stopAnim(true), while two null tags take event.enable as is.
                if (TextUtils.isEmpty(playEnableTag) && !TextUtils.isEmpty(event.tag)) {
                    return;
                }
                boolean enable = TextUtils.equals(event.tag, playEnableTag) ? event.enable : false;
                if (enable) {
                    playAnim(true);
                } else {
                    stopAnim(true);
                }
            });
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback before unregistering, so a detached view keeps no running animation.
        stopAnim(false);
        if (isUsedInRecyclerView) {
            KidsRxBus.unregisterAll(this);
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // 自定义圆角
        helper.draw(canvas);
        // 非硬件加速时 Pag无法渲染 跳过子View绘制
        if (!canvas.isHardwareAccelerated() && loadDrawable instanceof PagDrawable) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    @NonNull
    @Override
    public KidsImageTarget.SizeDeterminer getSizeDeterminer() {
        return sizeDeterminer;
    }

    /**
     * Deferred to the view's UI queue rather than run immediately; removeCallback is deferred the
     * same way.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        ImageTargetHelper.postGetSize(this, cb);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        ImageTargetHelper.postRemoveCallback(this, cb);
    }

    @Override public void onDestroy() {

    }

    @Override
    public void onResourceReady(
            @NonNull Drawable drawable,
            @Nullable Transition<? super Drawable> transition) {
        // Stored at once so playAnim and stopAnim see the new type before the posted block runs;
        // for PAG the PagView is also created now.
        this.loadDrawable = drawable;
        if (loadDrawable instanceof PagDrawable) {
            checkInitPagView();
            if (pagView != null) {
                pagView.setCustomRelease();
            }
        }
        // The UI work below is posted, so the sizing reads getWidth and getHeight at that later
        // point.
        post(() -> {
            // Only under FIT_XY, when exactly one dimension is WRAP_CONTENT, the other is derived
            // from the drawable's intrinsic ratio. Example: intrinsic 200x100 at height 50 gives
            // width 200*50/100 = 100.
            if (imageView.getScaleType() == ScaleType.FIT_XY) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams.width == LayoutParams.WRAP_CONTENT && layoutParams.height != LayoutParams.WRAP_CONTENT) {
                    int height = getHeight();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int width = (int) (1.0f * drawableWidth * height / drawableHeight);
                    log("宽度自适应#drawableWidth = %s, drawableHeight = %s", drawableWidth, drawableHeight);
                    log("宽度自适应#width = %s, height = %s", width, height);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                } else if (layoutParams.height == LayoutParams.WRAP_CONTENT && layoutParams.width != LayoutParams.WRAP_CONTENT) {
                    int width = getWidth();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    int height = (int) (1.0f * drawableHeight * width / drawableWidth);
                    log("高度自适应#drawableWidth = %s, drawableHeight = %s", drawableWidth, drawableHeight);
                    log("高度自适应#width = %s, height = %s", width, height);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                }
            }

            if (drawable instanceof PagDrawable) {
                // PAG cannot render without hardware acceleration, so only a warning is logged and
                // the children stay as they were.
                if (!isHardwareAccelerated()) {
                    lw("警告: 设置非硬件加速后，Pag将无法正常渲染");
                    return;
                }
                checkInitPagView();
                if (pagView != null) {
                    PAGFile pagFile = ((PagDrawable) drawable).getPagFile();
                    pagView.setVisibility(VISIBLE);
                    imageView.setVisibility(GONE);
                    pagView.setComposition(pagFile);
                    pagView.setRepeatCount(0);
                    // In list mode the animation plays only with MagicHelper permission; otherwise
                    // it plays right away.
                    if (isUsedInRecyclerView) {
                        if (MagicHelper.getInstance().isPlayEnable(playEnableTag)) {
                            pagView.play();
                        } else {
                            // 使用第一帧作为封面
                            pagView.setCurrentFrame(1);
                        }
                    } else {
                        pagView.play();
                    }
                }
            } else {
                if (pagView != null) {
                    pagView.setVisibility(GONE);
                }
                imageView.setVisibility(VISIBLE);
                // Stops the previous SVGA animation before the new content is set.
                imageView.stopAnimation(true);
                // 将SvgaDrawableWrapper转换为SVGADrawable
                if (drawable instanceof SvgaDrawableWrapper) {
                    // The wrapper's entity, cache file and size build a new SVGAVideoEntity; the
                    // resulting SVGADrawable replaces loadDrawable so playAnim and stopAnim
                    // recognise it as SVGA.
                    SvgaDrawableWrapper oldDrawable = (SvgaDrawableWrapper) drawable;
                    SVGAVideoEntity videoItem = new SVGAVideoEntity(oldDrawable.movieEntity, oldDrawable.cacheFile, oldDrawable.width, oldDrawable.height, false);
                    SVGADrawable newDrawable = new SVGADrawable(videoItem);
                    newDrawable.setScaleType(imageView.getScaleType());
                    this.loadDrawable = newDrawable;
                    imageView.setImageDrawable(newDrawable);
                    // Without permission in a list, the first frame is shown still as a cover.
                    if (isUsedInRecyclerView) {
                        if (MagicHelper.getInstance().isPlayEnable(playEnableTag)) {
                            imageView.startAnimation();
                        } else {
                            imageView.stepToFrame(1, false);
                        }
                    } else {
                        imageView.startAnimation();
                    }
                } else if(drawable instanceof GifDrawable) {
                    // In a list a GIF starts only with MagicHelper permission; elsewhere it starts
                    // at once.
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    imageView.setImageDrawable(drawable);
                    if (!isUsedInRecyclerView) {
                        gifDrawable.start();
                    }else {
                        if (MagicHelper.getInstance().isPlayEnable(playEnableTag)) {
                            gifDrawable.start();
                        }
                    }
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        log("KidsImageView#onLoadFailed placeholder = %s", errorDrawable);
        // 加载出错使用置入图片
        if (pagView != null) {
            pagView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.stopAnimation(true);
        // The error drawable is shown only if nothing has loaded yet, so an earlier image stays
        // visible on failure.
        if (loadDrawable == null) {
            imageView.setImageDrawable(errorDrawable);
        }
    }

    /**
     * Switches back to the image view; the placeholder is applied only when no resource is loaded,
     * so a reload keeps the old image instead of flashing the placeholder.
     */
    @Override public void onLoadStarted(@Nullable Drawable placeholder) {
        li("KidsImageView#onLoadStarted placeholder = %s", placeholder);
        if (pagView != null) {
            pagView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.stopAnimation(true);
        // 加载中显示加载PlaceHolder
        if (loadDrawable == null) {
            imageView.setImageDrawable(placeholder);
        }
    }

    /**
     * Releases the current resource: posts a clear of size callbacks, stops PAG or GIF, nulls
     * loadDrawable and empties both children. The placeholder argument is not displayed; the image
     * is set to null.
     */
    @Override public void onLoadCleared(@Nullable Drawable placeholder) {
        ImageTargetHelper.postClearCallbacks(this, placeholder);
        log("KidsImageView#onLoadCleared placeholder = %s", placeholder);
        // 加载取消清除状态
        if (loadDrawable instanceof PagDrawable) {
            ((PagDrawable) loadDrawable).onClear();
        } else if (loadDrawable instanceof GifDrawable) {
            ((GifDrawable) loadDrawable).stop();
        }
        // Nulling here makes playAnim and stopAnim no-ops and lets the next onLoadStarted show its
        // placeholder.
        loadDrawable = null;
        if (pagView != null) {
            pagView.setVisibility(View.GONE);
            pagView.pause();
            pagView.setCustomRelease();
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.stopAnimation(true);
        imageView.setImageDrawable(null);
    }


    /**
     * Holds the loader's request for this target; it is never read here beyond this getter.
     */
    @Nullable @Override public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    public void onStart() {
        // Loader lifecycle hooks mirror attach and detach by resuming or pausing playback.
        playAnim(false);
    }

    @Override
    public void onStop() {
        stopAnim(false);
    }

    /**
     * The RxBus subscription follows the value read at the next attach; the playback checks in
     * onResourceReady read it on each load.
     */
    public void setUsedInRecyclerView(boolean usedInRecyclerView) {
        isUsedInRecyclerView = usedInRecyclerView;
    }

    @Override public String subTag() {
        return LogExtKt.getDefaultSubTag(this);
    }

    @Override public ScaleType getScaleType() {
        return imageView.getScaleType();
    }

    @NonNull @Override public View getView() {
        return this;
    }

    @Override public void printStackTrace(Throwable throwable) {
        LogExtKt.printStackTrace(this, throwable);
    }

    @Override public boolean appendBracket() {
        return LogExtKt.isEnabled(this);
    }

    @Override public KidsLogTag mainTag() {
        // Every log from this view carries the ImageLoad tag through ImageLogHelper.
        return ImageLogHelper.getMainTag(this);
    }

    @Override public void log(String format, Object... args) {
        // This and the le, li and lw methods forward to LogExtKt at debug, error, info and warn
        // levels with this view as the source.
        LogExtKt.debug(this, format, args);
    }

    @Override public void le(String format, Object... args) {
        LogExtKt.error(this, format, args);
    }

    @Override public void li(String format, Object... args) {
        LogExtKt.info(this, format, args);
    }

    @Override public void lw(String format, Object... args) {
        LogExtKt.warn(this, format, args);
    }

    @Override public String getFormat(String format) {
        return LogExtKt.withSubTag(this, format);
    }
}
