/*
 * An image button that opens a settings popup on click and can slide into place from above.
 * setMarginTop stores the target offset and lifts the view that far above its laid-out position;
 * show2 animates translationY from its current value to marginTop. hide cancels any running
 * animation and moves the view up off the top edge. Only one AnimatorSet is held at a time, and it
 * is cancelled before a new one starts.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.sound.SoundManager;
import com.jalnoren.utils.sound.SoundType;
import com.ralbetec.jalnoren.color.ui.popup.SettingPopup;

public class SettingView extends ImageView {

    /**
     * Target translationY for show2, in pixels; zero until setMarginTop is called.
     */
    private int marginTop;
    private AnimatorSet animatorSet;

    public SettingView(Context context) {
        super(context);
        init();
    }

    public SettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setImageResource(R.drawable.color_ic_setting_expand);
        setOnClickListener(this::onSettingClicked);
    }

    private void onSettingClicked(View view) {

        // Ignores rapid repeated taps, so neither the click sound nor a second popup is triggered.
        if (ClickUtils.isFastDoubleClick(view)) {//防止连续点击
            return;
        }
        SoundManager.getInstance().play(SoundType.ClickSetting);

        //显示设置弹窗
        new SettingPopup(getContext()).show();
    }

    public void show2() {
        setVisibility(VISIBLE);
        //在播放下落动画，这里需要先结束
        cancelAnimator();
        animatorSet = new AnimatorSet();
        // Starts from the current offset, so a cancelled slide resumes from where it stopped; for
        // example, after setMarginTop(40) it runs from -40 to +40.
        ObjectAnimator goDown = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), marginTop);
        animatorSet.playTogether(
                goDown
        );
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    //设置顶部边距，show2 的动画会移动到该位置
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        setTranslationY(-marginTop);
    }


    //隐藏自己，这里不用动画
    public void hide() {
        cancelAnimator();
        setVisibility(GONE);
        // Places the bottom edge at the parent's top; for example, top 20 and height 60 give -80.
        setTranslationY(-getTop() - getHeight());
    }

    private void cancelAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
            // Nulling it makes later calls a no-op until show2 creates a new set.
            animatorSet = null;
        }

    }


}
