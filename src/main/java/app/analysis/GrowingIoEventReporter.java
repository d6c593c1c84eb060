/*
 * Static hooks around an IBBGrowingIOAnalysis for lifecycle, page and event reporting. Each method
 * logs one info line under the bb_growingio tag and returns, ignoring the analysis object and
 * every other argument. No call order is needed, and a null analysis or context causes no error.
 */
package app.analysis;

import android.content.Context;

import com.ralbetec.android.analysis.interfaces.IBBGrowingIOAnalysis;
import com.ralbetec.android.analysis.mode.AnalysisModuleTypeMode;
import com.ralbetec.android.base.util.L;

import java.util.Map;

public final class GrowingIoEventReporter {

    public static void onStart(IBBGrowingIOAnalysis analysis, Context context) {
        L.i("bb_growingio", "onStart 空实现");
    }

    /**
     * onStartAlt logs the same message as onStart, so the log alone cannot tell which of the two
     * ran.
     */
    public static void onStartAlt(IBBGrowingIOAnalysis analysis, Context context) {
        L.i("bb_growingio", "onStart 空实现");
    }

    public static void onPause(IBBGrowingIOAnalysis analysis, Context context) {
        L.i("bb_growingio", "onPause 空实现");
    }

    public static void onResume(IBBGrowingIOAnalysis analysis, Context context) {
        L.i("bb_growingio", "onResume 空实现");
    }

    public static void onPageStart(IBBGrowingIOAnalysis analysis, String moduleName) {
        L.i("bb_growingio", "onPageStart 空实现");
    }

    public static void onPageEnd(IBBGrowingIOAnalysis analysis, String moduleName) {
        L.i("bb_growingio", "onPageEnd 空实现");
    }

    /**
     * The varargs target types may be omitted. The event overloads differ only in their text
     * arguments, and each logs a fixed message naming an eventPot signature without including any
     * argument values.
     */
    public static void reportEventWithParams(IBBGrowingIOAnalysis analysis, String moduleName, Map<String, String> funCode, AnalysisModuleTypeMode... funName) {
        L.i("bb_growingio", "eventPot(String code, Map<String, String> params) 空实现");
    }

    public static void reportEventWithTwoMessages(IBBGrowingIOAnalysis analysis, String moduleName, String target, String view, AnalysisModuleTypeMode... module) {
        L.i("bb_growingio", "eventPot( String code, String msg1, String msg2) 空实现");
    }

    public static void reportEventWithSecondCode(IBBGrowingIOAnalysis analysis, String moduleName, String secondCode, AnalysisModuleTypeMode... funName) {
        L.i("bb_growingio", "eventPot( String code, String secondCode) 空实现");
    }

    public static void reportEventWithDuration(IBBGrowingIOAnalysis analysis, String moduleName, String target, String view, int duration, AnalysisModuleTypeMode... module) {
        L.i("bb_growingio", "eventPot( String code, String msg1, String msg2, int duration) 空实现");
    }
}
