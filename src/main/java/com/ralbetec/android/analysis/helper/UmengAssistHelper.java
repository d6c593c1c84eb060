package com.ralbetec.android.analysis.helper;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBUmengAnalysis;

/**
 * Static access to the Umeng module ("analysis_umeng"); while it is not started, calls do
 * nothing.
 */
public final class UmengAssistHelper {
    public static final String MODULE_UMENG = "analysis_umeng";

    private UmengAssistHelper() {
    }

    public static void eventPot(String eventId) {
        Object module = BBAnalysis.getInstance().getModule(MODULE_UMENG);
        if (module instanceof IBBUmengAnalysis) {
            ((IBBUmengAnalysis) module).eventPot(eventId);
        }
    }
}
