/*
 * Adds the Plugin_GoogleUpdate group's single route. Key "/Plugin_GoogleUpdate/GoogleUpdate" maps
 * to a provider RouteMeta for PluginGoogleUpdate with no parameter types, filled in on group load.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.googleupdate.PluginGoogleUpdate;

import java.util.Map;

public class ARouter$$Group$$Plugin_GoogleUpdate implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_GoogleUpdate/GoogleUpdate", RouteMeta.build(RouteType.PROVIDER, PluginGoogleUpdate.class, "/plugin_googleupdate/googleupdate", "plugin_googleupdate", null, -1, Integer.MIN_VALUE));
  }
}
