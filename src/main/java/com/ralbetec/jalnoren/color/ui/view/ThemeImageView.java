/*
 * Shows one theme thumbnail inside a bordered, rounded frame, with an optional photo-frame
 * overlay, a VIP badge and a loading spinner over the image. Each load method first sizes both
 * this layout and the inner image view. It then starts an asynchronous image request and hides the
 * spinner when the request reports back. Finally it chooses between the photo-frame overlay, which
 * removes the background and moves the image inward, and the shared bordered background with a
 * small fixed margin. The image view's tag holds the URL of the latest request, so callbacks that
 * check it can ignore older requests on a reused view. Layout params must already exist before any
 * load call, since they are changed in place.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.analytics.sharjah.point.ThemeImageSharjahPoint;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsUrlUtil;
import com.jalnoren.utils.drawable.KidsDrawableUtil;
import com.jalnoren.utils.imageloader.ImageLoadErrorNotifier;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.jalnoren.utils.imageloader.KidsImageLoadCallback;
import com.jalnoren.utils.imageloader.KidsImageLoadException;
import com.jalnoren.utils.imageloader.KidsImageLoadResult;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.widgets.ColorLoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpItem;
import com.ralbetec.jalnoren.color.util.BitmapUtil;
import com.superdo.magina.autolayout.AutoLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

import java.io.File;
import java.util.Map;

import kotlin.Pair;

public class ThemeImageView extends AutoRelativeLayout {

    private ImageView photoFrameView;
    private ImageView ivVipTag;
    private ColorLoadingView loadingView;
    private KidsImageView iv;
    //能否运行视图中的加载框设为可见
    private boolean loadingEnable = true;

    /**
     * One border drawable is built per view, with border and corner sizes scaled by the AutoLayout
     * unit. It is set as the background in init and again whenever a load has no photo frame, and
     * it is removed when a frame is shown.
     */
    private final Drawable backgroundDrawable = KidsDrawableUtil.newBuilder()
            .borderSize((int) (AutoLayout.getUnitSize() * 4))
            .borderColor(0x26000000)
            .corners(AutoLayout.getUnitSize() * 12)
            .build();

    public ThemeImageView(Context context) {
        super(context);
        init();
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view, then
     * caches them; the lookups rely on the ids in that layout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_theme_image, this, true);
        loadingView = findViewById(R.id.loading_view);
        iv = findViewById(R.id.iv);
        photoFrameView = findViewById(R.id.iv_frame);
        ivVipTag = findViewById(R.id.iv_vip_tag);
        setBackground(backgroundDrawable);
    }

    /**
     * Showing also clears the current image so the spinner is not drawn over a stale thumbnail;
     * hiding leaves the image as it is.
     */
    private void showLoading(boolean show) {
        if (show) {
            iv.setImageDrawable(null);
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a frame every side gets 4 units. With a frame, BitmapUtil returns a pair used for
     * the left/right and top/bottom margins, truncated to int. The cast assumes the image view's
     * params are MarginLayoutParams, and they are changed in place rather than replaced.
     */
    private void adjustContentMargin(int width, int height, boolean hasFrame) {
        int leftMargin = (int) (AutoLayout.getUnitSize() * 4);
        int topMargin = (int) (AutoLayout.getUnitSize() * 4);
        if (hasFrame) {
            Pair<Float, Float> margin = BitmapUtil.calculatePhotoFrameMargin(width, height);
            leftMargin = margin.getFirst().intValue();
            topMargin = margin.getSecond().intValue();
        }

        MarginLayoutParams params = (MarginLayoutParams) iv.getLayoutParams();
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        params.bottomMargin = topMargin;
        params.rightMargin = leftMargin;
    }

    /**
     * Keeps the aspect ratio from the w and h query parameters of the URL, but never goes below
     * half the width. If the URL is empty, or either parameter is missing or not a number, the
     * exception is swallowed and the height equals the width. Example: width 300 with w=600&h=200
     * gives 100, which is raised to the minimum of 150.
     */
    private int getHeightByUrl(int width, String iconUrl) {
        int realHeight = width;
        if (!TextUtils.isEmpty(iconUrl)) {
            Map<String, String> paramsMap = KidsUrlUtil.getUrlParamsMap(iconUrl);
            try {
                int oldW = Integer.parseInt(paramsMap.get("w"));
                int oldH = Integer.parseInt(paramsMap.get("h"));
                /**
                 * 因为有些图片高比较小，导致放进格子后，图片被拉得很矮。
                 * 所以要限制图片最小高度为宽的二分之一
                 */
                int minHeight = width / 2;
                realHeight = Math.max((int) (width * 1f * oldH / oldW), minHeight);
            } catch (Exception ignore) {

            }
        }
        return realHeight;
    }

    public KidsImageView getIv() {
        return iv;
    }

    /**
     * @param width    控件宽度
     * @param iconUrl  主题缩略图的小图网络路径
     * @param bigPath  主题缩略图的本地路径
     * @param coverUrl 主题缩略图的封面网络路径
     */
    public void load(int width, String iconUrl, String bigPath, String coverUrl) {
        load(width, iconUrl, bigPath, coverUrl, null);
    }

    /**
     * @param width         控件宽度
     * @param iconUrl       主题缩略图的小图网络路径
     * @param bigPath       主题缩略图的本地路径
     * @param coverUrl      主题缩略图的封面网络路径
     * @param photoFramePath 照片的相框资源路径
     */
    public void load(int width, String iconUrl, String bigPath, String coverUrl, String photoFramePath) {
        // Height always comes from the icon URL's query, even when bigPath is the image that gets
        // shown.
        getLayoutParams().width = width;
        int height = getHeightByUrl(width, iconUrl);
        getLayoutParams().height = height;

        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;

        // The spinner is shown only when bigPath is empty, so the icon URL is fetched, and only if
        // loadingEnable allows it.
        boolean hasBigImg = TextUtils.isEmpty(bigPath);
        if (loadingEnable && hasBigImg) {
            showLoading(true);
        }

        // With a local path the cover URL is dropped, so the loader receives an empty cover.
        if (!TextUtils.isEmpty(bigPath)) {
            coverUrl = "";
        }
        String realUrl = TextUtils.isEmpty(bigPath) ? iconUrl : bigPath;
        if (realUrl != null && realUrl.contains("file:///android_asset") && realUrl.contains("?")) {
            realUrl = realUrl.substring(0, realUrl.indexOf("?"));
        }
        // Cleared even when the spinner is off, so the previous thumbnail of a reused view is not
        // shown while the new one loads.
        iv.setImageDrawable(null);

        if (!TextUtils.isEmpty(realUrl)) {
            // The tag records the latest requested URL. onSuccess and onFailure compare against it
            // so a late result from an earlier request on a recycled view does not hide the spinner.
            iv.setTag(realUrl);
            ThemeImageSharjahPoint.addRequestUrl(realUrl);
            // Effectively final copies for the anonymous callback, since coverUrl and realUrl are
            // reassigned above.
            String finalCoverUrl = coverUrl;
            String finalRealUrl = realUrl;
            KidsGlideImageLoader.get().loadImageThemeList(iv, realUrl, coverUrl,
                    R.drawable.color_img_default, new KidsImageLoadCallback() {
                        @Override
                        public void onFailure(@NonNull KidsImageLoadException e) {
                            // The failure is reported before the tag check, so stale requests are
                            // reported too.
                            ImageLoadErrorNotifier.notifyLoadFailed(this, e);
                            if (!TextUtils.equals((String) iv.getTag(), finalRealUrl)) {
                                return;
                            }
                            showLoading(false);
                        }

                        @Override
                        public void onSuccess(@NonNull KidsImageLoadResult loadUrl) {
                            ThemeImageSharjahPoint.addSuccResponseUrl(finalRealUrl);
                            if (!TextUtils.equals((String) iv.getTag(), finalRealUrl)) {
                                return;
                            }
                            showLoading(false);
                        }
                    });
        } else {
            // With nothing to load the tag is cleared, so callbacks from an earlier request that
            // compare their URL no longer match and leave the spinner alone.
            iv.setTag(null);
        }

        // The frame image replaces the bordered background, and the computed margins push the
        // thumbnail inward to sit inside the frame.
        if (!TextUtils.isEmpty(photoFramePath)) {
            photoFrameView.setVisibility(View.VISIBLE);
            KidsGlideImageLoader.get().loadImage(photoFrameView, photoFramePath);
            setBackground(null);
            adjustContentMargin(width, height, true);
        } else {
            photoFrameView.setVisibility(View.GONE);
            setBackground(backgroundDrawable);
            adjustContentMargin(width, height, false);
        }
    }

    /**
     * Follows the same steps as load, but the height comes from the fixed model aspect ratio
     * instead of URL parameters, and the spinner is only hidden here, never shown. Example: width
     * 510 gives a height of 811.
     */
    public void loadModel(int width, ModelDressUpItem item) {
        String framePath = item.getPhotoFramePath();
        // 获取缩略图的地址
        String picUrl = item.getPreviewPath();
        getLayoutParams().width = width;
        // 模特的宽度为高度的 62.8%
        int height = (int) (width / 0.62822086f);
        getLayoutParams().height = height;
        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;
        // 加载模特缩略图
        if (!TextUtils.isEmpty(picUrl)) {
            iv.setTag(picUrl);
            KidsGlideImageLoader.get().loadImageThemeList(iv, picUrl, "", R.drawable.color_img_default, new KidsImageLoadCallback() {
                @Override
                public void onFailure(@NonNull KidsImageLoadException e) {
                    ImageLoadErrorNotifier.notifyLoadFailed(this, e);
                    showLoading(false);
                }

                @Override
                public void onSuccess(@NonNull KidsImageLoadResult loadUrl) {
                    if (!TextUtils.equals((String) iv.getTag(), picUrl)) {
                        return;
                    }
                    showLoading(false);
                }
            });

        } else {
            iv.setTag(null);
        }
        if (!TextUtils.isEmpty(framePath)) {
            // 如果有照片框，加载照片框图片
            photoFrameView.setVisibility(View.VISIBLE);
            KidsGlideImageLoader.get().loadImage(photoFrameView, framePath);
            // 去除本身的背景
            setBackground(null);
            // 把头像往中间靠
            adjustContentMargin(width, height, true);
        } else {
            photoFrameView.setVisibility(View.GONE);
            setBackground(backgroundDrawable);
            adjustContentMargin(width, height, false);
        }
    }

    /**
     * 在模特页面中，加载已经绘制完成的图片
     * 读取该模特记录目录下保存的 images.png
     *
     * @param itemId 当前模特id
     * @param width  image宽度
     */
    public void loadModelDressUp(String itemId, int width) {

        // 模特的宽度为高度的 62.8%
        int height = (int) (width / 0.62822086f);
        // Only this layout's height is changed; its width keeps its earlier value, while the image
        // view gets both.
        getLayoutParams().height = height;
        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;

        setBackground(backgroundDrawable);

        // The composed picture is read from images.png in the record directory for itemId. If the
        // file does not exist, nothing is loaded and the current image stays.
        File file = new File(ThemePathHelper.getModelDressUpRecordPath(itemId), "images.png");
        if (file.exists()) {
            // 加载内部存储的合成照
            try {
                // Loaded with Glide directly rather than the project loader. Both listener methods
                // return false, so Glide still handles the result and sets the drawable into iv,
                // and the spinner is hidden once it is ready. Exceptions thrown while building the
                // request are only logged.
                Glide.with(iv)
                        .load(file)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                showLoading(false);
                                return false;
                            }
                        })
                        .into(iv);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e, false);
            }
        }
    }

    /**
     * 设置是否可以运行视图中加载框为可见状态
     *
     * @param loadingEnable 是否可见
     */
    public void setLoadingEnable(boolean loadingEnable) {
        // Read only by load; loadModel and loadModelDressUp ignore it.
        this.loadingEnable = loadingEnable;
    }

    /**
     * 用Drawable方式加载
     */
    public void setThemeIconDrawable(Drawable drawable) {
        // Bypasses the loader, so the tag is left unchanged and the spinner is hidden directly.
        loadingView.setVisibility(View.GONE);
        iv.setImageDrawable(drawable);

        // Only bitmap drawables resize the view: width is fixed at 710 units and height follows
        // the bitmap's aspect ratio, so a 1000x500 bitmap gives a height of 355 units. Other
        // drawables keep the current size.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int width = (int) (AutoLayout.getUnitSize() * 710);
            int height = (int) (width / (1f * bitmap.getWidth() / bitmap.getHeight()));
            getLayoutParams().width = width;
            getLayoutParams().height = height;

            iv.getLayoutParams().width = width;
            iv.getLayoutParams().height = height;
        }
    }

    /**
     * @param need 需要VIP标识则为true，否则为false
     */
    public void setVipTag(boolean need) {
        ivVipTag.setVisibility(need ? VISIBLE : GONE);
        // The badge image is set on every call, whether the badge is shown or hidden.
        ivVipTag.setImageResource(R.drawable.color_ic_vip_tag_big);
    }
}
