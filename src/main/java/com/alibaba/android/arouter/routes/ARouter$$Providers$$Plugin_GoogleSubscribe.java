/*
 * Registers PluginGoogleSubscribe in the provider index under two interface names, ISubscribe and
 * IARouteBaseProvider. Both point at the /Plugin_GoogleSubscribe/Subscribe route in group
 * Plugin_GoogleSubscribe.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.googlesubscribe.PluginGoogleSubscribe;

import java.util.Map;

public class ARouter$$Providers$$Plugin_GoogleSubscribe implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.pay.ISubscribe", RouteMeta.build(RouteType.PROVIDER, PluginGoogleSubscribe.class, "/Plugin_GoogleSubscribe/Subscribe", "Plugin_GoogleSubscribe", null, -1, Integer.MIN_VALUE));
    // The Plugin_Color index puts the same key. The map keeps only the last value, so the order in
    // which the indexes load picks the class that answers this interface.
    providers.put("com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider", RouteMeta.build(RouteType.PROVIDER, PluginGoogleSubscribe.class, "/Plugin_GoogleSubscribe/Subscribe", "Plugin_GoogleSubscribe", null, -1, Integer.MIN_VALUE));
  }
}
