/*
 * Puts the verify group's one route into the router's table. Key "/verify/VerifyImpl" maps to a
 * provider RouteMeta whose destination is VerifyFormImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralbetec.jalnoren.verify.core.VerifyFormImp;

import java.util.Map;

public class ARouter$$Group$$verify implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/verify/VerifyImpl", RouteMeta.build(RouteType.PROVIDER, VerifyFormImp.class, "/verify/verifyimpl", "verify", null, -1, Integer.MIN_VALUE));
  }
}
