/*
 * Robolectric tests drive the community screens of the app through AppHost against one stub HTTP
 * server, which is started before the class and stopped after it. Each test seeds users,
 * creations, likes and follows by posting to the server's endpoints under named devices. It then
 * taps through the UI and polls with host.runUntil until a view shows the expected text or row
 * count. Because the server lives for the whole class, data one test leaves behind is seen by the
 * next. Tests that change follows therefore undo them in finally blocks, or clear them first.
 */
package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsNetUtil;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity;
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFansFragment;
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFollowFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Personal page of another user; the follow / fans lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PersonalPageTest {

    /**
     * Runs once for the class, so every test below talks to the same server and its accumulated
     * data.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /**
     * Reads a TextView's current text by id. The cast fails if the id names another kind of view,
     * and a missing view fails on getText.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows of the RecyclerView with this id under root, as Seed.count reports them. The
     * runUntil predicates use it to end a poll once a list has loaded the expected rows.
     */
    static int items(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return Seed.count(rv);
    }

    @Test
    public void anotherUsersPageShowsWorksAndCountsFollowsAndOpensTheFansList() throws Exception {
        // Bob publishes two creations, and only the first id is kept. Carl then likes that one and
        // follows Bob, so Bob's page should read 1 like, 1 fan and 0 follows.
        String id = CreationDetailTest.id(Seed.publish("bob", 1, "Bob"));
        Seed.publish("bob", 2, "Bob");
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "carl", ("{\"publishID\":\"" + id + "\"}").getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "carl",
                ("{\"followUserID\":" + Seed.userId("bob") + "}").getBytes());
        int bob = Seed.userId("bob");

        // from the launcher: the community feed, Bob's creation, then his name on its page
        AppHost host = new AppHost();
        // Opens Bob's creation from the community feed, so the personal page is reached the way a
        // user would reach it.
        Activity creation = CreationDetailTest.open(host, id);
        assertEquals("Bob", text(creation, R.id.tv_nickname));
        AppHost.screenshot(creation, "creation");
        AppHost.tap(creation.findViewById(R.id.tv_nickname));
        // The paint_list check comes first, so the row count is only asked once the page's layout
        // has the list; the wait ends when both of Bob's creations are listed.
        Activity page = host.runUntil(a -> a instanceof ColorPersonalActivity && a.findViewById(R.id.paint_list) != null
                && items(a.getWindow().getDecorView(), R.id.paint_list) == 2, Duration.ofSeconds(10));
        assertNotNull(page);
        AppHost.screenshot(page, "personal-page");
        assertEquals("Bob", text(page, R.id.tv_nickname));
        assertEquals(String.valueOf(bob), text(page, R.id.tv_user_id));
        // Each expected count traces back to the seeding above: Carl's one like, Carl as the one
        // fan, and no follows of Bob's own.
        assertEquals("1", text(page, R.id.tv_like_count));
        assertEquals("1", text(page, R.id.tv_fans_count));
        assertEquals("0", text(page, R.id.tv_follow_count));

        // copy ID: a long press puts it on the clipboard
        AppHost.drag(page.findViewById(R.id.tv_user_id), 0, 0, 45); // a finger held still

        // The clipboard is read from the page's own system service, so it holds what the long
        // press copied.
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(bob), cm.getPrimaryClip().getItemAt(0).getText().toString());

        // follow: the server counts a second fan and the page shows it
        AppHost.tap(page.findViewById(R.id.iv_follow));
        // The predicate reads page rather than the current activity a, and so keeps polling Bob's
        // page. The fans count goes from 1 (Carl) to 2 (Carl and this device).
        assertNotNull(host.runUntil(a -> "2".equals(text(page, R.id.tv_fans_count)), Duration.ofSeconds(5)));
        // The server confirms the follow: the creation's detail, fetched as this device, reports
        // isMyFollow as 1.
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/Detail?publishID=" + id, Seed.me(), null)
                .contains("\"isMyFollow\":1"));

        // the fans count opens the fans tab of the users list: Carl and me
        AppHost.tap(page.findViewById(R.id.v_fans));
        Activity users = host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5));
        assertNotNull(users);
        // The fans fragment may not exist yet when the activity appears, so a null fragment keeps
        // the poll going. Two rows are expected: Carl and this device.
        assertNotNull(host.runUntil(a -> {
            MyFansFragment fans = CommunityTabTest.find((FragmentActivity) users, MyFansFragment.class);
            return fans != null && items(fans.requireView(), R.id.rv_list) == 2;
        }, Duration.ofSeconds(5)));
    }

    @Test
    public void myFollowListUnfollowsAfterConfirmationAndFollowsAgain() throws Exception {
        // Dora publishes before her user id is looked up. The follow is posted after the community
        // tab opens, so openMyFollows waits for the own page to show 1.
        Seed.publish("dora", 1, "Dora");
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", Seed.me(),
                ("{\"followUserID\":" + Seed.userId("dora") + "}").getBytes());

        FragmentActivity users = openMyFollows(host, tab, "1");
        assertNotNull(host.runUntil(a -> {
            MyFollowFragment f = CommunityTabTest.find(users, MyFollowFragment.class);
            return f != null && items(f.requireView(), R.id.rv_list) == 1;
        }, Duration.ofSeconds(5)));
        // Looked up only after the wait, so the list found is the one that already holds Dora's
        // row.
        RecyclerView list = CommunityTabTest.find(users, MyFollowFragment.class).requireView().findViewById(R.id.rv_list);

        AppHost.screenshot(users, "users-list");
        // Tapping follow on a row already followed only opens a confirmation, so the follow must
        // still exist before the delete action is tapped.
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow));
        assertNotNull(host.runUntil(a -> a.getWindow().getDecorView().findViewById(R.id.action_delete_img) != null, Duration.ofSeconds(3)));
        assertTrue(followsDora());
        AppHost.tap(users.getWindow().getDecorView().findViewById(R.id.action_delete_img));
        // The wait's result is not checked here; the assertion below reports a timeout.
        host.runUntil(a -> !followsDora(), Duration.ofSeconds(5));
        assertTrue(!followsDora());

        // The predicate is never true, so runUntil just lets 1.2 seconds pass on the host before
        // the row is tapped again.
        host.runUntil(a -> false, Duration.ofMillis(1200));
        // The unfollowed row stays at position 0. Tapping it again follows with no confirmation,
        // since nothing waits for a dialog before the server is polled.
        AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow));
        host.runUntil(a -> followsDora(), Duration.ofSeconds(5));
        assertTrue(followsDora());
    }

    @Test
    public void myEmptyFollowListShowsItsEmptyView() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        // follows that other tests left are undone
        String follows = Seed.call("GET", StubServer.baseUrl() + "BabyColour/UserFollow/MyFollows", Seed.me(), null);
        // The MyFollows reply lists the follows under Data.follows; each entry's userID is sent
        // back to UnFollowUser, so the list starts empty whatever earlier tests left.
        for (com.google.gson.JsonElement u : com.google.gson.JsonParser.parseString(follows).getAsJsonObject()
                .getAsJsonObject("Data").getAsJsonArray("follows")) {
            Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", Seed.me(),
                    ("{\"followUserID\":" + u.getAsJsonObject().get("userID") + "}").getBytes());
        }
        FragmentActivity users = openMyFollows(host, tab, "0");
        // the empty view with its own words, and no server error
        assertNotNull(host.runUntil(a -> {
            MyFollowFragment f = CommunityTabTest.find(users, MyFollowFragment.class);
            TextView tv = f == null ? null : f.requireView().findViewById(R.id.empty_tv);
            return tv != null && tv.isShown() && tv.getText().length() > 0;
        }, Duration.ofSeconds(5)));
        AppHost.screenshot(users, "users-empty");
        // A load error would show the server error toast, so the empty view must not come from a
        // failed request.
        assertNotEquals(users.getString(R.string.common_server_error), ShadowToast.getTextOfLatestToast());
        TextView tv = CommunityTabTest.find(users, MyFollowFragment.class).requireView().findViewById(R.id.empty_tv);
        assertEquals(users.getString(R.string.color_community_follow_content_empty), tv.getText().toString());
    }

    /** The own page, once it shows the follow count, opens the follow tab by a finger on the count. */
    private static FragmentActivity openMyFollows(AppHost host, ColorMainCommunityFragment tab, String count) throws Exception {
        // The wait for the follow count to equal count ensures the page has loaded before v_follow
        // is tapped; the caller passes the count it expects as a string.
        Activity page = MessagesTest.tapOwnPage(host, tab);
        assertNotNull(host.runUntil(a -> count.equals(text(page, R.id.tv_follow_count)), Duration.ofSeconds(5)));
        AppHost.tap(page.findViewById(R.id.v_follow));
        FragmentActivity users = (FragmentActivity) host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5));
        assertNotNull(users);
        return users;
    }

    /** Past the first page of 100: after a pull to refresh, the next load brings page 2 again, and after a failed pull the next page still comes, in the fans and the follows list. */
    @Test
    public void myFansAndFollowsListsPageOnAfterARefresh() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        int me = Seed.userId(Seed.me());
        // 201 users give two full pages of 100 and one row more, so a third load is needed. Each
        // pagefan follows this device, and this device follows back, so both the fans and the
        // follows list hold 201.
        int[] fans = new int[201];
        try {
            for (int i = 0; i < fans.length; i++) {
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "pagefan" + i, ("{\"followUserID\":" + me + "}").getBytes());
                fans[i] = Seed.userId("pagefan" + i);
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", Seed.me(), ("{\"followUserID\":" + fans[i] + "}").getBytes());
            }
            Activity page = MessagesTest.tapOwnPage(host, tab);
            assertNotNull(host.runUntil(a -> "201".equals(text(page, R.id.tv_fans_count)), Duration.ofSeconds(5)));
            AppHost.tap(page.findViewById(R.id.v_fans));
            FragmentActivity users = (FragmentActivity) host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5));
            assertNotNull(users);
            // The fans tab is the one the count opened, so it is checked first; the follow tab is
            // then chosen and given time to create its view.
            pageOnAfterRefresh(host, CommunityTabTest.find(users, MyFansFragment.class).requireView());
            AppHost.tap(users.findViewById(R.id.ll_tab_follow));
            assertNotNull(host.runUntil(a -> CommunityTabTest.find(users, MyFollowFragment.class) != null
                    && CommunityTabTest.find(users, MyFollowFragment.class).getView() != null, Duration.ofSeconds(3)));
            pageOnAfterRefresh(host, CommunityTabTest.find(users, MyFollowFragment.class).requireView());
        } finally {
            // A slot stays 0 until its user exists, so the loop stops at the first 0 and undoes
            // only the pairs that were created before any failure.
            for (int i = 0; i < fans.length && fans[i] != 0; i++) {
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", "pagefan" + i, ("{\"followUserID\":" + me + "}").getBytes());
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", Seed.me(), ("{\"followUserID\":" + fans[i] + "}").getBytes());
            }
        }
    }

    /** Following a fan back from my fans list: the row shows the follow, and the fans count stays. */
    @Test
    public void followingAFanBackKeepsMyFansCount() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        int me = Seed.userId(Seed.me());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "erin", ("{\"followUserID\":" + me + "}").getBytes());
        try {
            Activity page = MessagesTest.tapOwnPage(host, tab);
            assertNotNull(host.runUntil(a -> "1".equals(text(page, R.id.tv_fans_count)), Duration.ofSeconds(5)));
            AppHost.tap(page.findViewById(R.id.v_fans));
            FragmentActivity users = (FragmentActivity) host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5));
            assertNotNull(users);
            View fans = CommunityTabTest.find(users, MyFansFragment.class).requireView();
            TextView count = fans.findViewById(R.id.tv_count);
            assertNotNull(host.runUntil(a -> items(fans, R.id.rv_list) == 1 && count.getText().toString().endsWith("(1)"), Duration.ofSeconds(5)));
            RecyclerView list = fans.findViewById(R.id.rv_list);
            AppHost.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow));
            assertNotNull(host.runUntil(a -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow).isSelected(), Duration.ofSeconds(5)));
            assertTrue(count.getText().toString(), count.getText().toString().endsWith("(1)"));
        } finally {
            Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", "erin", ("{\"followUserID\":" + me + "}").getBytes());
            Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", Seed.me(), ("{\"followUserID\":" + Seed.userId("erin") + "}").getBytes());
        }
    }

    /** Page 1, pages 2 and 3 by scrolling, a pull back to page 1, then scrolling brings page 2 once more. */
    private static void pageOnAfterRefresh(AppHost host, View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = root.findViewById(R.id.refresh_layout);
        // Starts from a settled first page: exactly 100 rows and no refresh or load under way.
        assertNotNull(host.runUntil(a -> Seed.count(list) == 100 && refresh.getState() == RefreshState.None, Duration.ofSeconds(5)));
        // Scrolling to the end loads page 2 (200 rows), and further scrolling loads page 3 (201).
        // A pull then resets the list to page 1 (100), and the next scroll brings 200 again, so
        // the refresh must have reset the page counter.
        assertEquals(200, move(host, list, refresh, -1));
        assertTrue(move(host, list, refresh, -1) > 200);
        assertEquals(100, move(host, list, refresh, 1));
        assertEquals(200, move(host, list, refresh, -1));
        // offline, a pull fails with the network's toast; the rows stay, and the next page still comes in below them
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        KidsNetUtil.updateNet();
        ShadowToast.reset();
        try {
            String netError = list.getContext().getString(R.string.mvp_net_error);
            assertNotNull(host.runUntil(a -> {
                // A positive drag of half the list height is a pull. It is only sent while the
                // layout is idle, and repeats until the network error toast appears.
                if (refresh.getState() == RefreshState.None) AppHost.drag(list, 0, list.getHeight() / 2f, 8);
                return netError.equals(ShadowToast.getTextOfLatestToast());
            }, Duration.ofSeconds(60)));
        } finally {
            // Restored in finally, so a failed wait does not leave later steps and tests offline.
            shadowOf(cm).setActiveNetworkInfo(online);
            KidsNetUtil.updateNet();
        }
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        // The failed pull must leave the 200 loaded rows in place, and the next scroll must still
        // load page 3.
        assertEquals(200, Seed.count(list));
        assertTrue(move(host, list, refresh, -1) > 200);
    }

    /** The finger drags the list (-1 up, to the end and on; 1 down, to the top and a pull) until its row count changes. */
    private static int move(AppHost host, RecyclerView list, SmartRefreshLayout refresh, int direction) throws Exception {
        // The drag offset is direction times half the list height: on an 800-pixel list, -1 gives
        // -400 (towards the end) and 1 gives 400 (a pull at the top).
        int before = Seed.count(list);
        host.runUntil(a -> {
            // Drags are only sent while the refresh layout is idle, so a new gesture does not
            // interrupt a load that has already started.
            if (refresh.getState() == RefreshState.None) AppHost.drag(list, 0, direction * list.getHeight() / 2f, 8);
            return Seed.count(list) != before;
        }, Duration.ofSeconds(60));
        // Waits for the layout to settle before counting, so the result is the final row count
        // rather than one taken mid-load. If no change came within 60 seconds, the unchanged count
        // is returned.
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        return Seed.count(list);
    }

    @Test
    public void ownPageEditsTheNicknameWithinItsRules() throws Exception {
        AppHost host = new AppHost();
        Activity page = MessagesTest.openOwnPage(host);
        AppHost.tap(page.findViewById(R.id.tv_nickname));
        assertNotNull(host.runUntil(a -> MessagesTest.view(page, R.id.iv_done) != null, Duration.ofSeconds(3)));
        EditText input = (EditText) MessagesTest.view(page, R.id.et_input);
        // typed key by key: a typed symbol is dropped, the length stops at 20
        input.setText("");
        // One append per character mimics typing. From "Ann! Lee_123456789012345" the '!' is
        // dropped while the space and underscore stay: "Ann Lee_" is 8 characters, plus 12 digits
        // makes 20, where input stops.
        for (char c : "Ann! Lee_123456789012345".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("Ann Lee_123456789012", input.getText().toString());
        assertEquals("20/20", ((TextView) MessagesTest.view(page, R.id.tv_input_num)).getText().toString());
        // A short valid name is set before saving, so the saved value checked on the server is
        // simply "Ann".
        input.setText("Ann");
        AppHost.screenshot(page, "nickname-popup");
        AppHost.tap(MessagesTest.view(page, R.id.iv_done));
        assertNotNull(host.runUntil(a -> "Ann".equals(text(page, R.id.tv_nickname)), Duration.ofSeconds(5)));
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/User/GetInfo", Seed.me(), null).contains("\"nickName\":\"Ann\""));
    }

    /** A like that came while away: back on the own page the reward plays, closes by itself when it ends, the count rises and the page takes a finger. */
    @Test
    public void ownPageRewardForNewLikesClosesByItselfAndFreesThePage() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        // This device's own creation; the first visit shows it with 0 likes, which is the baseline
        // the later like is counted against.
        String id = CreationDetailTest.id(Seed.publish(Seed.me(), 1, "Me"));
        Activity first = MessagesTest.tapOwnPage(host, tab);
        assertNotNull(host.runUntil(a -> items(first.getWindow().getDecorView(), R.id.paint_list) == 1 && "0".equals(text(first, R.id.tv_like_count)), Duration.ofSeconds(5)));
        // Closing returns to the tab's activity, so the like below arrives while the own page is
        // not open.
        AppHost.tap(first.findViewById(R.id.fl_close));
        assertNotNull(host.runUntil(a -> a == tab.requireActivity(), Duration.ofSeconds(3)));
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "gina", ("{\"publishID\":\"" + id + "\"}").getBytes());

        Activity page = MessagesTest.tapOwnPage(host, tab);
        // The reward view appears on the second visit. It must disappear within 3 seconds without
        // any tap, and the like count must then read 1.
        assertNotNull(host.runUntil(a -> MessagesTest.view(page, R.id.iv_reward) != null, Duration.ofSeconds(5)));
        // its animation's second passes on the clock: it goes, and what its closing starts shows the new count
        assertNotNull(host.runUntil(a -> MessagesTest.view(page, R.id.iv_reward) == null, Duration.ofSeconds(3)));
        assertNotNull(host.runUntil(a -> "1".equals(text(page, R.id.tv_like_count)), Duration.ofSeconds(3)));
        // Opening the users list shows the page takes touches again once the reward has gone.
        AppHost.tap(page.findViewById(R.id.v_follow));
        assertNotNull(host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5)));
    }

    /**
     * Asks the server, as this device, whether it follows the device dora. Checked exceptions are
     * wrapped so it can be called inside runUntil lambdas.
     */
    private static boolean followsDora() {
        try {
            return Seed.call("GET", StubServer.baseUrl() + "BabyColour/UserFollow/HasFollow?deviceID=dora", Seed.me(), null)
                    .contains("\"hasFollow\":1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
