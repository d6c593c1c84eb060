/*
 * Static methods that take an IDeeplinkProtocolInterface plus arguments and do nothing with them:
 * every body is empty, and sendTwoStringsBoolString, the only one with a result, always returns
 * false. None reads idpi or calls back into it, so a null interface passes through harmlessly, and
 * calling any of them changes no state.
 */
package com.ralbetec.android.protocollibrary;

import androidx.lifecycle.Lifecycle;

/**
 * 接收IDeeplinkProtocolInterface的空实现方法
 */
public final class DeeplinkProtocolHelper {

    public static void sendBoolStrings(IDeeplinkProtocolInterface idpi, boolean firstFlag, String first, String second, boolean secondFlag) {}

    public static void sendThreeStrings(IDeeplinkProtocolInterface idpi, String first, String second, String third) {}

    public static void sendOneString(IDeeplinkProtocolInterface idpi, String value) {}

    public static void sendTwoBoolsString(IDeeplinkProtocolInterface idpi, boolean firstFlag, boolean secondFlag, String value) {}

    /**
     * Letter suffixes are needed because several of these methods share the same parameter types,
     * and Java cannot overload on identical parameter lists.
     */
    public static void sendOneStringB(IDeeplinkProtocolInterface idpi, String value) {}

    public static void sendFiveStrings(IDeeplinkProtocolInterface idpi, String first, String second, String third, String fourth, String fifth) {}

    public static void sendTwoStrings(IDeeplinkProtocolInterface idpi, String first, String second) {}

    public static void sendNoArgs(IDeeplinkProtocolInterface idpi) {}

    public static void sendEightStrings(IDeeplinkProtocolInterface idpi, String first, String second, String third, String fourth,
            String fifth, String sixth, String seventh, String eighth) {}

    public static void sendNoArgsB(IDeeplinkProtocolInterface idpi) {}

    public static void sendSevenStringsBool(IDeeplinkProtocolInterface idpi, String first, String second, String third, String fourth,
            String fifth, String sixth, String seventh, boolean flag) {}

    public static void sendTwoStringsB(IDeeplinkProtocolInterface idpi, String first, String second) {}

    public static void sendNoArgsC(IDeeplinkProtocolInterface idpi) {}

    public static void sendTwoStringsC(IDeeplinkProtocolInterface idpi, String first, String second) {}

    public static void sendFourStringsBoolString(IDeeplinkProtocolInterface idpi, String first, String second, String third, String fourth,
            boolean flag, String fifth) {}

    public static void sendNoArgsD(IDeeplinkProtocolInterface idpi) {}

    public static void sendNoArgsE(IDeeplinkProtocolInterface idpi) {}

    public static void sendOneStringC(IDeeplinkProtocolInterface idpi, String value) {}

    public static void sendOneStringD(IDeeplinkProtocolInterface idpi, String value) {}

    public static void sendThreeStringsB(IDeeplinkProtocolInterface idpi, String first, String second, String third) {}

    /**
     * Always false whatever the arguments, so a caller that branches on it always takes the false
     * path.
     */
    public static boolean sendTwoStringsBoolString(IDeeplinkProtocolInterface idpi, String first, String second, boolean flag, String third) {
        return false;
    }

    /**
     * The lifecycle event is discarded, so calling this has no effect on idpi or on any lifecycle.
     */
    public static void onLifecycleEvent(IDeeplinkProtocolInterface idpi, Lifecycle.Event event) {}

    public static void sendOneStringE(IDeeplinkProtocolInterface idpi, String value) {}

    public static void sendNoArgsF(IDeeplinkProtocolInterface idpi) {}

    public static void sendTwoStringsD(IDeeplinkProtocolInterface idpi, String first, String second) {}
}
