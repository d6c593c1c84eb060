/*
 * One static method whose empty body never reads its callback or reason.
 */
package app.pay.callback;

import com.jalnoren.plugin.googlepay.callback.ConnectCallBack;

public final class PayCallbackHelper {

    public static void notifyConnected(ConnectCallBack callBack, String failReason) {
    }

}
