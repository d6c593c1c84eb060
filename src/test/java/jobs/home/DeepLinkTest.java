package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.jalnoren.plugin.webview.activity.CommonWebViewActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity;
import com.ralbetec.jalnoren.color.work.WorkNotifyHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** jalnoren://princess/openMain links (a shared link, the daily notification's tap) open home and the theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeepLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** The link opens the splash (manifest filter), then home, then the linked theme in the editor. */
    @Test
    public void openMainLinkOpensHomeAndTheTheme() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, openMain("{\"themeId\":\"2001\"}"));
        link.setPackage(AppHost.app().getPackageName());
        AppHost host = new AppHost();
        EditPageOpenParam param = editorParam(home(host, resolved(link)));
        assertNotNull("theme opened", param);
        assertEquals("2001", param.getThemeId());
    }

    /** The daily notification's tap (the worker's link in its PendingIntent) opens its drawing. */
    @Test
    public void notificationTapOpensItsDrawing() throws Exception {
        Uri uri = openMain("{\"themeId\":\"1001\",\"drawId\":\"draw-7\",\"from\":\"本地推送\"}");
        PendingIntent tap = WorkNotifyHelper.INSTANCE.getPendingIntent(AppHost.app(), uri);
        AppHost host = new AppHost();
        EditPageOpenParam param = editorParam(home(host, shadowOf(tap).getSavedIntent()));
        assertNotNull("theme opened", param);
        assertEquals("1001", param.getThemeId());
        assertEquals("draw-7", param.getDrawId());
    }

    /** A push's web link to the app itself (its package as host) follows the route its "protocol" carries. */
    @Test
    public void pushWebLinkToTheAppFollowsItsProtocol() throws Exception {
        String route = URLEncoder.encode("jalnoren://princess/openStickerTemplate?{}", "UTF-8");
        Intent push = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName())
                .putExtra("url", "https://" + AppHost.app().getPackageName() + "/open?protocol=" + route);
        AppHost host = home(new AppHost(), push);
        assertNotNull("sticker paintings opened", HomeTest.nextStarted(host, StickerPaintsActivity.class, Duration.ofSeconds(20)));
    }

    /** A push's web link whose "protocol" is a web page with its own query opens that page whole. */
    @Test
    public void pushWebLinkOpensItsProtocolPageWhole() throws Exception {
        String page = "https://example.com/help?a=1&b=2";
        Intent push = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName())
                .putExtra("url", "https://" + AppHost.app().getPackageName() + "/open?protocol=" + URLEncoder.encode(page, "UTF-8"));
        Intent web = HomeTest.nextStarted(home(new AppHost(), push), CommonWebViewActivity.class, Duration.ofSeconds(20));
        assertNotNull("web page opened", web);
        assertEquals(page, web.getStringExtra(CommonWebViewActivity.URL_KEY));
    }

    /** A link to a theme the home list doesn't hold opens home only. */
    @Test
    public void linkToAnUnknownThemeOpensOnlyHome() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, openMain("{\"themeId\":\"9999\"}"));
        link.setPackage(AppHost.app().getPackageName());
        AppHost host = new AppHost();
        HomeTest.homeGrid(host, resolved(link), HomeTest.SERVER_THEMES);
        assertNull(editorParam(host));
    }

    /** The link as the daily worker builds it: the JSON query URL-encoded. */
    static Uri openMain(String json) throws Exception {
        return Uri.parse("jalnoren://princess/openMain?" + URLEncoder.encode(json, "UTF-8"));
    }

    /** The activity Android resolves the link to (the manifest's intent filter). */
    static Intent resolved(Intent link) {
        android.content.pm.ResolveInfo info = AppHost.app().getPackageManager().resolveActivity(link, 0);
        assertNotNull("a link target in the manifest", info);
        return new Intent(link).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Starts the link and waits for home only: the editor may open before the grid is drawn. */
    static AppHost home(AppHost host, Intent intent) throws Exception {
        shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        host.start(intent);
        assertNotNull("home reached", host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30)));
        return host;
    }

    static EditPageOpenParam editorParam(AppHost host) throws Exception {
        Intent started = HomeTest.nextStarted(host, ColorEditActivity.class, Duration.ofSeconds(20));
        return started == null ? null : started.getParcelableExtra(EditPageOpenParam.BUNDLE_KEY);
    }
}
