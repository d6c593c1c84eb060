/*
 * Unchecked exception for billing payment failures. Its constructors pass the message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.jalnoren.plugin.googlepay.util;

/**
 * @Desc: 账单支付异常
 */
public class BillingException extends RuntimeException {

    public BillingException() {

        super();
    }

    public BillingException(String message) {
        super(message);
    }

    public BillingException(String message, Throwable cause) {
        super(message, cause);
    }

    public BillingException(Throwable cause) {
        super(cause);
    }
}
