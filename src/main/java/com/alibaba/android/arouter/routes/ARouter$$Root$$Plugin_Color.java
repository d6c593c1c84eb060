/*
 * Maps the group name Plugin_Color to its group loader class. The router calls that loader to add
 * the group's routes to its atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$Plugin_Color implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Plugin_Color", ARouter$$Group$$Plugin_Color.class);
  }
}
