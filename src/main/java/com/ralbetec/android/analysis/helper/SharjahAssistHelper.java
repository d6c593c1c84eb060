/*
 * Gives static access to the Sharjah module. Each call looks the module up in BBAnalysis afresh
 * and forwards to it only when the registered object implements IBBSharjahAnalysis; otherwise it
 * returns an empty string or does nothing.
 */
package com.ralbetec.android.analysis.helper;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBSharjahAnalysis;

import java.util.Map;

/**
 * Static access to the Sharjah module; while it is not started, calls do nothing.
 */
public final class SharjahAssistHelper {
    private SharjahAssistHelper() {
    }

    private static IBBSharjahAnalysis get() {
        Object module = BBAnalysis.getInstance().getModule(BBAnalysis.MODULE_SHARJAH);
        // The instanceof check yields null both for no registration and for an object of another
        // type, so the cast cannot throw.
        return module instanceof IBBSharjahAnalysis ? (IBBSharjahAnalysis) module : null;
    }

    public static String getDeviceInitInfo() {
        IBBSharjahAnalysis a = get();
        return a != null ? a.getDeviceInitInfo() : "";
    }

    public static void submitToken(String token, int platform) {
        IBBSharjahAnalysis a = get();
        if (a != null) {
            a.submitToken(token, platform);
        }
    }

    /**
     * The params map is handed on as the same object. With no module the report is dropped, not
     * buffered.
     */
    public static void customReport(String eventId, Map<String, String> params) {
        IBBSharjahAnalysis a = get();
        if (a != null) {
            a.customReport(eventId, params);
        }
    }
}
