/*
 * Both hooks log one info line under the bb_sharjah tag and return, never using the
 * IBBUmengAnalysis instance or the context.
 */
package app.analysis;

import android.content.Context;

import com.ralbetec.android.analysis.interfaces.IBBUmengAnalysis;
import com.ralbetec.android.base.util.L;

public final class UmengEventReporter {

    public static void onStart(IBBUmengAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onStart 空实现");
    }

    public static void onStop(IBBUmengAnalysis analysis, Context context) {
        L.i("bb_sharjah", "onStop 空实现");
    }
}
