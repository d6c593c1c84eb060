/*
 * A concrete web view page of Normal type that supplies the common layout, its web and error
 * containers, and a URL taken from intent extras. initContentView inflates the layout and keeps
 * the toolbar views, which initData later shows with the passed title when the title flag is set.
 * The static launchers build the matching extras for this activity or for
 * CommonWebViewLandscapeActivity. Besides the base WEB_CLOSE event, a ROUTE_GO_BACK event also
 * finishes the page.
 */
package com.jalnoren.plugin.webview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.webview.R;
import com.jalnoren.service.api.webview.IWebView;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

/**
 * Describe：webview 可以自定义 V 横屏切换
 */
public class CommonWebViewActivity extends BaseWebViewActivity {

    /**
     * Set from the URL_KEY extra in initData or through setUrl. The base load and loadUrl read it
     * via getUrl.
     */
    private String mUrl;
    private TextView toolbarTitle;
    private View toolbarLayout;
    private View toolbarBack;

    @Override
    public IWebView.WebType getWebType() {
        return IWebView.WebType.Normal;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public ViewGroup getErrorLayContainer() {
        return findViewById(R.id.lay_error);
    }

    @Override
    public ViewGroup getWebViewContainer() {
        return findViewById(R.id.lay_webview);
    }

    @Override
    public int getLayoutID() {
        return R.layout.webview_activity_common;
    }

    @Override
    public View initContentView() {
        // Toolbar views are kept here because initData uses them without null checks.
        // initContentView must therefore run first, and the layout must contain these ids.
        View contentView = View.inflate(this, getLayoutID(), null);
        toolbarLayout = contentView.findViewById(R.id.browser_toolbar_layout);
        toolbarBack = contentView.findViewById(R.id.toolbar_back);
        toolbarTitle = contentView.findViewById(R.id.toolbar_title);
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A missing URL_KEY leaves mUrl null.
            mUrl = bundle.getString(URL_KEY);
            // The title bar is shown only when URL_TITLE_SHOW is true, and the flag defaults to
            // false. When shown, the passed title also seeds webTitle, and the toolbar back button
            // finishes the page rather than stepping back through web history.
            boolean showTitle = bundle.getBoolean(URL_TITLE_SHOW, false);
            String webTitle = bundle.getString(URL_TITLE_KEY);
            if (showTitle) {
                setWebTitle(webTitle);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarTitle.setText(webTitle);
                toolbarBack.setOnClickListener(v->finish());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in addition to the base WEB_CLOSE listener; both are removed through
        // unregisterAll.
        KidsRxBus.registerMain(this, KidsEvent.ROUTE_GO_BACK, o -> finish());

    }

    /**
     * Only affects pages loaded after the call, since getUrl is read when load or loadUrl run.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * 打开一个可自定义横屏背景的 WebViewActivity,不关闭原有activity
     *
     * @param activity 当前页面
     * @param url      目标网页地址
     */
    public static void toLandscapeActivity(Activity activity, String url, boolean isRegistVideo) {
        // isRegistVideo is not passed on; the landscape page opens with an empty, hidden title.
        toLandscapeActivity(activity, url, "", false);
    }


    public static void toLandscapeActivity(Activity activity, String url, String title, boolean showTitle) {
        if (null == activity) {
            return;
        }
        try {
            // Targets the landscape subclass with the same three extras; any failure to start is
            // printed and ignored.
            Intent intent = new Intent(activity, CommonWebViewLandscapeActivity.class);
            intent.putExtra(URL_KEY, url);
            intent.putExtra(URL_TITLE_KEY, title);
            intent.putExtra(URL_TITLE_SHOW, showTitle);
            UIUtil.startActivity(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 竖屏打开 webview activity
     *
     * @param activity 当前页面
     * @param url      目标网页地址
     * @param title    目标网页标题
     */
    public static void toVerticalActivity(Activity activity, String url, String title, boolean showTitle) {
        if (null == activity) {
            return;
        }
        // Same extras as the landscape launcher, but without a try/catch, so start failures
        // propagate to the caller.
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(URL_TITLE_KEY, title);
        intent.putExtra(URL_TITLE_SHOW, showTitle);
        UIUtil.startActivity(activity, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base onDestroy already calls unregisterAll for this activity, which covers the
        // ROUTE_GO_BACK listener; this call repeats it after super returns.
        KidsRxBus.unregisterAll(this);
    }

    @Override
    protected boolean isNotchSupport() {
        return false;
    }
}
