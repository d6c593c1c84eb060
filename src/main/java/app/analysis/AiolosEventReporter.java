/*
 * Wraps an IBBAiolosAnalysis in static lifecycle, page and event hooks, but every method only
 * writes one info line through L.i and returns. None of them touches the analysis object, the
 * context, the event id, the map or the target types, so callers get no reporting and no side
 * effect beyond the log.
 */
package app.analysis;

import android.content.Context;

import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.android.base.util.L;

import java.util.Map;

public final class AiolosEventReporter {

    public static void onStart(IBBAiolosAnalysis analysis, Context context) {
        L.i("bb_aiolos", "onStart 空实现");
    }

    public static void onStop(IBBAiolosAnalysis analysis, Context context) {
        L.i("bb_aiolos", "onStop 空实现");
    }

    /**
     * The page and event hooks log under the bb_growingio tag, so a bb_aiolos log filter shows
     * only onStart and onStop.
     */
    public static void onPageStart(IBBAiolosAnalysis analysis, String moduleName) {
        L.i("bb_growingio", "onPageStart 空实现");
    }

    public static void onPageEnd(IBBAiolosAnalysis analysis, String moduleName) {
        L.i("bb_growingio", "onPageEnd 空实现");
    }

    public static void reportEventWithParams(IBBAiolosAnalysis analysis, String eventId, Map<String, String> value, AnalysisModuleTypeMode... toType) {
        L.i("bb_growingio", "eventPot(String code, Map<String, String> params) 空实现");
    }

    public static void reportEventWithDuration(IBBAiolosAnalysis analysis, String eventId, String name, String value, int duration, AnalysisModuleTypeMode... toType) {
        L.i("bb_growingio", "eventPot( String code, String msg1, String msg2, int duration) 空实现");
    }
}
