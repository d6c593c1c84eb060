/*
 * Maps the webview service interface's full class name to PluginWebView. Looking up that interface
 * as a provider resolves to route /Plugin_WebView/WebView.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.webview.PluginWebView;

import java.util.Map;

public class ARouter$$Providers$$Plugin_WebView implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.webview.IWebView", RouteMeta.build(RouteType.PROVIDER, PluginWebView.class, "/Plugin_WebView/WebView", "Plugin_WebView", null, -1, Integer.MIN_VALUE));
  }
}
