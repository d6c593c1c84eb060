// Stand-in for Jetpack WindowManager (androidx.window.layout.WindowMetricsCalculator): the current
// window bounds from the platform WindowManager (API 30+), else the display size.
package androidx.window.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

public interface WindowMetricsCalculator {

    WindowMetrics computeCurrentWindowMetrics(Activity activity);

    WindowMetrics computeMaximumWindowMetrics(Activity activity);

    static WindowMetricsCalculator getOrCreate() {
        return Platform.INSTANCE;
    }

    final class Platform implements WindowMetricsCalculator {
        static final Platform INSTANCE = new Platform();

        private Platform() {
        }

        @Override
        public WindowMetrics computeCurrentWindowMetrics(Activity activity) {
            if (Build.VERSION.SDK_INT >= 30) {
                return new WindowMetrics(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
            }
            Rect rect = new Rect();
            activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
            return new WindowMetrics(rect);
        }

        @Override
        public WindowMetrics computeMaximumWindowMetrics(Activity activity) {
            if (Build.VERSION.SDK_INT >= 30) {
                return new WindowMetrics(activity.getWindowManager().getMaximumWindowMetrics().getBounds());
            }
            // Below API 30 the maximum here is just the current bounds, whereas Jetpack
            // WindowManager uses the display's real size instead.
            return computeCurrentWindowMetrics(activity);
        }
    }
}
