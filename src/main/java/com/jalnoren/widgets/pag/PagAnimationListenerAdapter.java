/*
 * Implements every PAGImageView listener callback as an empty method, so a subclass overrides only
 * the events it handles and ignores the rest without extra code.
 */
package com.jalnoren.widgets.pag;

import org.libpag.PAGImageView;

/**
 * PAGImageView listener with empty callbacks; override only what is needed.
 */
public abstract class PagAnimationListenerAdapter implements PAGImageView.PAGImageViewListener {

    @Override
    public void onAnimationStart(PAGImageView pagImageView) {
    }

    @Override
    public void onAnimationEnd(PAGImageView pagImageView) {
    }

    @Override
    public void onAnimationCancel(PAGImageView pagImageView) {
    }

    @Override
    public void onAnimationRepeat(PAGImageView pagImageView) {
    }

    @Override
    public void onAnimationUpdate(PAGImageView pagImageView) {
    }
}
