/*
 * Registers the one provider route in the Plugin_Color group, so that loading the group puts
 * PluginColor's metadata into the router's atlas under the path key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbetec.jalnoren.color.PluginColor;

import java.util.Map;

public class ARouter$$Group$$Plugin_Color implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps mixed case, while the stored path and group are lowercase; -1 is the
    // priority and Integer.MIN_VALUE the extra flag.
    atlas.put("/Plugin_Color/Color", RouteMeta.build(RouteType.PROVIDER, PluginColor.class, "/plugin_color/color", "plugin_color", null, -1, Integer.MIN_VALUE));
  }
}
