package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.base.BaseJsOperation;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.h5.InAppH5Activity;
import com.jalnoren.plugin.adbase.h5.InAppH5Param;
import com.jalnoren.plugin.webview.activity.BaseWebViewActivity;
import com.jalnoren.plugin.webview.activity.CommonWebViewActivity;
import com.jalnoren.plugin.webview.activity.CommonWebViewLandscapeActivity;
import com.ralbetec.jalnoren.AppInit;
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.RouteClassScan;

/** The web page opens its URL and the page's bridge answers jalnoren:// route calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class WebPageTest {
    @BeforeClass
    public static void up() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        stubserver.StubServer.stop();
    }

    /** AppInit is a process singleton: after an earlier test's start it tracks pages only when registered again. */
    private static void trackPages() {
        AppInit init = AppInit.getInstance(RuntimeEnvironment.getApplication());
        if (init.hasInit()) RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(init);
    }

    @Test
    public void pageLoadsUrlAndBridgeRoutesToPaintTable() throws Exception {
        trackPages();
        // The path is appended directly, so the jalnoren.server value must end with a slash.
        String url = System.getProperty("jalnoren.server") + "h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra(BaseWebViewActivity.URL_KEY, url)
                .putExtra(BaseWebViewActivity.URL_TITLE_KEY, "Help")
                .putExtra(BaseWebViewActivity.URL_TITLE_SHOW, true);
        CommonWebViewActivity act = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Runs the work posted to the main thread during setup, so the WebView's load has happened
        // before getLastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWeb(act.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The bridge is the object added to the WebView as the JavaScript interface named
        // activity; each route string carries its JSON arguments after the question mark.
        BaseJsOperation bridge = (BaseJsOperation) shadowOf(web).getJavascriptInterface("activity");
        String answer = bridge.openProtocol("jalnoren://princess/openStickerTemplate?{}");
        // The answer is a JSON string in which "status":1 marks a handled route, and the answer
        // itself serves as the failure message.
        assertTrue(answer, answer.contains("\"status\":1"));
        // The activity start may be posted, so the looper is idled before the started intent is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(StickerPaintsActivity.class.getName(), next.getComponent().getClassName());

        // Unparseable JSON after the question mark must not be reported as success.
        String bad = bridge.openProtocol("jalnoren://princess/openPersonal?{broken");
        assertTrue(bad, !bad.contains("\"status\":1"));

        // Also checks this page's size and back control, and saves a screenshot named web_page.
        assertFullPageWithWorkingBack(act, "web_page");
    }

    /**
     * The page's WebView fills the screen below its title bar, and a touch on the bar's back
     * (or, without a bar, on the close icon) leaves the page.
     */
    public static void assertFullPageWithWorkingBack(Activity page, String shot) throws Exception {
        // Runs one layout pass so the widths and heights read below are real.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: layout
        View content = page.findViewById(android.R.id.content);
        WebView web = findWeb(content);
        View bar = page.findViewById(R.id.browser_toolbar_layout);
        // Only a bar that exists and is shown takes height; the in-app page built without a title
        // gives 0.
        int barHeight = bar != null && bar.isShown() ? bar.getHeight() : 0;
        // Robolectric's WebView provider measures nothing: the page's box is its container, which
        // the WebView fills (match_parent both ways)
        View box = (View) web.getParent();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().height);
        assertEquals(content.getWidth(), box.getWidth());
        // For example, content 1000 px tall under a shown 100 px bar must give a 900 px box; with
        // no bar, the box must match the content exactly.
        assertEquals(content.getHeight() - barHeight, box.getHeight());
        AppHost.screenshot(page, shot);
        // The control must follow the bar decision above: the bar's back when the bar took height,
        // otherwise the close icon.
        View back = barHeight > 0 ? page.findViewById(R.id.toolbar_back) : page.findViewById(R.id.iv_page_close);
        AppHost.tap(back);
        // isFinishing shows that the tap led to finish, not just that the touch was delivered.
        assertTrue(page.isFinishing());
    }

    /** The in-app H5 page (an own ad's link): full size, closed by its title bar's back or, without a bar, its close icon. */
    @Test
    public void inAppH5PageFillsTheScreenAndCloses() throws Exception {
        String url = System.getProperty("jalnoren.server") + "h5/index.html";
        // Covers both forms of the page: the fourth InAppH5Param argument is this title flag,
        // which also picks the screenshot name.
        for (boolean title : new boolean[]{true, false}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppH5Activity.class)
                    .putExtra(InAppH5Param.KEY, new InAppH5Param("Offer", url, false, title));
            // Builds a new activity on each pass, so the first pass's finish does not affect the
            // second.
            InAppH5Activity act = Robolectric.buildActivity(InAppH5Activity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(url, shadowOf(findWeb(act.getWindow().getDecorView())).getLastLoadedUrl());
            assertFullPageWithWorkingBack(act, title ? "h5_page" : "h5_page_no_title");
        }
    }

    @Test
    public void landscapePageOpensLandscapeFormAndRoutesToUsers() {
        // Switches the device configuration to landscape before the page is built.
        RuntimeEnvironment.setQualifiers("+land");
        trackPages();
        String url = System.getProperty("jalnoren.server") + "h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewLandscapeActivity.class)
                .putExtra(BaseWebViewActivity.URL_KEY, url);
        CommonWebViewLandscapeActivity act = Robolectric.buildActivity(CommonWebViewLandscapeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWeb(act.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        BaseJsOperation bridge = (BaseJsOperation) shadowOf(web).getJavascriptInterface("activity");

        // the page opens another page: from a landscape page it opens in the landscape form
        String help = System.getProperty("jalnoren.server") + "h5/help.html";
        // The help URL and title go as a JSON object after the question mark, and the landscape
        // page must forward them to a landscape page.
        String answer = bridge.openProtocol("jalnoren://util/openWebView?{\"url\":\"" + help + "\",\"title\":\"Help\"}");
        assertTrue(answer, answer.contains("\"status\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CommonWebViewLandscapeActivity.class.getName(), next.getComponent().getClassName());
        // The new page receives the help URL under the same URL_KEY extra that the test itself
        // used.
        assertEquals(help, next.getStringExtra(BaseWebViewActivity.URL_KEY));

        // getNextStartedActivity removes the intent it returns, so each check sees the start
        // caused by the call just before it.
        assertTrue(bridge.openProtocol("jalnoren://princess/openPersonal?{\"openId\":\"device-7\"}").contains("\"status\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(act).getNextStartedActivity();
        assertEquals(ColorPersonalActivity.class.getName(), next.getComponent().getClassName());

        assertTrue(bridge.openProtocol("jalnoren://princess/openFollow?{\"type\":0,\"uid\":7}").contains("\"status\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(act).getNextStartedActivity();
        assertEquals(CommunityUsersActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null when there is
     * none, which the first test asserts against.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
