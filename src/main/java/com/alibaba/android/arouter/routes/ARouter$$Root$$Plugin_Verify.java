/*
 * Registers two group names with their loader classes. Paths in either the Plugin_GoogleVerify
 * group or the verify group can then be found through this one root.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$Plugin_Verify implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Plugin_GoogleVerify", ARouter$$Group$$Plugin_GoogleVerify.class);
    routes.put("verify", ARouter$$Group$$verify.class);
  }
}
