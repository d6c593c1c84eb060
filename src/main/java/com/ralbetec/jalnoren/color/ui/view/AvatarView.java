/*
 * A frame layout that stacks a user's avatar image with an optional decorative widget image. Both
 * images go into views from a bound layout and are loaded through KidsGlideImageLoader. load turns
 * the avatar id into an asset path, then hands off to loadAvatarWidget, which can also be called
 * alone to change only the widget. The two ImageViews are exposed so callers can reach them
 * directly.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.databinding.ColorViewAvatarBinding;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum;
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

/**
 * 用户头像 + 头像挂件
 */
public class AvatarView extends AutoFrameLayout {

    private final ColorViewAvatarBinding binding;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children straight into this
        // frame. The binding then holds the head and widget image views for the view's whole life.
        binding = ColorViewAvatarBinding.inflate(LayoutInflater.from(context), this);
    }

    /**
     * 加载头像与挂件
     *
     * @param avatarId {@link AvatarDataEnum#getId()}
     * @param widgetId 挂件 id，为空时不显示挂件
     */
    public void load(int avatarId, @Nullable String widgetId) {
        KidsGlideImageLoader.get().loadImage(binding.ivHeadImage,
                AvatarDataEnum.Companion.getAvatarData(avatarId).getAssetPath());
        loadAvatarWidget(widgetId);
    }

    /**
     * 加载挂件，挂件未知或为空时隐藏挂件
     */
    public void loadAvatarWidget(@Nullable String widgetId) {
        // A null or empty id skips the repository lookup. Any lookup that gives a null or empty
        // image ends in the same hidden branch as no id.
        String image = TextUtils.isEmpty(widgetId) ? null
                : AvatarWidgetRepository.INSTANCE.getAvatarWidgetImage(widgetId);
        if (TextUtils.isEmpty(image)) {
            // The previous widget drawable is dropped before hiding. INVISIBLE rather than GONE
            // keeps the widget view's space in the frame.
            binding.ivWidget.setImageDrawable(null);
            binding.ivWidget.setVisibility(View.INVISIBLE);
        } else {
            binding.ivWidget.setVisibility(View.VISIBLE);
            KidsGlideImageLoader.get().loadImage(binding.ivWidget, image);
        }
    }

    public ImageView getHeadImageView() {
        return binding.ivHeadImage;
    }

    public ImageView getAvatarWidgetView() {
        return binding.ivWidget;
    }
}
