/*
 * Puts one provider route into the router's table. Key "/Plugin_GoogleSubscribe/Subscribe" maps to
 * PluginGoogleSubscribe; the key's last segment differs from the class name, so lookups must use
 * this exact path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.googlesubscribe.PluginGoogleSubscribe;

import java.util.Map;

public class ARouter$$Group$$Plugin_GoogleSubscribe implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_GoogleSubscribe/Subscribe", RouteMeta.build(RouteType.PROVIDER, PluginGoogleSubscribe.class, "/plugin_googlesubscribe/subscribe", "plugin_googlesubscribe", null, -1, Integer.MIN_VALUE));
  }
}
