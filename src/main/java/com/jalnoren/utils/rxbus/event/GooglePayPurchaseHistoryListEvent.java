/*
 * Result holder for a purchase-history query: a success flag plus a list of purchase beans, both
 * set by the constructor and replaceable through setters.
 */
package com.jalnoren.utils.rxbus.event;

import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;

import java.util.List;

public class GooglePayPurchaseHistoryListEvent {

    /**
     * May be null or empty; nothing here checks it against success.
     */
    private List<GooglePurchaseBean> data;

    private boolean success;

    public GooglePayPurchaseHistoryListEvent(boolean success, List<GooglePurchaseBean> data) {
        this.success = success;
        this.data = data;
    }

    public List<GooglePurchaseBean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<GooglePurchaseBean> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
