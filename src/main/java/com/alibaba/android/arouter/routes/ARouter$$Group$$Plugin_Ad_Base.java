/*
 * Adds a single provider route to the router's table: key "/Plugin_Ad_Base/AdBaseManager" maps to
 * PluginAdBase in group plugin_ad_base. It is filled when that group's routes are loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.adbase.PluginAdBase;

import java.util.Map;

public class ARouter$$Group$$Plugin_Ad_Base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_Ad_Base/AdBaseManager", RouteMeta.build(RouteType.PROVIDER, PluginAdBase.class, "/plugin_ad_base/adbasemanager", "plugin_ad_base", null, -1, Integer.MIN_VALUE));
  }
}
