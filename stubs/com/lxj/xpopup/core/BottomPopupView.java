// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BottomPopupView): full-width content at the bottom,
// in a container with the app's id bottomPopupContainer, sliding up from the bottom by default.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout createPopupContainer() {
        FrameLayout container = new FrameLayout(getContext());
        container.setId(resolveId("bottomPopupContainer"));
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return container;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }
}
