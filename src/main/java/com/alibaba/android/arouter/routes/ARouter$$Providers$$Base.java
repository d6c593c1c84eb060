/*
 * Fills the router's provider index for the Base module. Each key is a fully qualified interface
 * name, so a lookup by any one of three interfaces resolves to PluginBase.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugins.base.PluginBase;

import java.util.Map;

public class ARouter$$Providers$$Base implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // All three entries carry the same class, path and group, so each interface name resolves to
    // one identical route. A single PluginBase therefore has to implement every one of them.
    providers.put("com.jalnoren.service.api.arouter.interfaces.IARouteHomePageShow", RouteMeta.build(RouteType.PROVIDER, PluginBase.class, "/Base/Base", "Base", null, -1, Integer.MIN_VALUE));
    providers.put("com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle", RouteMeta.build(RouteType.PROVIDER, PluginBase.class, "/Base/Base", "Base", null, -1, Integer.MIN_VALUE));
    providers.put("com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult", RouteMeta.build(RouteType.PROVIDER, PluginBase.class, "/Base/Base", "Base", null, -1, Integer.MIN_VALUE));
  }
}
