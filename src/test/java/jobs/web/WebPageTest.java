package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalnoren.base.BaseJsOperation;
import com.jalnoren.plugin.webview.activity.BaseWebViewActivity;
import com.jalnoren.plugin.webview.activity.CommonWebViewActivity;
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    @Test
    public void pageLoadsUrlAndBridgeRoutesToPaintTable() {
        String url = System.getProperty("jalnoren.server") + "h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra(BaseWebViewActivity.URL_KEY, url)
                .putExtra(BaseWebViewActivity.URL_TITLE_KEY, "Help")
                .putExtra(BaseWebViewActivity.URL_TITLE_SHOW, true);
        CommonWebViewActivity act = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWeb(act.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        BaseJsOperation bridge = (BaseJsOperation) shadowOf(web).getJavascriptInterface("activity");
        String answer = bridge.openProtocol("jalnoren://princess/openStickerTemplate?{}");
        assertTrue(answer, answer.contains("\"status\":1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(StickerPaintsActivity.class.getName(), next.getComponent().getClassName());

        String bad = bridge.openProtocol("jalnoren://princess/openPersonal?{broken");
        assertTrue(bad, !bad.contains("\"status\":1"));
    }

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
