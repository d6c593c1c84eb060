/*
 * Shows an exit confirmation dialog with two actions. The close icon plays a click sound, calls
 * the listener's onCancel and dismisses. The exit icon calls onExit and dismisses without a sound.
 * Touches outside the dialog do not close it.
 */
package com.ralbetec.jalnoren.color.ui.popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView;
import com.jalnoren.utils.sound.SoundManager;

/**
 * 贴纸Diy退出确认弹窗
 */
public class ThemeDiyExitPopup extends BaseXPopup {

    public interface IExitListener {
        void onExit();

        void onCancel();
    }

    private IExitListener mExitListener;

    public ThemeDiyExitPopup(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_diy_exit;
    }

    @NonNull
    @Override
    public String popupKey() {
        // The key joins a fixed label with this instance's hash code, to tell instances apart.
        return "贴纸退出@" + this.hashCode();
    }

    public void setExitListener(IExitListener listener) {
        mExitListener = listener;
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        helper.setOnClickListener(R.id.action_close_img, v -> {
            SoundManager.getInstance().playClick();
            // With no listener set, both buttons still dismiss the dialog.
            if (mExitListener != null) {
                mExitListener.onCancel();
            }
            dismiss();
        });

        ImageView mExitImg = getView(R.id.action_exit_img);
        mExitImg.setOnClickListener(v -> {
            // The listener runs before dismiss(), so the dialog is still showing when onExit is
            // called.
            if (mExitListener != null) {
                mExitListener.onExit();
            }
            dismiss();
        });
    }
}
