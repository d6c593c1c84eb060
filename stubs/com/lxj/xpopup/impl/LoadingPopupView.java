// Stand-in for XPopup 2.x (com.lxj.xpopup.impl.LoadingPopupView): a centred loading popup showing
// the given layout, or a plain ProgressBar when the layout id is 0.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final int bindLayoutId;
    private CharSequence title;

    public LoadingPopupView(Context context) {
        this(context, 0);
    }

    public LoadingPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected FrameLayout createPopupContainer() {
        FrameLayout container = super.createPopupContainer();
        if (bindLayoutId == 0) {
            container.addView(new ProgressBar(getContext()));
        }
        return container;
    }

    /** Shows the title in the layout's tv_title, when it has one; hidden when empty. */
    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        View titleView = findViewById(resolveId("tv_title"));
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        return this;
    }

    @Override
    protected void onCreate() {
        setTitle(title);
    }
}
