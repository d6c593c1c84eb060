/*
 * Adds one provider index entry that maps the IUmp interface name, which sits in the verify api
 * package, to PluginUmp at /Plugin_Ad_Ump/Ump in group Plugin_Ad_Ump.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.ump.PluginUmp;

import java.util.Map;

public class ARouter$$Providers$$Plugin_Ad_Ump implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.verify.IUmp", RouteMeta.build(RouteType.PROVIDER, PluginUmp.class, "/Plugin_Ad_Ump/Ump", "Plugin_Ad_Ump", null, -1, Integer.MIN_VALUE));
  }
}
