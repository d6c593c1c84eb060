/*
 * An image button whose selected state mirrors the background-music setting from UserManager, so a
 * selector drawable can show on or off. It reads the setting when created and again on each
 * attach. While attached it listens for MUSIC_SWITCH events on the main thread, and it drops that
 * subscription on detach.
 */
package com.ralbetec.jalnoren.color.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnoren.managers.UserManager;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

/**
 * 画图页的背景音乐按钮：选中状态跟随背景音乐开关（图标由布局的 selector 提供）
 */
public class BgmPlayerView extends AppCompatImageView {

    public BgmPlayerView(Context context) {
        this(context, null);
    }

    public BgmPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelected(UserManager.isBGM());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read again here because the setting may have changed while the view was detached and not
        // listening.
        setSelected(UserManager.isBGM());
        KidsRxBus.<Boolean>registerMain(this, KidsEvent.MUSIC_SWITCH, this::setSelected);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps a detached view from receiving further switch events.
        KidsRxBus.unregisterAll(this);
        super.onDetachedFromWindow();
    }
}
