/*
 * Shows a confirmation dialog for clearing paint. The close icon plays a click sound and
 * dismisses; the delete icon notifies the optional delete listener and then dismisses.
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
 * 涂色清理弹窗
 */
public class PaintClearPopup extends BaseXPopup {

    public interface IDeleteListener {
        void onDelete();
    }

    private IDeleteListener mDeleteListener;

    public PaintClearPopup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_paint_clear;
    }

    @NonNull
    @Override
    public String popupKey() {
        // The key joins a fixed label with this instance's hash code, so separate instances
        // usually get distinct keys.
        return "涂色清理@" + this.hashCode();
    }

    public void setDeleteListener(IDeleteListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {

        helper.setOnClickListener(R.id.action_close_img, v -> {
            SoundManager.getInstance().playClick();
            dismiss();
        });

        ImageView mDeleteImg = getView(R.id.action_delete_img);
        mDeleteImg.setOnClickListener(v -> {
            // The listener is optional: without it, the delete button only closes the dialog, and
            // no click sound plays on this path.
            if (mDeleteListener != null) {
                mDeleteListener.onDelete();
            }
            dismiss();
        });
    }
}
