// Stand-in for XPopup 2.x (com.lxj.xpopup.core.PopupInfo): the settings a popup was built with.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean autoFocusEditText = true;
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isViewMode = false;
    public boolean isCenterHorizontal = false;
    public PopupAnimation popupAnimation = null;
    public XPopupCallback xPopupCallback;
    public View atView;
    public int offsetX;
    public int offsetY;
}
