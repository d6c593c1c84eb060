/*
 * Adds one provider route for the Plugin_Aiolos group. Key "/Plugin_Aiolos/Aiolos" maps to
 * PluginAiolos, and the router fills it in when it loads this group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbetec.jalnoren.analysis.aiolos.PluginAiolos;

import java.util.Map;

public class ARouter$$Group$$Plugin_Aiolos implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_Aiolos/Aiolos", RouteMeta.build(RouteType.PROVIDER, PluginAiolos.class, "/plugin_aiolos/aiolos", "plugin_aiolos", null, -1, Integer.MIN_VALUE));
  }
}
