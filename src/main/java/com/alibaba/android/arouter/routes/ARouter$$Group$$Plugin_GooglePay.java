/*
 * Adds one provider route to the router's table. Key "/Plugin_GooglePay/GooglePay" maps to
 * PluginGooglePay and is loaded together with the rest of the Plugin_GooglePay group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugin.googlepay.PluginGooglePay;

import java.util.Map;

public class ARouter$$Group$$Plugin_GooglePay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Plugin_GooglePay/GooglePay", RouteMeta.build(RouteType.PROVIDER, PluginGooglePay.class, "/plugin_googlepay/googlepay", "plugin_googlepay", null, -1, Integer.MIN_VALUE));
  }
}
