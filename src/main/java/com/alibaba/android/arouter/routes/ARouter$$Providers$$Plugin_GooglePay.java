/*
 * Maps the full class name of the pay service interface to PluginGooglePay's RouteMeta. A lookup
 * by interface type resolves to route /Plugin_GooglePay/GooglePay.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jalnoren.plugin.googlepay.PluginGooglePay;

import java.util.Map;

public class ARouter$$Providers$$Plugin_GooglePay implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jalnoren.service.api.pay.IGooglePay", RouteMeta.build(RouteType.PROVIDER, PluginGooglePay.class, "/Plugin_GooglePay/GooglePay", "Plugin_GooglePay", null, -1, Integer.MIN_VALUE));
  }
}
