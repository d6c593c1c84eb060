/*
 * Robolectric tests publish a painting through PaintExitPublishPopup, shown on a bare
 * AppCompatActivity, and check the result against one stub server started for the class.
 * publishFromTheExitPopup does the publishing and returns once the activity is finishing. Each
 * test then reads the newest entry of the server's AllList endpoint to get the creation id and
 * fields. It then checks the app's side: the local image kept by CreationManager, or the feed and
 * own-page lists, read through shown and Seed.count.
 */
package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.manager.CreationManager;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment;
import com.ralbetec.jalnoren.color.ui.popup.PaintExitPublishPopup;
import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import host.AppHost;
import stubserver.StubServer;

/** Publishing a finished painting: image upload to the bucket, then the feed and the own page show it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PublishTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** The creation ids a list shows. */
    static java.util.List<String> shown(RecyclerView rv) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        if (rv != null && rv.getAdapter() instanceof com.jalnoren.base.adapter.BaseAppDifferAdapter) {
            for (Object item : ((com.jalnoren.base.adapter.BaseAppDifferAdapter<?, ?>) rv.getAdapter()).getItems()) {
                ids.add(((com.ralbetec.jalnoren.color.data.item.ColorCommunityItem) item).getCreationId());
            }
        }
        return ids;
    }

    /** The colouring page leaving with a finished painting of theme 1001 shows this popup; a touch publishes. */
    static void publishFromTheExitPopup(AppHost host, String drawId) throws Exception {
        // A plain AppCompatActivity gives the popup an activity and a lifecycle scope. The 48 by
        // 32 red bitmap is the painting, and its width is checked later as the cover width.
        AppCompatActivity editor = (AppCompatActivity) host.start(new Intent(AppHost.app(), AppCompatActivity.class));
        Bitmap painting = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        painting.eraseColor(Color.RED);
        new PaintExitPublishPopup(editor, LifecycleOwnerKt.getLifecycleScope(editor), "1001", drawId, painting, false).show();
        assertNotNull(host.runUntil(a -> MessagesTest.view(editor, R.id.publishButton) != null, Duration.ofSeconds(3)));
        AppHost.screenshot(editor, "exit-publish-popup");
        AppHost.tap(MessagesTest.view(editor, R.id.publishButton));
        // Finishing the host activity is the sign that publishing completed, so it is awaited for
        // up to 10 seconds and then asserted.
        host.runUntil(a -> editor.isFinishing(), Duration.ofSeconds(10));
        assertTrue("the page closes after publishing", editor.isFinishing());
    }

    /** A small painting (sent up uncompressed) is still kept on the device once published. */
    @Test
    public void smallPublishedPaintingKeepsItsPictureOnTheDevice() throws Exception {
        AppHost host = new AppHost();
        CommunityTabTest.openCommunityTab(host);
        publishFromTheExitPopup(host, "draw-small");

        // The first entry of category 0's list, read as an unrelated device, is taken as the
        // creation just published.
        String id = JsonParser.parseString(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/AllList?categoryID=0",
                "someone", null)).getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("paintList").get(0)
                .getAsJsonObject().get("id").getAsString();
        // runBlocking calls the suspending getCreationLocalImage with its continuation c; a
        // non-null result means the picture stayed on the device.
        assertNotNull("the published picture is kept", BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> CreationManager.INSTANCE.getCreationLocalImage(id, c)));
    }

    @Test
    public void publishFromHomeLandsInTheThemesCategoryAndShowsOnceInTheFeedAndOnMyPage() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        assertNotNull("the feed is shown", host.runUntil(a -> CommunityTabTest.find(home, CommunityContentFragment.class) != null,
                Duration.ofSeconds(10)));
        // A predicate that is never true lets 2 seconds pass, so the feed settles before the theme
        // state is read.
        host.runUntil(a -> false, Duration.ofSeconds(2));
        // theme 1001 was opened on home (category 0); its own category is the first that lists it
        assertEquals(0, ThemeHelper.getOpenThemeCategoryId());
        // The first category listing theme 1001 must differ from 0, so the check below can tell
        // the theme's category from the home category.
        int category = ThemeDataHelper.getThemeInCategories("1001").iterator().next();
        assertTrue(category != 0);

        publishFromTheExitPopup(host, "draw-1");

        JsonObject first = JsonParser.parseString(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/AllList?categoryID=0",
                "someone", null)).getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("paintList").get(0).getAsJsonObject();
        assertEquals(Seed.me(), first.get("deviceID").getAsString());
        assertEquals("published in the theme's category", category, first.get("categoryID").getAsInt());
        String id = first.get("id").getAsString();
        String cover = first.get("coverUrl").getAsString();
        // The cover must be a URL in the stub server's bucket, and fetching it must answer 200, so
        // the upload really landed.
        assertTrue(cover, cover.startsWith(StubServer.baseUrl() + StubServer.BUCKET + "/"));
        assertEquals(48, first.get("coverWidth").getAsInt());
        // the uploaded image is in the bucket
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cover).openConnection();
        assertEquals(200, c.getResponseCode());

        // back on home the community feed shows the new creation, once
        assertNotNull(host.runUntil(a -> {
            CommunityContentFragment page = CommunityTabTest.find(home, CommunityContentFragment.class);
            return page != null && shown(page.requireView().findViewById(R.id.theme_rv)).contains(id);
        }, Duration.ofSeconds(10)));
        // a second painting published: the feeds still show the first one once
        publishFromTheExitPopup(host, "draw-2");
        host.runUntil(a -> false, Duration.ofSeconds(2));
        for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityContentFragment && f.getView() != null) {
                java.util.List<String> ids = shown(f.requireView().findViewById(R.id.theme_rv));
                // The check compares indexOf with lastIndexOf, so it holds when the id appears
                // once and also when it is absent (-1 equals -1).
                assertTrue(f + " shows it at most once: " + ids, ids.indexOf(id) == ids.lastIndexOf(id));
            }
        }

        Activity mine = MessagesTest.tapOwnPage(host, tab);
        // Two rows are expected, matching draw-1 and draw-2 published above.
        assertNotNull(host.runUntil(a -> {
            RecyclerView rv = (RecyclerView) MessagesTest.view(mine, R.id.paint_list);
            return Seed.count(rv) == 2;
        }, Duration.ofSeconds(5)));
    }
}
