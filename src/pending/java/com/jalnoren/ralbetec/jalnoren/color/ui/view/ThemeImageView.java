/*
 * Shows one theme picture inside a card. setImageData sets the card and the inner image to the
 * given width and to a height from the w and h ratio in the picture URL. It shows a loading
 * indicator while a remote picture loads. It loads the local path when one is given and the URL
 * otherwise. The requested path is kept as the image view's tag, so a late callback for an earlier
 * path cannot hide the loading view for the current one. A frame URL replaces the shadowed default
 * background with a frame image and sizes the inner margins for it.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view;

import dimen.DimenUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.sharjah.point.PointTracker;
import com.jalnoren.plugin.color.R;
import com.jalnoren.ralbetec.jalnoren.color.util.BitmapUtils;
import com.jalnoren.utils.UrlUtils;
import com.jalnoren.utils.drawable.DrawableBuilder;
import com.jalnoren.utils.imageloader.ImageLoadError;
import com.jalnoren.utils.imageloader.ImageLoadHelper;
import com.jalnoren.utils.imageloader.ImageLoadListener;
import com.jalnoren.utils.imageloader.ImageLoadResult;
import com.jalnoren.utils.imageloader.ImageLoader;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.jalnoren.widgets.ColorLoadingView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

import java.util.Map;

import kotlin.Pair;

/**
 * 主题列表的主题单元
 */
public class ThemeImageView extends AutoRelativeLayout {

    public ThemeImageView(Context context) {
        super(context);
        initView();
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private ColorLoadingView loadingView;
    private KidsImageView imageView;
    private ImageView frameView;
    // 是否启用loading
    private boolean loadingEnabled = true;
    // 默认的背景
    private final Drawable defaultBackground = DrawableBuilder.builder()
            .shadowRadius((int) (DimenUtil.getScale() * 4))
            .shadowColor(0x26000000)
            .cornerRadius(DimenUtil.getScale() * 12)
            .build();

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_view_theme_image, this, true);
        loadingView = findViewById(R.id.loading_view);
        imageView = findViewById(R.id.iv);
        frameView = findViewById(R.id.iv_frame);
        // Applied at creation, so a cell with no data yet still shows the shadowed card.
        // setImageData may remove it later.
        setBackground(defaultBackground);
    }

    /**
     * 设置内部留白
     */
    private void updateMargins(int width, int height, boolean hasFrame) {
        // Without a frame, every side gets a scaled 4-unit inset, which is 8 pixels at scale 2 and
        // the same amount as the background's shadow radius.
        int defaultValue = (int) (DimenUtil.getScale() * 4);
        int margin1 = defaultValue;
        int margin2 = defaultValue;
        if (hasFrame) {
            // With a frame, the first value becomes the left and right margins and the second the
            // top and bottom margins. Fractions are truncated.
            Pair<Float, Float> margins = BitmapUtils.calculateMargins(width, height);
            margin1 = (int) margins.getFirst().floatValue();
            margin2 = (int) margins.getSecond().floatValue();
        }
        // These params are changed in place without a layout request, so the new margins take
        // effect at the next layout pass.
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
        params.topMargin = margin2;
        params.leftMargin = margin1;
        params.bottomMargin = margin2;
        params.rightMargin = margin1;
    }

    /**
     * 解析url，计算出高度
     */
    private int calculateHeight(int width, String picUrl) {
        // Without a URL the cell is square.
        if (TextUtils.isEmpty(picUrl)) {
            return width;
        }
        // If w or h is missing or not an integer, parseInt throws and the cell falls back to
        // square.
        Map<String, String> data = UrlUtils.parseUrlParams(picUrl);
        try {
            int urlWidth = Integer.parseInt(data.get("w"));
            int urlHeight = Integer.parseInt(data.get("h"));
            // For example, width 300 with w=600 and h=900 gives 450. With h=200 the raw height of
            // 100 is raised to the floor of 150.
            int height = (int) (width * 1f * urlHeight / urlWidth);
            // 如果高度小于宽度的1/2，用宽度的1/2来做高度，防止区域太窄
            height = Math.max(height, width / 2);
            return height;
        } catch (Exception e) {
        }
        return width;
    }

    private void setLoading(boolean enabled) {
        if (enabled) {
            // Clearing the drawable keeps the previous picture from showing behind the indicator.
            imageView.setImageDrawable(null);
        }
        loadingView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setImage(int width, String picUrl, String localPicPath, String primaryUrl) {
        // No frame is passed, so the default background and the 4-unit margins are used.
        setImageData(width, picUrl, localPicPath, primaryUrl, null);
    }

    public void setImageData(int width, String picUrl, String localPicPath, String primaryUrl, String urlFrame) {
        // The view must already have layout params, that is, a parent. The inner image gets the
        // full card size, and updateMargins sets its margins afterward.
        getLayoutParams().width = width;
        int height = calculateHeight(width, picUrl);
        getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        boolean hasLocalPath = !TextUtils.isEmpty(localPicPath);
        // A local file never shows the indicator. With loading disabled, the indicator keeps its
        // previous visibility until a load callback hides it.
        if (loadingEnabled && !hasLocalPath) {
            setLoading(true);
        }

        // When a local path exists, an empty primary URL goes to the loader in place of the given
        // one.
        if (!TextUtils.isEmpty(localPicPath)) {
            primaryUrl = "";
        }
        String picPath = TextUtils.isEmpty(localPicPath) ? picUrl : localPicPath;
        if (picPath != null && picPath.contains("file:///android_asset") && picPath.contains("?")) {
            int index = picPath.indexOf("?");
            picPath = picPath.substring(0, index);
        }
        // picPath is reassigned above, so the listener needs this final copy.
        String targetPath = picPath;
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(picPath)) {
            // The tag records the path this view currently wants, and both callbacks compare
            // against it.
            imageView.setTag(picPath);
            PointTracker.loadStart(picPath);
            ImageLoader.getInstance().load(imageView, picPath, primaryUrl, R.drawable.color_img_default, new ImageLoadListener() {
                @Override
                public void onSuccess(@NonNull ImageLoadResult result) {
                    PointTracker.loadEnd(targetPath);
                    // A different tag means setImageData was called again with another path or
                    // none, so this result belongs to an old request and must not touch the
                    // loading view.
                    if (!TextUtils.equals((String) imageView.getTag(), targetPath)) {
                        return;
                    }
                    setLoading(false);
                }

                @Override
                public void onFailure(@NonNull ImageLoadError error) {
                    // The failure is reported whatever the tag, but the indicator is hidden only
                    // if this is still the current path.
                    ImageLoadHelper.notifyFailure(this, error);
                    if (!TextUtils.equals((String) imageView.getTag(), targetPath)) {
                        return;
                    }
                    setLoading(false);
                }
            });
        } else {
            // A null tag makes any pending callback from an earlier path see a mismatch and
            // return.
            imageView.setTag(null);
        }

        // 边框图片
        if (!TextUtils.isEmpty(urlFrame)) {
            frameView.setVisibility(VISIBLE);
            ImageLoader.getInstance().loadFrame(frameView, urlFrame);
            // The frame image takes the place of the card's shadowed background.
            setBackground(null);
            updateMargins(width, height, true);
        } else {
            frameView.setVisibility(GONE);
            setBackground(defaultBackground);
            updateMargins(width, height, false);
        }
    }

    /**
     * The tag on this view holds the path last requested by setImageData, or null.
     */
    public KidsImageView getIv() {
        return imageView;
    }

    public void setLoadingEnable(boolean loadingEnable) {
        // Only later setImageData calls see this setting; a loading view already showing is not
        // hidden.
        this.loadingEnabled = loadingEnable;
    }
}
