/*
 * Adds one entry to the router's provider index. A lookup of the IAdBase interface by its fully
 * qualified name resolves to PluginAdBase at /Plugin_Ad_Base/AdBaseManager in group
 * Plugin_Ad_Base.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.adbase.PluginAdBase;

import java.util.Map;

public class ARouter$$Providers$$Plugin_Ad_Base implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.ad.interfaces.IAdBase", RouteMeta.build(RouteType.PROVIDER, PluginAdBase.class, "/Plugin_Ad_Base/AdBaseManager", "Plugin_Ad_Base", null, -1, Integer.MIN_VALUE));
  }
}
