// Stand-in for XPopup 2.x (com.lxj.xpopup.animator): base of the animations run on a popup's content.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;
    public PopupAnimation popupAnimation;

    public PopupAnimator(View target, int animationDuration) {
        this(target, animationDuration, null);
    }

    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.animationDuration = animationDuration;
        this.popupAnimation = popupAnimation;
    }

    /** Puts the target at its start state; called before every show. */
    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
