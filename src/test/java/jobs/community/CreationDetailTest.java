package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.plugin.color.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import host.AppHost;
import stubserver.StubServer;

/** Creation detail: like / unlike, follow / unfollow, share link, open the author, delete own. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class CreationDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    static String id(String publishAnswer) {
        return JsonParser.parseString(publishAnswer).getAsJsonObject().getAsJsonObject("Data").get("id").getAsString();
    }

    static JsonObject detail(String id) throws Exception {
        return JsonParser.parseString(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/Detail?publishID=" + id, Seed.me(), null))
                .getAsJsonObject().getAsJsonObject("Data");
    }

    /** From the launcher (or home, when it is up): the Community tab, then a touch on the creation in its feed. */
    static Activity open(AppHost host, String id) throws Exception {
        ColorMainCommunityFragment tab = host.top() instanceof ColorMainActivity
                ? CommunityTabTest.tapCommunityTab(host, (FragmentActivity) host.top()) : CommunityTabTest.openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        int[] at = {-1};
        Object[] seen = {null};
        long start = System.nanoTime();
        RecyclerView strip = tab.requireView().findViewById(R.id.classify_rv);
        host.runUntil(a -> {
            CommunityContentFragment feed = CommunityTabTest.find(home, CommunityContentFragment.class);
            // the tab may open on the follow page (its first page is chosen by whichever comes
            // first, the categories or the pager's first layout): a finger picks the category
            if (feed == null && strip.findViewHolderForAdapterPosition(1) != null) {
                AppHost.tap(strip.findViewHolderForAdapterPosition(1).itemView);
            }
            seen[0] = feed == null ? null : PublishTest.shown(feed.requireView().findViewById(R.id.theme_rv));
            at[0] = feed == null ? -1 : ((java.util.List<?>) seen[0]).indexOf(id);
            // a page rebuilt from its saved state shows the category's list kept in memory, which
            // may be an older one: a finger pulls it fresh, once it has settled
            if (at[0] < 0 && feed != null && !((java.util.List<?>) seen[0]).isEmpty()
                    && System.nanoTime() - start > 3_000_000_000L
                    && ((SmartRefreshLayout) feed.requireView().findViewById(R.id.refresh_layout)).getState() == RefreshState.None) {
                RecyclerView rv = feed.requireView().findViewById(R.id.theme_rv);
                AppHost.drag(rv, 0, rv.getHeight() / 2f, 12);
            }
            return at[0] >= 0;
        }, Duration.ofSeconds(60));
        assertTrue("the feed lists " + id + ", it shows " + seen[0], at[0] >= 0);
        RecyclerView feed = CommunityTabTest.find(home, CommunityContentFragment.class).requireView().findViewById(R.id.theme_rv);
        host.runUntil(a -> feed.findViewHolderForAdapterPosition(at[0]) != null, Duration.ofSeconds(2));
        AppHost.tap(feed.findViewHolderForAdapterPosition(at[0]).itemView);
        Activity page = host.runUntil(a -> a.getClass().getSimpleName().equals("ColorCreationActivity")
                && ((TextView) a.findViewById(R.id.tv_nickname)).length() > 0, Duration.ofSeconds(10));
        assertNotNull(page);
        return page;
    }

    static void tap(AppHost host, Activity a, int id) throws Exception {
        AppHost.tap(a.findViewById(id));
        // the looper and the clock run on, the started screens are left for the test to look at
        for (int i = 0; i < 24; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void likeFollowShareAndOpenTheAuthor() throws Exception {
        String id = id(Seed.publish("bob", 1, "Bob"));
        AppHost host = new AppHost();
        Activity page = open(host, id);
        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());

        tap(host, page, R.id.v_round_like);
        assertEquals(1, detail(id).get("likeNum").getAsInt());
        tap(host, page, R.id.v_round_like);
        assertEquals(0, detail(id).get("likeNum").getAsInt());

        tap(host, page, R.id.btn_follow);
        assertEquals(1, detail(id).get("isMyFollow").getAsInt());
        tap(host, page, R.id.btn_follow);
        assertEquals(0, detail(id).get("isMyFollow").getAsInt());

        tap(host, page, R.id.btn_share);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertNotNull(share);
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("picId=" + id) && text.contains("areaInfo=127.0.0.1"));

        tap(host, page, R.id.avatarView);
        Intent personal = shadowOf(page).getNextStartedActivity();
        assertEquals(ColorPersonalActivity.class.getName(), personal.getComponent().getClassName());
    }

    /** A like taken back and given again reaches the server again. */
    @Test
    public void likeAgainAfterUnlikeCounts() throws Exception {
        String id = id(Seed.publish("bob", 1, "Bob"));
        AppHost host = new AppHost();
        Activity page = open(host, id);

        tap(host, page, R.id.v_round_like);
        tap(host, page, R.id.v_round_like);
        assertEquals(0, detail(id).get("likeNum").getAsInt());
        tap(host, page, R.id.v_round_like);
        assertEquals(1, detail(id).get("likeNum").getAsInt());
    }

    @Test
    public void ownCreationCanBeDeleted() throws Exception {
        AppHost host = new AppHost();
        CommunityTabTest.home(host);
        // published from the app, so it is kept on this device: its page shows the share tips once
        PublishTest.publishFromTheExitPopup(host, "draw-1");
        String id = JsonParser.parseString(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/AllList?categoryID=0", "someone", null))
                .getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("paintList").get(0).getAsJsonObject().get("id").getAsString();
        Activity page = open(host, id);
        assertNotNull("the share tips show", host.runUntil(a -> MessagesTest.view(page, R.id.ll_share) != null, Duration.ofSeconds(3)));
        AppHost.screenshot(page, "creation-share-tips");
        // the tips' panel slides up at the bottom of the screen, not over the top bar
        View share = MessagesTest.view(page, R.id.ll_share);
        int[] at = new int[2];
        share.getLocationInWindow(at);
        assertTrue("tips at the bottom", at[1] > share.getRootView().getHeight() * 3 / 4);
        // a finger outside the tips closes them (the popup takes that touch), the next one on Delete deletes
        tap(host, page, R.id.btn_delete);
        assertNull("the tips close", MessagesTest.view(page, R.id.ll_share));
        tap(host, page, R.id.btn_delete);
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/Detail?publishID=" + id, Seed.me(), null).contains("\"404\""));
        assertTrue(page.isFinishing());
    }
}
