/*
 * Hosts a native interstitial ad. It inflates the interstitial layout, asks InterstitialHelp to
 * show into itself with itself as listener, and forwards pause and resume to that helper. A click
 * sets a flag, so the next resume closes the page. Finish and failure callbacks also close it, and
 * a finish also triggers a load.
 */
package com.jalnoren.plugin.adbase.interstitial;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalnoren.base.activity.BaseAppActivity;
import com.jalnoren.plugin.adbase.databinding.AdbaseNativeInterstitialViewBinding;

/**
 * Description：插页广告 {@code NATIVE} Activity
 */
public class NativeInterstitialActivity extends BaseAppActivity implements InterstitialPageListener {
    /**
     * Set only by onClick; once true, every later onResume finishes the activity.
     */
    private boolean onClicked = false;

    @Override
    public void finish() {
        // Empties the decor view before finishing; any exception is logged and swallowed, so
        // super.finish still runs.
        try {
            Window window = getWindow();
            if (window != null) {
                ((ViewGroup) window.getDecorView()).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected View initContentView() {
        return AdbaseNativeInterstitialViewBinding.inflate(getLayoutInflater()).getRoot();
    }

    @Override
    protected void initView() {
        super.initView();
        InterstitialHelp.INSTANCE.show(this, this);
    }

    @Override
    public void onBackPressed() {
        InterstitialHelp.INSTANCE.close(this);
        super.onBackPressed();
    }

    /**
     * These override the lifecycle methods and also implement the listener methods of the same
     * name, so a listener call runs the full override.
     */
    @Override
    public void onPause() {
        super.onPause();
        InterstitialHelp.INSTANCE.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InterstitialHelp.INSTANCE.onResume(this);
        if (onClicked) {
            finish();
        }
    }

    @Override
    public void onFinish() {
        finish();
        // 重新加载广告
        InterstitialHelp.INSTANCE.load();
    }

    @Override
    public void onFail() {
        // Exceptions from finish are caught so a failure report does not propagate to the caller.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
        onClicked = true;
    }
}
