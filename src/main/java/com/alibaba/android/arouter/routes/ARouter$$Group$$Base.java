/*
 * Adds one provider entry for the Base group to the router's route table. The key is "/Base/Base",
 * and its RouteMeta points at PluginBase. The router calls loadInto when it loads this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnoren.plugins.base.PluginBase;

import java.util.Map;

public class ARouter$$Group$$Base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Base/Base", RouteMeta.build(RouteType.PROVIDER, PluginBase.class, "/base/base", "base", null, -1, Integer.MIN_VALUE));
  }
}
