/*
 * Adds one provider route for the Plugin_WebView group. Key "/Plugin_WebView/WebView" maps to
 * PluginWebView when the router loads this group's routes into its table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.webview.PluginWebView;

import java.util.Map;

public class ARouter$$Group$$Plugin_WebView implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_WebView/WebView", RouteMeta.build(RouteType.PROVIDER, PluginWebView.class, "/plugin_webview/webview", "plugin_webview", null, -1, Integer.MIN_VALUE));
  }
}
