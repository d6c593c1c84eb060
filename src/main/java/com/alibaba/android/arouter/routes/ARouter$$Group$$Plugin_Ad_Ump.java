/*
 * Adds the Plugin_Ad_Ump group's one route to the router's table. Key "/Plugin_Ad_Ump/Ump" maps to
 * a provider RouteMeta for PluginUmp with no parameter types.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.ump.PluginUmp;

import java.util.Map;

public class ARouter$$Group$$Plugin_Ad_Ump implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_Ad_Ump/Ump", RouteMeta.build(RouteType.PROVIDER, PluginUmp.class, "/plugin_ad_ump/ump", "plugin_ad_ump", null, -1, Integer.MIN_VALUE));
  }
}
