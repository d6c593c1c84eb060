/*
 * Registers the only provider route in the Plugin_GoogleVerify group, so that loading the group
 * puts PluginVerify's metadata into the router's atlas under its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbetec.jalnoren.verify.PluginVerify;

import java.util.Map;

public class ARouter$$Group$$Plugin_GoogleVerify implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path and group stored in the metadata are lowercase forms of the mixed-case key, and no
    // parameter types are given.
    atlas.put("/Plugin_GoogleVerify/Verify", RouteMeta.build(RouteType.PROVIDER, PluginVerify.class, "/plugin_googleverify/verify", "plugin_googleverify", null, -1, Integer.MIN_VALUE));
  }
}
