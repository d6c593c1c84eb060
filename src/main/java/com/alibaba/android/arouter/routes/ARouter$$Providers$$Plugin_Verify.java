/*
 * Maps two verify interface names in the provider index: IVerifyForm goes to VerifyFormImp in
 * group verify, and IVerify goes to PluginVerify.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.ralbetec.jalnoren.verify.PluginVerify;
import com.ralbetec.jalnoren.verify.core.VerifyFormImp;

import java.util.Map;

public class ARouter$$Providers$$Plugin_Verify implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.verify.IVerifyForm", RouteMeta.build(RouteType.PROVIDER, VerifyFormImp.class, "/verify/VerifyImpl", "verify", null, -1, Integer.MIN_VALUE));
    // This entry uses the Plugin_GoogleVerify group and path rather than a Plugin_Verify one. That
    // is the same group name the Plugin_Verify root maps to its GoogleVerify group loader.
    providers.put("com.jalnoren.service.api.verify.IVerify", RouteMeta.build(RouteType.PROVIDER, PluginVerify.class, "/Plugin_GoogleVerify/Verify", "Plugin_GoogleVerify", null, -1, Integer.MIN_VALUE));
  }
}
