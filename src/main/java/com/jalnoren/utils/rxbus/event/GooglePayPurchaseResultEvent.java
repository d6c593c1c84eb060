/*
 * Mutable result of a Google in-app purchase step: the constructor sets only the action, and the
 * billing result, purchase bean, failure reason and notify flag are filled in through setters.
 */
package com.jalnoren.utils.rxbus.event;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;

/**
 * @Description: 谷歌内购支付过程中的结果通知
 */
public class GooglePayPurchaseResultEvent {

    private Action action;

    /**
     * Typed as Object, so readers must cast it to whatever billing result type the producer
     * stored.
     */
    private Object billingResult;

    private GooglePurchaseBean purchaseBean;

    private String failureReason;

    private boolean notify;

    public GooglePayPurchaseResultEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public Object getBillingResult() {
        return billingResult;
    }

    /**
     * Never returns null: an unset reason comes back as the fixed text 未知, so callers can show it
     * directly.
     */
    public @NonNull String getFailureReason() {
        return failureReason == null ? "未知" : failureReason;
    }

    public GooglePurchaseBean getPurchaseBean() {
        return purchaseBean;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBillingResult(Object billingResult) {
        this.billingResult = billingResult;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setPurchaseBean(GooglePurchaseBean purchaseBean) {
        this.purchaseBean = purchaseBean;
    }

    /**
     * isSuccess is true only for Success, so every other constant, here just Fail, counts as
     * failure.
     */
    public enum Action {
        Success, Fail;

        public boolean isSuccess() {
            return this == Success;
        }
    }
}
