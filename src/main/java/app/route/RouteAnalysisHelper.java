/*
 * Both static helpers have empty bodies: they neither call the IRouteAnalysis nor log, so any
 * route, parent check or description passed in is dropped.
 */
package app.route;

import com.ralbetec.android.engine.interfaces.IParentCheckResult;
import com.ralbetec.android.engine.interfaces.IRouteAnalysis;

public final class RouteAnalysisHelper {

    public static void routeWithParentCheck(IRouteAnalysis analysis, String routerUrl, IParentCheckResult checkResult, String parentRoute, String desc) {
    }

    public static void routeWithParams(IRouteAnalysis analysis, String routerUrl, String parentRoute, String desc) {
    }
}
