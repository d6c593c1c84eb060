/*
 * Same shape as the history event but a separate type: a success flag and a list of purchase
 * beans, set by the constructor and changeable through setters.
 */
package com.jalnoren.utils.rxbus.event;

import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;

import java.util.List;

public class GooglePayPurchaseListEvent {

    /**
     * Holds the list reference as passed.
     */
    private List<GooglePurchaseBean> data;

    private boolean success;

    public GooglePayPurchaseListEvent(boolean success, List<GooglePurchaseBean> data) {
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
