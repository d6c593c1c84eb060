/*
 * Shows a delete confirmation dialog. The close icon plays a click sound, reports onCancel to the
 * listener and dismisses. The delete icon reports onDelete and dismisses without a sound. Outside
 * touches do not close it, and the listener is optional.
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
 * 画作删除弹窗
 */
public class ThemeDrawDeletePopup extends BaseXPopup {

    public interface IDeleteListener {
        void onDelete();

        void onCancel();
    }

    private IDeleteListener mDeleteListener;

    public ThemeDrawDeletePopup(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_draw_delete;
    }

    @NonNull
    @Override
    public String popupKey() {
        // The key joins a fixed label with this instance's hash code, so separate instances
        // usually differ.
        return "画作删除@" + this.hashCode();
    }

    public void setDeleteListener(IDeleteListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        helper.setOnClickListener(R.id.action_close_img, v -> {
            SoundManager.getInstance().playClick();
            // With no listener, closing just dismisses the dialog.
            if (mDeleteListener != null) {
                mDeleteListener.onCancel();
            }
            dismiss();
        });

        ImageView mDeleteImg = getView(R.id.action_delete_img);
        mDeleteImg.setOnClickListener(v -> {
            if (mDeleteListener != null) {
                // The listener runs before dismiss(), so the dialog is still showing when onDelete
                // is called.
                mDeleteListener.onDelete();
            }
            dismiss();
        });
    }
}
