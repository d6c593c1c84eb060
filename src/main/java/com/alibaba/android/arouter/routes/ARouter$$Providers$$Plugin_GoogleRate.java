/*
 * Registers PluginGoogleRate under the full name of the rate service interface. A provider lookup
 * by that type reaches route /Plugin_GoogleRate/GoogleRate in group Plugin_GoogleRate.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.googlerate.PluginGoogleRate;

import java.util.Map;

public class ARouter$$Providers$$Plugin_GoogleRate implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.rate.IGoogleRate", RouteMeta.build(RouteType.PROVIDER, PluginGoogleRate.class, "/Plugin_GoogleRate/GoogleRate", "Plugin_GoogleRate", null, -1, Integer.MIN_VALUE));
  }
}
