/*
 * Builds a reusable dialog with an optional title, an optional message, and confirm and cancel
 * image buttons. Callers set the text and listeners through chained setters before the popup is
 * shown. initPopup then binds the views, hides any empty text view and wires both buttons. Each
 * button ignores fast double taps. With no listener, a button simply dismisses the popup; with a
 * listener, the popup closes only if the listener returns true.
 */
package com.ralbetec.jalnoren.color.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.sound.SoundManager;

/**
 * 该弹框为自定义拓展弹框，需要什么样式的弹框都可以用当前弹框结构进行拓展
 */
public class CommonPopup extends BaseXPopup {

    /**
     * The setters only store these values, and they reach the views in initPopup, so set them
     * before the popup is laid out.
     */
    protected CharSequence titleText, contentText;

    private TextView titleTv;
    private TextView contentTv;

    /**
     * Either listener may be null, in which case its button just dismisses the popup.
     */
    protected OnButtonListener onConfirmListener, onCancelListener;

    private ImageView confirmTv;
    private ImageView cancelTv;

    public CommonPopup(Context context) {
        super(context);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_common;
    }

    public CommonPopup setContentText(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    public CommonPopup setOnCancelListener(OnButtonListener cancel) {
        this.onCancelListener = cancel;
        return this;
    }

    public CommonPopup setOnConfirmListener(OnButtonListener confirm) {
        this.onConfirmListener = confirm;
        return this;
    }

    public CommonPopup setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        return this;
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        titleTv = getView(R.id.title_tv);
        contentTv = getView(R.id.content_tv);
        confirmTv = getView(R.id.yes_iv);
        cancelTv = getView(R.id.no_iv);

        // 设置标题
        if (TextUtils.isEmpty(titleText)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleText);
        }

        // 设置内容
        if (TextUtils.isEmpty(contentText)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(contentText);
        }

        // 处理确认事件
        confirmTv.setOnClickListener(view -> {
            // Repeated taps inside the ClickUtils double-click window are dropped, so the listener
            // does not run twice.
            if (ClickUtils.isFastDoubleClick(view)) {
                return;
            }
            if (onConfirmListener == null) {
                dismiss();
            } else {
                // Returning false keeps the popup open. The listener receives this popup, so it
                // can dismiss it later itself.
                if (onConfirmListener.onClick(CommonPopup.this)) {
                    dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(view -> onCancel(view));
    }

    /**
     * 按钮监听器
     */
    public interface OnButtonListener {

        /**
         * 点中按钮事件回调
         *
         * @return 是否可以关闭弹框
         */
        boolean onClick(CommonPopup popup);
    }

    private void onCancel(View view) {
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        // Unlike the confirm button, cancel plays a click sound, after the double-tap check.
        SoundManager.getInstance().playClick();
        if (onCancelListener == null) {
            dismiss();
        } else {
            if (onCancelListener.onClick(CommonPopup.this)) {
                dismiss();
            }
        }
    }
}
