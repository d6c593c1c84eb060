/*
 * Hosts a web view obtained from WebViewManager, places it and an inflated error page into
 * containers that subclasses supply, and loads the URL the subclass returns. initView creates
 * mIBaseWebView and the views; initListener registers the "activity" JavaScript bridge, the
 * download listener, the chrome client and the page client; load checks connectivity before
 * loading. Those listener and load methods use mIBaseWebView and do nothing when it is null. Page
 * callbacks toggle loadingView and mErrorView and store the page title in webTitle, which the
 * bridge reads back. Back presses first ask the page's window.beforeBack, then step back through
 * web history or finish the activity.
 */
package com.jalnoren.plugin.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalnoren.base.BaseJsOperation;
import com.jalnoren.base.activity.BaseAppActivity;
import com.jalnoren.helper.AndroidBug5497Workaround;
import com.jalnoren.plugin.webview.R;
import com.jalnoren.plugin.webview.utils.WebFileChooser;
import com.jalnoren.service.api.webview.IBaseWebView;
import com.jalnoren.service.api.webview.IWebView;
import com.jalnoren.service.api.webview.IWebViewChromeClient;
import com.jalnoren.service.api.webview.IWebViewClient;
import com.jalnoren.service.api.webview.WebViewManager;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.ShellCmdBuilder;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

/**
 * Describe: 含 WebView Activity 基类
 */
public abstract class BaseWebViewActivity extends BaseAppActivity {

    /**
     * Null until setErrorLayout runs, and setErrorLayout also accepts null, so every show or hide
     * path checks it first.
     */
    private LinearLayout mErrorView;
    /**
     * 监听键盘
     */
    private AndroidBug5497Workaround androidBug5497Workaround;
    protected View loadingView;
    protected IBaseWebView mIBaseWebView;

    /**
     * Keeps the callback of a pending file-chooser request until onActivityResult passes the
     * picked result back to it.
     */
    private final WebFileChooser fileChooser = new WebFileChooser();
    /**
     * Last non-empty title, from either the page's onReceivedTitle or setWebTitle; it stays null
     * if neither has set one, and JsOperation.getWebTitle returns it.
     */
    private String webTitle;

    /**
     * 加载 url
     * {@link #getUrl()}
     */
    private void loadUrl() {
        // Does nothing when the web view was never created or the URL is null or empty, and in
        // that case the error page keeps its current state.
        if (mIBaseWebView != null) {
            String url = getUrl();
            if (!TextUtils.isEmpty(url)) {
                // 关闭错误页面
                hideErrorLayout();

                if (!url.startsWith("file:///") && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                mIBaseWebView.loadUrl(url);
            }
        }
    }

    /**
     * 返回上一页，无法返回时关闭页面
     */
    private void goBackAction() {
        // Steps back one entry in web history when possible and hides the error page, since it may
        // belong to the failed entry; otherwise the activity finishes.
        if (mIBaseWebView == null) {
            return;
        }
        if (mIBaseWebView.webViewCanGoBack()) {
            mIBaseWebView.webViewGoBack();
            // 关闭错误页面
            hideErrorLayout();
        } else {
            finish();
        }
    }

    /** 获取 WebView Type */
    public abstract IWebView.WebType getWebType();

    /**
     * 获取 url
     *
     * @return String url
     */
    public abstract String getUrl();

    /**
     * 获取 WebView
     *
     * @return IBaseWebView
     */
    protected IBaseWebView getBaseWebView() {
        // Subclasses may override this to supply a different IBaseWebView; initView calls it once
        // and stores the result.
        return WebViewManager.get().createBaseWebView(this, getWebType());
    }

    /**
     * @return errorLayout 容器
     */
    public abstract ViewGroup getErrorLayContainer();

    /** 添加 web view */
    public void addWebView(ViewGroup webViewContainer) {
        if (webViewContainer != null) {
            // mIBaseWebView is dereferenced without a check, so this relies on initView having
            // created it first. The view is stretched to fill the container.
            View webView = mIBaseWebView.getWebView();
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webViewContainer.addView(webView);
        }
    }

    /** 添加 error layout */
    public void addErrorLayout(ViewGroup errorLayoutContainer) {
        // Inflated with no parent, so match-parent params are set explicitly. setErrorLayout then
        // stores it and wires the retry click.
        LinearLayout errorLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_default_webview_error, null);
        errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayoutContainer.addView(errorLayout);
        setErrorLayout(errorLayout);
    }

    /**
     * Subclasses return false to keep the loading view hidden when a page starts.
     */
    protected boolean isNeedShowLoading() {
        return true;
    }

    /**
     * 错误页面点击事件
     *
     * @return 是否重新加载
     */
    protected boolean clickErrorView() {
        // 加载url
        if (!KidsNetUtil.isConnect()) {
            // 没网不加载
            ToastUtil.toastShort(getString(R.string.mvp_net_error));
            // When offline, only a toast is shown and the error page stays. When online, loadUrl
            // hides the error page and reloads. The click listener ignores the returned flag.
            return false;
        }
        loadUrl();
        return true;
    }


    /** 设置错误页面 */
    public void setErrorLayout(LinearLayout errorLayout) {
        mErrorView = errorLayout;
        if (mErrorView == null) {
            return;
        }
        // A tap on the error page retries the load through clickErrorView.
        mErrorView.setOnClickListener(v->clickErrorView());
    }

    public void setWebTitle(String webTitle) {
        // Null or empty titles are ignored, so an earlier title is kept.
        if (TextUtils.isEmpty(webTitle)) {
            return;
        }
        this.webTitle = webTitle;
    }

    /** 显示错误页面 */
    public void showErrorLayout() {
        if (mErrorView == null) {
            return;
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    /** 隐藏错误页面 */
    public void hideErrorLayout() {
        if (mErrorView == null) {
            return;
        }
        mErrorView.setVisibility(View.GONE);
    }


    /**
     * Hook that onReceivedError calls after making the error page visible; it is empty here.
     */
    protected void receivedError() {
    }


    /** web view 配置 */
    @Override
    protected void initView() {
        // web view 初始化
        mIBaseWebView = getBaseWebView();
        // web 显示布局
        ViewGroup webViewContainer = getWebViewContainer();
        // Either container may be null, and then that view is not added.
        if (webViewContainer != null) {
            addWebView(webViewContainer);
        }
        // 错误页面显示布局
        ViewGroup errorLayContainer = getErrorLayContainer();
        if (errorLayContainer != null) {
            addErrorLayout(errorLayContainer);
        }
        // loading view
        loadingView = findViewById(R.id.lay_loading);
    }


    @Override
    protected void initListener() {
        // The four registrations below each return early if initView left mIBaseWebView null.
        super.initListener();
        // 加載js-jv 接口內容
        addJavascriptInterface();
        // 設置webview下載監聽
        initWebViewDownloadListener();
        // 设置 webview chrome 监听
        initWebViewChromeClient();
        // 设置 webview 监听
        initWebViewClient();
    }

    public abstract ViewGroup getWebViewContainer();

    public abstract int getLayoutID();

    @Override
    public abstract View initContentView();


    /** 添加 javascript 接口 */
    protected void addJavascriptInterface() {
        if (mIBaseWebView == null) {
            return;
        }
        // Exposes a JsOperation under the name "activity", through which page script reaches
        // openProtocol, back, close and title.
        mIBaseWebView.addJavascriptInterface(new JsOperation(this), "activity");
    }

    /** 初始化 webview 下载监听 */
    private void initWebViewDownloadListener() {
        if (mIBaseWebView == null) {
            return;
        }
        // Every download hands its URL to an external viewer and then finishes this activity. It
        // finishes even if starting the viewer throws, because that exception is only printed.
        mIBaseWebView.setBBDownloadLintener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // 跳转浏览器
            if (ShellCmdBuilder.isCmdStartActivity()) {
                // 使用命令行打开浏览器，以免被分身检测
                ShellCmdBuilder.get().setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataUri(url).execShellCmd();
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
        });
    }

    /** 初始化 web view chrome */
    private void initWebViewChromeClient() {
        if (mIBaseWebView == null) {
            return;
        }
        // Progress is ignored and non-empty titles update webTitle. Both file-chooser variants go
        // to fileChooser, which gets its result later through onActivityResult.
        mIBaseWebView.setBBWebChromeClient(new IWebViewChromeClient() {

            @Override
            public void onProgressChanged(IBaseWebView view, int newProgress) {
                // do nothing
            }

            @Override
            public void onReceivedTitle(IBaseWebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    webTitle = title;
                }
            }

            /**
             * 触发系统的文件选择器
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileChooser.onShowFileChooser(uploadMsg);
            }

            /**
             * 触发系统的文件选择器（带选择参数）
             */
            @Override
            public void openFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                fileChooser.onShowFileChooser(uploadMsg, fileChooserParams);
            }
        });
    }

    /** 初始化 web view client */
    private void initWebViewClient() {
        if (mIBaseWebView == null) {
            return;
        }
        mIBaseWebView.setBBWebViewClient(new IWebViewClient() {
            @Override
            public void onPageFinished(IBaseWebView view, String url) {
                // Delegates to the overridable pageFinished, which hides the loading view.
                pageFinished();
            }

            @Override
            public void onPageStarted(IBaseWebView view, String url) {
                // 打开loading
                if (loadingView != null && isNeedShowLoading()) {
                    // Shown on every page start, including navigations inside the page, and hidden
                    // again in pageFinished.
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(IBaseWebView view, int errorCode, String description, String failingUrl) {
                // 加载错误页面
                if (mErrorView != null) {
                    // The error page is shown for any reported error, and nothing here hides it.
                    // Only loadUrl or goBackAction hide it later.
                    mErrorView.setVisibility(View.VISIBLE);
                }
                receivedError();
            }

            @Override
            public void onReceivedSslError(IBaseWebView view) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(IBaseWebView view, String url) {
                // 非 http(s) 链接交给外部应用打开
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        if (ShellCmdBuilder.isCmdStartActivity()) {
                            // 使用命令行打开浏览器，以免被分身检测
                            ShellCmdBuilder.get().setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataUri(url).execShellCmd();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        KidsLogUtil.printStackTrace(e);
                    }
                    // Returns true even when the launch failed, so the web view never tries to
                    // load a non-http URL itself.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Called from onPageFinished; subclasses override it to react to completed pages.
     */
    protected void pageFinished() {
        // 停止 loading
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void load() {
        if (!KidsNetUtil.isConnect() && !getUrl().startsWith("file:///")) {
            // 无网络且非本地文件时，显示错误页面
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            return;
        }
        loadUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets fileChooser deliver the picked file to the pending web-page callback; without this
        // the page's chooser would never complete.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached once per activity and cleared in onDestroy.
        androidBug5497Workaround = new AndroidBug5497Workaround();
        androidBug5497Workaround.assistActivity(this);

        // Any WEB_CLOSE event posted on the bus finishes this page; onDestroy removes the
        // registration with unregisterAll.
        KidsRxBus.registerMain(this, KidsEvent.WEB_CLOSE, kidsEvent -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view and drops the reference before the base class tears down, so later
        // null checks skip it.
        if (mIBaseWebView != null && mIBaseWebView.getWebView() != null) {
            mIBaseWebView.destroy();
            mIBaseWebView = null;
        }
        if (androidBug5497Workaround != null) {
            androidBug5497Workaround.clear();
        }
        KidsRxBus.unregisterAll(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mIBaseWebView != null && mIBaseWebView.getWebView() != null) {
            ((WebView) mIBaseWebView.getWebView()).evaluateJavascript("javascript:window.beforeBack()", value -> {
                if ("false".equals(value)) {
                    return;
                }
                goBackAction();
            });
        } else {
            goBackAction();
        }
    }

    /**
     * Intent extra keys that launchers and subclasses use to pass the URL, the title and whether
     * the title bar is shown.
     */
    public static final String URL_KEY = "URL_KEY";
    public static final String URL_TITLE_KEY = "URL_TITLE_KEY";
    public static final String URL_TITLE_SHOW = "URL_TITLE_SHOW";
    public static final String URL_AD_ENABLE = "URL_AD_ENABLE";

    /**
     * Bridge object registered as "activity". Back, close and title requests from page script are
     * routed to this activity's state.
     */
    protected class JsOperation extends BaseJsOperation {

        protected JsOperation(Context context) {
            super(context);
        }

        @Override
        public void updateInstallState(String packageName, String installState) {

        }

        @Override
        @JavascriptInterface
        public String openProtocol(String protocol) {
            try {
                // Delegates to WebViewManager; any exception is logged and an empty string is
                // returned to the page.
                return WebViewManager.get().openWebViewProtocol(protocol);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
            return "";
        }

        @Override
        public void goBackImpl() {
            // JavaScript interface calls arrive off the UI thread, so the back action is posted
            // through UIUtil.postTaskSafely rather than run directly.
            UIUtil.postTaskSafely(new Runnable() {

                @Override
                public void run() {
                    goBackAction();
                }
            });
        }

        @Override
        public void closePageImpl() {
            finish();
        }

        @Override
        protected String getWebTitle() {
            // May return null when no title has been received or set.
            return BaseWebViewActivity.this.webTitle;
        }
    }
}
