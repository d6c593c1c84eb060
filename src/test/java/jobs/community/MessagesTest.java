package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Messages: the unread count on the own page's floating view, and the message page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class MessagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    static View view(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** From the launcher: the Community tab, then a touch on its own-creations button opens the own page. */
    public static Activity openOwnPage(AppHost host) throws Exception {
        return tapOwnPage(host, CommunityTabTest.openCommunityTab(host));
    }

    /** A touch on the community tab's own-creations button opens the own page. */
    static Activity tapOwnPage(AppHost host, ColorMainCommunityFragment tab) throws Exception {
        host.runUntil(a -> false, Duration.ofSeconds(1));
        CommunityTabTest.closeHomePopup(tab.requireActivity());
        AppHost.tap(tab.requireView().findViewById(R.id.fl_show_creation));
        Activity page = host.runUntil(a -> a instanceof ColorPersonalActivity && view(a, R.id.paint_list) != null, Duration.ofSeconds(10));
        assertNotNull(page);
        return page;
    }

    @Test
    public void likesAndNewFansCountAsUnreadAndShowOnTheMessagePage() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        String id = CreationDetailTest.id(Seed.publish(Seed.me(), 1, "Me"));
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "fred", ("{\"publishID\":\"" + id + "\"}").getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/User/SetInfo", "fred", "{\"nickName\":\"Fred\"}".getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "fred",
                ("{\"followUserID\":" + Seed.userId(Seed.me()) + "}").getBytes());
        Activity page = tapOwnPage(host, tab);
        // the own page shows the own work and its counts: one like, one fan
        assertNotNull(host.runUntil(a -> Seed.count((RecyclerView) view(page, R.id.paint_list)) == 1
                && "1".equals(PersonalPageTest.text(page, R.id.tv_like_count))
                && "1".equals(PersonalPageTest.text(page, R.id.tv_fans_count)), Duration.ofSeconds(5)));
        // one like and one new fan: two unread
        assertNotNull(host.runUntil(a -> "2".equals(((TextView) view(page, R.id.tv_msg_num)).getText().toString()), Duration.ofSeconds(5)));
        AppHost.screenshot(page, "own-page");

        AppHost.tap(view(page, R.id.messageFloating));
        assertNotNull(host.runUntil(a -> {
            RecyclerView list = (RecyclerView) view(page, R.id.rv_messages);
            return Seed.count(list) == 2;
        }, Duration.ofSeconds(5)));
        AppHost.screenshot(page, "messages");
        // the new fan's row says who started following
        RecyclerView list = (RecyclerView) view(page, R.id.rv_messages);
        View content = null;
        for (int i = 0; i < list.getChildCount() && content == null; i++) {
            content = list.getChildAt(i).findViewById(R.id.tv_content);
        }
        assertNotNull(content);
        assertEquals(page.getString(R.string.color_community_follow_new_user, "Fred"), ((TextView) content).getText().toString());
    }

    /** Scrolled to the end of the message page, the next page loads under it and the list stays where it was. */
    @Test
    public void loadingMoreMessagesKeepsTheScrollPosition() throws Exception {
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = CommunityTabTest.openCommunityTab(host);
        String follow = "{\"followUserID\":" + Seed.userId(Seed.me()) + "}";
        try {
            // fifteen new fans: more than the twelve messages of a page
            for (int i = 0; i < 15; i++) {
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "pagefan" + i, follow.getBytes());
                Thread.sleep(5); // pages are cut by time: each follow its own
            }
            Activity page = tapOwnPage(host, tab);
            // the unread count shows on the floating view (a reward for likes left from before
            // plays first and closes by itself), then a touch opens the message page
            assertNotNull(host.runUntil(a -> view(page, R.id.messageFloating).isShown()
                    && ((TextView) view(page, R.id.tv_msg_num)).getText().length() > 0, Duration.ofSeconds(5)));
            host.runUntil(a -> false, Duration.ofSeconds(1));
            assertNotNull(host.runUntil(a -> view(page, R.id.iv_reward) == null, Duration.ofSeconds(5)));
            AppHost.tap(view(page, R.id.messageFloating));
            assertNotNull(host.runUntil(a -> Seed.count((RecyclerView) view(page, R.id.rv_messages)) == 12, Duration.ofSeconds(5)));
            RecyclerView list = (RecyclerView) view(page, R.id.rv_messages);
            // the finger scrolls up the list until the next page comes in below
            int[] step = {0};
            assertNotNull("next page", host.runUntil(a -> {
                if (Seed.count(list) > 12) return true;
                if (step[0]++ % 20 == 0) AppHost.drag(list, 0, -list.getHeight() / 2f, 8);
                return false;
            }, Duration.ofSeconds(10)));
            host.runUntil(a -> false, Duration.ofMillis(500));
            assertTrue("still scrolled down", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        } finally {
            for (int i = 0; i < 15; i++) {
                Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/UnFollowUser", "pagefan" + i, follow.getBytes());
            }
        }
    }
}
