/*
 * Gson-friendly wrapper listing the pay channels. build copies the given items into a fresh list
 * and treats null as an empty list.
 */
package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay SDKs the app offers, as the bridge's getPaySdk answers them.
 */
@Keep
public class PayChannelBean {
    private List<PayChannelItem> paySdk = new ArrayList<>();

    public static PayChannelBean build(List<PayChannelItem> items) {
        PayChannelBean bean = new PayChannelBean();
        if (items != null) {
            // addAll copies the element references, so later changes to the caller's list don't
            // reach the bean.
            bean.paySdk.addAll(items);
        }
        return bean;
    }

    public List<PayChannelItem> getPaySdk() {
        return paySdk;
    }

    @Keep
    public static class PayChannelItem {
        public String channelCode;
        public String providerCode;
    }
}
