// Stand-in for XPopup 2.x (com.lxj.xpopup.animator.TranslateAnimator): slides the content in from
// an edge (with a fade for the TranslateAlpha* kinds) and back out. The start offsets are worked out
// once (hasInit) and kept.
package com.lxj.xpopup.animator;

import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    public float startTranslationX;
    public float startTranslationY;
    public boolean hasInit;
    private float endTranslationX;
    private float endTranslationY;

    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    private boolean fades() {
        return popupAnimation == PopupAnimation.TranslateAlphaFromBottom || popupAnimation == PopupAnimation.TranslateAlphaFromRight;
    }

    @Override
    public void initAnimator() {
        if (!hasInit) {
            endTranslationX = targetView.getTranslationX();
            endTranslationY = targetView.getTranslationY();
            View parent = targetView.getParent() instanceof ViewGroup ? (View) targetView.getParent() : targetView;
            // Only TranslateAlphaFromRight starts to the side; any other kind starts below, where
            // XPopup picks the edge from the kind.
            if (popupAnimation == PopupAnimation.TranslateAlphaFromRight) {
                startTranslationX = Math.max(parent.getWidth() - targetView.getLeft(), targetView.getMeasuredWidth());
                startTranslationY = endTranslationY;
            } else {
                startTranslationX = endTranslationX;
                startTranslationY = Math.max(parent.getHeight() - targetView.getTop(), targetView.getMeasuredHeight());
            }
            hasInit = true;
        }
        targetView.setTranslationX(startTranslationX);
        targetView.setTranslationY(startTranslationY);
        if (fades()) targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        targetView.animate().translationX(endTranslationX).translationY(endTranslationY)
                .alpha(1f).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().translationX(startTranslationX).translationY(startTranslationY)
                .alpha(fades() ? 0f : 1f).setDuration(animationDuration).start();
    }
}
