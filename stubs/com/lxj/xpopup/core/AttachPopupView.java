// Stand-in for XPopup 2.x (com.lxj.xpopup.core.AttachPopupView): content placed next to
// popupInfo.atView — below it (above when there is no room), right-aligned to it when the anchor is
// in the right half, shifted by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupContentView();
        View anchor = popupInfo == null ? null : popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationInWindow(self);
        anchor.getLocationInWindow(at);
        int ax = at[0] - self[0];
        int ay = at[1] - self[1];
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x;
        if (popupInfo.isCenterHorizontal) {
            x = ax + (anchor.getWidth() - w) / 2;
        } else if (ax + anchor.getWidth() / 2 > getWidth() / 2) {
            x = ax + anchor.getWidth() - w;
        } else {
            x = ax;
        }
        x += popupInfo.offsetX;
        int y = ay + anchor.getHeight() + popupInfo.offsetY;
        if (y + h > getHeight() && ay - h - popupInfo.offsetY >= 0) {
            y = ay - h - popupInfo.offsetY;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        content.layout(x, y, x + w, y + h);
    }
}
