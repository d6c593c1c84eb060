/*
 * Puts the Plugin_Firebase group's single route into the router's table. Key
 * "/Plugin_Firebase/Firebase" maps to a provider RouteMeta whose destination class is
 * PluginFirebase.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.firebase.PluginFirebase;

import java.util.Map;

public class ARouter$$Group$$Plugin_Firebase implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_Firebase/Firebase", RouteMeta.build(RouteType.PROVIDER, PluginFirebase.class, "/plugin_firebase/firebase", "plugin_firebase", null, -1, Integer.MIN_VALUE));
  }
}
