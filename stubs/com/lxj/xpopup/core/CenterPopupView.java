// Stand-in for XPopup 2.x (com.lxj.xpopup.core.CenterPopupView): content centred in the window.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
