/*
 * Registers PluginFirebase as the provider for the interface whose full class name is the key. A
 * lookup by that interface then finds route /Plugin_Firebase/Firebase in group Plugin_Firebase.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.firebase.PluginFirebase;

import java.util.Map;

public class ARouter$$Providers$$Plugin_Firebase implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.plugins.interfaces.IFireBaseService", RouteMeta.build(RouteType.PROVIDER, PluginFirebase.class, "/Plugin_Firebase/Firebase", "Plugin_Firebase", null, -1, Integer.MIN_VALUE));
  }
}
