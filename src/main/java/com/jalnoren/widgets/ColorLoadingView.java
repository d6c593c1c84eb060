/*
 * A white rounded frame that shows a centred loading image and spins it continuously. The spin
 * starts when the view is attached or becomes visible and stops when it is detached or hidden;
 * setRotateEnable can keep later starts from running. The image and the one shared animation are
 * created in init and reused for every start.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalnoren.R;
import com.superdo.magina.autolayout.AutoLayout;

public class ColorLoadingView extends AutoRoundFrameLayout {

    private ImageView loadingImg;
    private Animation rotateAnimation;
    private boolean rotateEnable = true;

    public ColorLoadingView(Context context) {
        this(context, null);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);

        loadingImg = new AppCompatImageView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 96 autolayout units per side, truncated to whole pixels by the int cast.
        params.width = (int) (96.0f * AutoLayout.getUnitSize());
        params.height = (int) (96.0f * AutoLayout.getUnitSize());
        params.gravity = Gravity.CENTER;
        loadingImg.setImageResource(R.drawable.loading_img);
        addView(loadingImg, params);

        // One full turn around the image's own centre (pivot at half its width and height).
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Each turn takes 2000 ms at constant speed and repeats without end.
        rotateAnimation.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    public void endLoading(){
        loadingImg.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endLoading();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards against visibility callbacks that arrive before init has created the image.
        if (loadingImg == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            endLoading();
        }
    }

    /**
     * 设置是否可以转动
     */
    public void setRotateEnable(boolean rotateEnable) {
        // Only affects later startLoading calls; an animation already running is not stopped.
        this.rotateEnable = rotateEnable;
    }

    public void startLoading() {
        // Checks only this view's own visibility flag, not whether its ancestors are shown.
        if (getVisibility() == View.VISIBLE && rotateEnable) {
            loadingImg.setAnimation(rotateAnimation);
            loadingImg.startAnimation(rotateAnimation);
        }
    }
}
