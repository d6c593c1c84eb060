/*
 * Adds one provider index entry that maps the shared IARouteBaseProvider interface name to
 * PluginColor.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.ralbetec.jalnoren.color.PluginColor;

import java.util.Map;

public class ARouter$$Providers$$Plugin_Color implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The Plugin_GoogleSubscribe index writes this same key as well. Map.put replaces the old
    // value, so whichever index loads later decides the class this name resolves to.
    providers.put("com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider", RouteMeta.build(RouteType.PROVIDER, PluginColor.class, "/Plugin_Color/Color", "Plugin_Color", null, -1, Integer.MIN_VALUE));
  }
}
