/*
 * Tests the community tab's add button, which opens a popup listing finished paintings saved as
 * creations. A selection of at most four of them is published in one batch; the published ones
 * leave the list and are counted in the device's creation database. Paintings are made directly
 * through the draw record manager and SaveImageHandler, except in the last test, which finishes
 * one through the colouring and sticker pages. Records persist between tests in the app's store,
 * so each test's drawings are deleted afterwards. Results are checked against the stub server's
 * public feed and the community tab's list.
 */
package jobs.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import androidx.viewpager2.widget.ViewPager2;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity;
import org.robolectric.Shadows;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalnoren.base.adapter.BaseAppDifferAdapter;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean;
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;
import com.ralbetec.jalnoren.color.dao.ColorDatabase;
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment;
import com.ralbetec.jalnoren.color.ui.view.publish.BatchPublishButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import host.AppHost;
import stubserver.StubServer;

/** The community tab's "+": pick finished paintings in a popup and publish them in one go. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class BatchPublishTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** Drawings outlive a test in the app's record store: drop this test's. */
    @After
    public void forgetDrawings() {
        // Runs after every test and deletes each canvas preview of themes 1001, 2001 and 2002, the
        // three themes these tests draw on.
        DrawRecordManager records = DrawRecordManager.getInstance();
        for (String themeId : new String[]{"1001", "2001", "2002"}) {
            ThemeRecordBean theme = records.getDrawRecord(themeId);
            if (theme != null) {
                // Iterates over a copy, so deletions during the loop don't change the list being
                // walked.
                for (CanvasPreviewRecordBean bean : new ArrayList<>(theme.getCanvasPreviewList())) {
                    records.deleteDrawRecord(themeId, bean, false);
                }
            }
        }
    }

    /** A painting finished and saved as a creation, the way the completion popup saves it. */
    static String finished(String themeId, String drawId, int categoryId) {
        // Saves the draw record first, with 1f against the 0.3f used for the unfinished drawing in
        // the first test, and then saves the creation picture. The returned path is where that
        // picture is stored.
        DrawRecordManager.getInstance().handleSaveDrawRecord(themeId, new CanvasRecordBean(drawId, List.of(), null, 1f, 0L, 0L), "", "");
        // a busy picture (its PNG is larger than the 100 KB the upload sends uncompressed)
        int[] pixels = new int[300 * 400];
        // Seeded with the draw id's hash, so each id gets the same noise on every run; 300x400
        // gives 120,000 random pixels.
        java.util.Random random = new java.util.Random(drawId.hashCode());
        // OR-ing with 0xff000000 forces full alpha on each random colour.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
        assertTrue(SaveImageHandler.saveCreationToFile(themeId, drawId,
                Bitmap.createBitmap(pixels, 300, 400, Bitmap.Config.ARGB_8888), categoryId, false));
        // Returns the creation's file path so that a test can delete the picture behind it.
        return DrawRecordManager.getInstance().getCreationItem(themeId, drawId).getCreationPath();
    }

    /** Taps an item of the popup's list, scrolling to it first. */
    static void tapItem(AppHost host, RecyclerView list, int position) throws Exception {
        // Scrolls first because a holder for an off-screen position doesn't exist until it is laid
        // out.
        list.scrollToPosition(position);
        host.runUntil(a -> list.findViewHolderForAdapterPosition(position) != null, Duration.ofSeconds(20));
        AppHost.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static ColorMainCommunityFragment openCommunityTab(AppHost host) throws Exception {
        // Starts the app with no intent, waits for home's bottom bar and lets a second pass. It
        // then taps the bar's child at index 2, the community tab.
        host.launch(null);
        FragmentActivity home = (FragmentActivity) host.runUntil(a -> a instanceof ColorMainActivity
                && a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(30));
        assertNotNull(home);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_layout)).getChildAt(2));
        // The result is null on timeout, and callers then fail when they use it.
        host.runUntil(a -> tab(home) != null, Duration.ofSeconds(20));
        return tab(home);
    }

    /**
     * The same lookup as in ProfileTest, typed as ColorMainCommunityFragment.
     */
    static ColorMainCommunityFragment tab(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorMainCommunityFragment && f.isResumed()) return (ColorMainCommunityFragment) f;
        }
        return null;
    }

    static View view(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Items a list shows (not its loading / empty state view). */
    static int count(View rv) {
        // Returns -1 when the view is absent or its adapter isn't a BaseQuickAdapter, so a wait
        // for a count such as 5 never matches a list that isn't shown yet.
        RecyclerView.Adapter<?> a = rv instanceof RecyclerView ? ((RecyclerView) rv).getAdapter() : null;
        return a instanceof com.chad.library.adapter4.BaseQuickAdapter ? ((com.chad.library.adapter4.BaseQuickAdapter<?, ?>) a).getItems().size() : -1;
    }

    /** The creations the server lists for everyone, newest first. */
    static JsonArray feed() throws Exception {
        // Reads the all-categories list as the device "someone" and returns the paintList array of
        // Data.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "BabyColour/Paint/AllList?categoryID=0").openConnection();
        c.setRequestProperty("Cookie", "jalnoren_device=someone");
        try (java.io.InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("Data").getAsJsonArray("paintList");
        }
    }

    @Test
    public void addButtonOffersFinishedPaintingsAndPublishesUpToFourInOneGo() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        // The five creations alternate themes and categories: even i gives theme 1001 with
        // category 1, and odd i gives 2001 with category 2. For example, batch-3 is theme 2001 in
        // category 2.
        for (int i = 0; i < 5; i++) {
            finished(i % 2 == 0 ? "1001" : "2001", "batch-" + i, i % 2 + 1);
        }
        // a drawing left unfinished has no creation: not offered
        DrawRecordManager.getInstance().handleSaveDrawRecord("1001", new CanvasRecordBean("batch-u", List.of(), null, 0.3f, 0L, 0L), "", "");

        // Counts are taken before publishing, so the later asserts compare differences and
        // tolerate data left from earlier.
        int published = feed().size();
        int kept = savedCreations();
        AppHost.tap(tab.requireView().findViewById(R.id.iv_add_creation));
        // The popup's list must reach exactly five items, matching the five finished paintings
        // made above.
        assertNotNull(host.runUntil(a -> count(view(home, R.id.paint_list)) == 5, Duration.ofSeconds(20)));
        RecyclerView list = (RecyclerView) view(home, R.id.paint_list);
        BatchPublishButton publish = (BatchPublishButton) view(home, R.id.publishButton);
        assertEquals("nothing chosen yet", BatchPublishButton.State.Gray, publish.getState());
        // All five items are tapped, and the fifth tap is refused with the selection tip toast.
        for (int i = 0; i < 5; i++) {
            tapItem(host, list, i);
        }
        // at most four at a time: the fifth is refused
        String tip = AppHost.app().getString(R.string.color_publish_creation_select_tips);
        assertNotNull(host.runUntil(a -> tip.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20)));
        // The item at position 4 is the refused one; its draw id must be the single creation still
        // offered after the publish.
        String notChosen = ((DrawCreationItem) ((BaseAppDifferAdapter<?, ?>) list.getAdapter()).getItems().get(4)).getDrawId();
        assertEquals(BatchPublishButton.State.Light, publish.getState());
        AppHost.tap(publish);

        assertNotNull("the popup closes after publishing", host.runUntil(a -> view(home, R.id.paint_list) == null, Duration.ofSeconds(15)));
        JsonArray feed = feed();
        // Exactly four new entries appear, and the loop reads them from the start of the feed.
        assertEquals(published + 4, feed.size());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            ids.add(feed.get(i).getAsJsonObject().get("id").getAsString());
            String cover = feed.get(i).getAsJsonObject().get("coverUrl").getAsString();
            // Each cover was uploaded under the stub server's bucket and is served with status
            // 200.
            assertTrue(cover, cover.startsWith(StubServer.baseUrl() + StubServer.BUCKET + "/"));
            assertEquals(200, ((HttpURLConnection) new URL(cover).openConnection()).getResponseCode());
        }
        // published ones leave the offer and are kept as the device's own creations; the fifth stays
        List<DrawCreationItem> left = DrawRecordManager.getInstance().getCreationItemList();
        assertEquals(1, left.size());
        assertEquals(notChosen, left.get(0).getDrawId());
        // The device's creation database count grows by the four published.
        assertEquals(kept + 4, savedCreations());

        // the community tab's newest list shows them
        assertNotNull(host.runUntil(a -> {
            CommunityContentFragment page = page(tab);
            if (page == null || count(page.requireView().findViewById(R.id.theme_rv)) < 4) return false;
            Set<String> shown = new HashSet<>();
            for (Object item : ((BaseAppDifferAdapter<?, ?>) ((RecyclerView) page.requireView().findViewById(R.id.theme_rv)).getAdapter()).getItems()) {
                shown.add(((ColorCommunityItem) item).getCreationId());
            }
            return shown.containsAll(ids);
        }, Duration.ofSeconds(10)));
    }

    /** A chosen creation whose picture can't be uploaded stops the whole batch; it can be left out and the rest published. */
    @Test
    public void failedUploadPublishesNothingAndKeepsTheCreationsOffered() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        int published = feed().size();
        // One creation keeps its picture; the other's file is deleted, so its upload fails.
        finished("1001", "fail-good", 1);
        // the other painting's picture is gone from storage
        assertTrue(new File(finished("2001", "fail-lost", 2)).delete());

        AppHost.tap(tab.requireView().findViewById(R.id.iv_add_creation));
        assertNotNull(host.runUntil(a -> count(view(home, R.id.paint_list)) == 2, Duration.ofSeconds(20)));
        RecyclerView list = (RecyclerView) view(home, R.id.paint_list);
        BatchPublishButton publish = (BatchPublishButton) view(home, R.id.publishButton);
        tapItem(host, list, 0);
        tapItem(host, list, 1);
        // Publishing both fails as a whole: the toast starts with the server error text, the
        // button stays Light, the mask is hidden, and neither the feed nor the offered list
        // changes.
        AppHost.tap(publish);
        String error = AppHost.app().getString(R.string.common_server_error);
        assertNotNull(host.runUntil(a -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(error), Duration.ofSeconds(10)));
        assertEquals("the button can be tapped again", BatchPublishButton.State.Light, publish.getState());
        assertEquals(View.GONE, view(home, R.id.v_mask).getVisibility());
        assertEquals("nothing published", published, feed().size());
        assertEquals(2, DrawRecordManager.getInstance().getCreationItemList().size());

        // leave the lost one out: the other one goes up
        int lost = "fail-lost".equals(((DrawCreationItem) ((BaseAppDifferAdapter<?, ?>) list.getAdapter()).getItems().get(0)).getDrawId()) ? 0 : 1;
        host.runUntil(a -> false, Duration.ofMillis(900)); // the button ignores a second tap within 800 ms
        // Tapping the already chosen lost item deselects it, leaving fail-good as the one
        // selected.
        tapItem(host, list, lost);
        AppHost.tap(publish);
        assertNotNull(host.runUntil(a -> view(home, R.id.paint_list) == null, Duration.ofSeconds(15)));
        // One more feed entry appears, and fail-lost remains as the one creation still offered.
        assertEquals(published + 1, feed().size());
        List<DrawCreationItem> left = DrawRecordManager.getInstance().getCreationItemList();
        assertEquals(1, left.size());
        assertEquals("fail-lost", left.get(0).getDrawId());
    }

    /** A painting finished on the colouring page and saved on the sticker page is offered by the "+" at once. */
    @Test
    public void paintingFinishedThroughTheStickerPageIsOfferedByTheAddButton() throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // Sets total memory to 4L << 30 = 4,294,967,296 bytes in the MemoryInfo that the
        // ActivityManager shadow reports.
        mem.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        AppHost host = new AppHost();
        host.launch(null);
        // Home must be up and theme 2002's data loaded before the theme is edited.
        FragmentActivity home = (FragmentActivity) host.runUntil(a -> a instanceof ColorMainActivity
                && ThemeDataHelper.getThemeItem("2002") != null, Duration.ofSeconds(30));
        assertNotNull(home);
        // theme 2002 coloured with one touch and done
        ThemeHelper.startThemeEdit(home, "2002", null, false);
        // Waits for the GL renderer's ready flag so that the canvas can take a touch.
        Activity edit = host.runUntil(a -> a instanceof ColorEditActivity && gl(a).getRender().getReady().get(), Duration.ofSeconds(20));
        assertNotNull("editor loaded", edit);
        jobs.paint.ColorEditTest.closeGuides(host); // a first-time painter's guides over the page
        ColoringGLSurfaceView gl = gl(edit);
        // One tap on the canvas colours it; the wait below needs both a paint record and a shown
        // save button.
        AppHost.tap(gl);
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord()
                && edit.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(10));
        AppHost.tap(edit.findViewById(R.id.iv_save));
        // The sticker page counts as open once its palette pager has an adapter.
        Activity sticker = host.runUntil(a -> a instanceof ColorStickerEditActivity
                && ((ViewPager2) a.findViewById(R.id.palette_vp)).getAdapter() != null, Duration.ofSeconds(30));
        assertNotNull("sticker page", sticker);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        // the sticker page's save shows the completion popup, the first time
        AppHost.tap(sticker.findViewById(R.id.iv_save));
        // The completion popup is recognised by its iv_home_main view, with up to 60 s allowed for
        // it to appear.
        assertNotNull("completion popup", host.runUntil(
                a -> sticker.getWindow().getDecorView().findViewById(R.id.iv_home_main) != null, Duration.ofSeconds(60)));
        // The sticker page's own draw id, used to find the creation the page saved.
        String drawId = ((ColorStickerEditActivity) sticker).getDrawId();
        assertNotNull("the finished painting is kept as a creation", host.runUntil(
                a -> DrawRecordManager.getInstance().getCreationItem("2002", drawId) != null, Duration.ofSeconds(10)));

        // Closing the sticker page returns to home, where the community tab is opened by hand, as
        // in openCommunityTab, without relaunching the app.
        sticker.finish();
        host.runUntil(a -> a == home, Duration.ofSeconds(20));
        ColorMainCommunityFragment tab = null;
        AppHost.tap(((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_layout)).getChildAt(2));
        host.runUntil(a -> tab(home) != null, Duration.ofSeconds(20));
        tab = tab(home);
        AppHost.tap(tab.requireView().findViewById(R.id.iv_add_creation));
        // The list shows a single item, and it must be the creation just saved, matched by its
        // draw id.
        assertNotNull(host.runUntil(a -> count(view(home, R.id.paint_list)) == 1, Duration.ofSeconds(20)));
        RecyclerView list = (RecyclerView) view(home, R.id.paint_list);
        assertEquals(drawId, ((DrawCreationItem) ((BaseAppDifferAdapter<?, ?>) list.getAdapter()).getItems().get(0)).getDrawId());
    }

    static ColoringGLSurfaceView gl(Activity a) {
        return a.findViewById(R.id.gl_surface_view);
    }

    /** Own published creations kept on the device. */
    static int savedCreations() throws Exception {
        // Runs the suspending DAO count to completion on the test thread; the lambda's second
        // parameter is the continuation passed to getTotalCount.
        return (Integer) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> ColorDatabase.get().creationDao().getTotalCount(c));
    }

    /** The community tab's page on screen. */
    static CommunityContentFragment page(Fragment tab) {
        // Returns the tab's resumed child page, or null while none is resumed.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityContentFragment && f.isResumed()) return (CommunityContentFragment) f;
        }
        return null;
    }
}
