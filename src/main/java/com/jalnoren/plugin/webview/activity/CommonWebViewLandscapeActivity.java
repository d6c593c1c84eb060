package com.jalnoren.plugin.webview.activity;

/**
 * 横屏的通用网页页面（方向由清单中的 screenOrientation="landscape" 决定）
 */
public class CommonWebViewLandscapeActivity extends CommonWebViewActivity {
}
