/*
 * Adds the Plugin_GoogleRate group's one route. Key "/Plugin_GoogleRate/GoogleRate" maps to a
 * provider RouteMeta for PluginGoogleRate when the router loads this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.googlerate.PluginGoogleRate;

import java.util.Map;

public class ARouter$$Group$$Plugin_GoogleRate implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_GoogleRate/GoogleRate", RouteMeta.build(RouteType.PROVIDER, PluginGoogleRate.class, "/plugin_googlerate/googlerate", "plugin_googlerate", null, -1, Integer.MIN_VALUE));
  }
}
