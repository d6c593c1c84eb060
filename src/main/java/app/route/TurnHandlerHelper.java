/*
 * Static entry points that take an ITurnHandler for navigation actions. Apart from handleWebUrl
 * and handleCheckResult, every method body is empty, so all arguments, including the handler, are
 * ignored and null is accepted. handleCheckResult always returns false. handleWebUrl is the only
 * method with behaviour: it checks the url against the Android web URL pattern and hands matches
 * to the browser module from BB.
 */
package app.route;

import android.util.Patterns;

import androidx.annotation.NonNull;

import com.ralbetec.android.base.BB;
import com.ralbetec.android.base.module.IBrowser;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.engine.bean.DataBean;
import com.ralbetec.android.engine.interfaces.IParentCheckResult;
import com.ralbetec.android.engine.interfaces.ITurnHandler;

public final class TurnHandlerHelper {

    /**
     * Deprecated and empty, so callers get a compiler warning and no effect.
     */
    @Deprecated
    public static void handleLegacy(ITurnHandler handler, String codeId) {
    }

    public static void handleWithBean(ITurnHandler handler, DataBean dataBean, String source, boolean flag) {
    }

    public static void handleDetailedTurn(ITurnHandler handler, String sourceType, String sourceId, String sourceName, String cate,
                                          String pageLabel, String pageId, String pageName, boolean result) {
    }

    public static void handleCancel(ITurnHandler handler) {
    }

    public static void handleTarget(ITurnHandler handler, String productId) {
    }

    public static void handleNotify(ITurnHandler handler) {
    }

    public static void handleSwitch(ITurnHandler handler) {
    }

    public static void handleRetry(ITurnHandler handler) {
    }

    public static void handleFinish(ITurnHandler handler) {
    }

    public static void handleConfirm(ITurnHandler handler) {
    }

    public static void handleSkip(ITurnHandler handler) {
    }

    public static void handlePause(ITurnHandler handler) {
    }

    public static void handlePrevious(ITurnHandler handler) {
    }

    public static void handleResume(ITurnHandler handler) {
    }

    public static void handleOpen(ITurnHandler handler) {
    }

    public static void handleStop(ITurnHandler handler) {
    }

    public static void handleNext(ITurnHandler handler) {
    }

    public static void handleForward(ITurnHandler handler) {
    }

    /**
     * Returns false for every input, so a caller that branches on this result always takes the
     * false path.
     */
    public static boolean handleCheckResult(ITurnHandler handler, String cate, String result, boolean flag, String code) {
        return false;
    }

    public static void handleDefault(ITurnHandler handler) {
    }

    public static void handleRefresh(ITurnHandler handler) {
    }

    public static void handleBack(ITurnHandler handler) {
    }

    public static void handleLaunch(ITurnHandler handler) {
    }

    public static void handleSave(ITurnHandler handler) {
    }

    public static void handleLoad(ITurnHandler handler) {
    }

    public static void handleReset(ITurnHandler handler) {
    }

    public static void handleClose(ITurnHandler handler) {
    }

    public static void handleBackPress(ITurnHandler handler) {
    }

    public static void handleWithFlag(ITurnHandler handler, String param1, String param2, String param3, String param4, boolean param5, String param6) {
    }

    public static void handleWithTwoArgsAlt(ITurnHandler handler, String param1, String param2) {
    }

    public static void handleWithTwoArgsSecond(ITurnHandler handler, String param1, String param2) {
    }

    public static void handleWithParentCheck(ITurnHandler handler, String routerUrl, IParentCheckResult checkResult, String parentRoute, String desc) {
    }

    public static void handleWithTwoArgs(ITurnHandler handler, String param1, String param2) {
    }

    public static void handleWebUrl(ITurnHandler handler, @NonNull String url) {
        // 纯网页链接交给浏览器打开，无浏览器时按错误数据处理
        if (Patterns.WEB_URL.matcher(url).matches()) {
            // This warning is written for every matching url, even when the browser then opens it.
            L.e("ITurnHandler", "protocolAnalysisError 链接协议中配置了WEB_URL");//警告
            // When BB.getBrowser() returns null, a matching url logs both this warning and the
            // error below.
            IBrowser browser = BB.getBrowser();
            if (browser != null) {
                browser.open(url);
                // Returning here is what keeps an opened url from also logging the error line
                // below.
                return;
            }
        }
        // Reached when the url does not match, or when it matches but no browser is available.
        L.e("ITurnHandler", "protocolAnalysisError 链接协议中配置了错误的数据");//警告
    }

    public static void handleWithEightStrings(ITurnHandler handler, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
    }

    public static void handleWithThreeArgs(ITurnHandler handler, String param1, String param2, String param3) {
    }
}
