package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam;
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity;
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFansFragment;
import com.ralbetec.jalnoren.color.ui.activity.users.fragment.MyFollowFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Personal page of another user; the follow / fans lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PersonalPageTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int items(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return Seed.count(rv);
    }

    @Test
    public void anotherUsersPageShowsWorksAndCountsFollowsAndOpensTheFansList() throws Exception {
        String id = CreationDetailTest.id(Seed.publish("bob", 1, "Bob"));
        Seed.publish("bob", 2, "Bob");
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "carl", ("{\"publishID\":\"" + id + "\"}").getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "carl",
                ("{\"followUserID\":" + Seed.userId("bob") + "}").getBytes());
        UserManager.setUserId(Seed.userId(Seed.me()));
        int bob = Seed.userId("bob");

        // opened as the creation page opens an author
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.app(), ColorPersonalActivity.class);
        OpenPersonalParam.CREATOR.newBuilder().withDeviceId("bob").withIsSelfCreation(false).withNickname("Bob")
                .withAvatarId(0).withSource("作品详情").build().setupIntent(intent);
        host.start(intent);
        Activity page = host.runUntil(a -> a instanceof ColorPersonalActivity && a.findViewById(R.id.paint_list) != null
                && items(a.getWindow().getDecorView(), R.id.paint_list) == 2, Duration.ofSeconds(10));
        assertNotNull(page);
        assertEquals("Bob", text(page, R.id.tv_nickname));
        assertEquals(String.valueOf(bob), text(page, R.id.tv_user_id));
        assertEquals("1", text(page, R.id.tv_like_count));
        assertEquals("1", text(page, R.id.tv_fans_count));
        assertEquals("0", text(page, R.id.tv_follow_count));

        // copy ID: a long press puts it on the clipboard
        page.findViewById(R.id.tv_user_id).performLongClick();
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(bob), cm.getPrimaryClip().getItemAt(0).getText().toString());

        // follow: the server counts a second fan and the page shows it
        page.findViewById(R.id.iv_follow).performClick();
        assertNotNull(host.runUntil(a -> "2".equals(text(page, R.id.tv_fans_count)), Duration.ofSeconds(5)));
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/Detail?publishID=" + id, Seed.me(), null)
                .contains("\"isMyFollow\":1"));

        // the fans count opens the fans tab of the users list: Carl and me
        page.findViewById(R.id.v_fans).performClick();
        Activity users = host.runUntil(a -> a instanceof CommunityUsersActivity, Duration.ofSeconds(5));
        assertNotNull(users);
        assertNotNull(host.runUntil(a -> {
            MyFansFragment fans = CommunityTabTest.find((FragmentActivity) users, MyFansFragment.class);
            return fans != null && items(fans.requireView(), R.id.rv_list) == 2;
        }, Duration.ofSeconds(5)));
    }

    @Test
    public void myFollowListUnfollowsAfterConfirmationAndFollowsAgain() throws Exception {
        Seed.publish("dora", 1, "Dora");
        int me = Seed.userId(Seed.me());
        UserManager.setUserId(me);
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", Seed.me(),
                ("{\"followUserID\":" + Seed.userId("dora") + "}").getBytes());

        // opened as the own personal page opens it: follow tab
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.app(), CommunityUsersActivity.class);
        UsersOpenParam param = UsersOpenParam.CREATOR.newBuilder().withUserId(me).withHeaderId(0).withNickname("Me")
                .withPageFrom("个人中心页").withTabIndex(0).build();
        intent.putExtra(UsersOpenParam.class.getName(), param);
        FragmentActivity users = (FragmentActivity) host.start(intent);
        assertNotNull(host.runUntil(a -> {
            MyFollowFragment f = CommunityTabTest.find(users, MyFollowFragment.class);
            return f != null && items(f.requireView(), R.id.rv_list) == 1;
        }, Duration.ofSeconds(5)));
        RecyclerView list = CommunityTabTest.find(users, MyFollowFragment.class).requireView().findViewById(R.id.rv_list);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow).performClick();
        assertNotNull(host.runUntil(a -> a.getWindow().getDecorView().findViewById(R.id.action_delete_img) != null, Duration.ofSeconds(3)));
        assertTrue(followsDora());
        users.getWindow().getDecorView().findViewById(R.id.action_delete_img).performClick();
        host.runUntil(a -> !followsDora(), Duration.ofSeconds(5));
        assertTrue(!followsDora());

        host.runUntil(a -> false, Duration.ofMillis(1200));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_follow).performClick();
        host.runUntil(a -> followsDora(), Duration.ofSeconds(5));
        assertTrue(followsDora());
    }

    @Test
    public void ownPageEditsTheNicknameWithinItsRules() throws Exception {
        AppHost host = new AppHost();
        Activity page = MessagesTest.openOwnPage(host);
        page.findViewById(R.id.tv_nickname).performClick();
        assertNotNull(host.runUntil(a -> MessagesTest.view(page, R.id.iv_done) != null, Duration.ofSeconds(3)));
        EditText input = (EditText) MessagesTest.view(page, R.id.et_input);
        // typed key by key: a typed symbol is dropped, the length stops at 20
        input.setText("");
        for (char c : "Ann! Lee_123456789012345".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("Ann Lee_123456789012", input.getText().toString());
        assertEquals("20/20", ((TextView) MessagesTest.view(page, R.id.tv_input_num)).getText().toString());
        input.setText("Ann");
        MessagesTest.view(page, R.id.iv_done).performClick();
        assertNotNull(host.runUntil(a -> "Ann".equals(text(page, R.id.tv_nickname)), Duration.ofSeconds(5)));
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/User/GetInfo", Seed.me(), null).contains("\"nickName\":\"Ann\""));
    }

    private static boolean followsDora() {
        try {
            return Seed.call("GET", StubServer.baseUrl() + "BabyColour/UserFollow/HasFollow?deviceID=dora", Seed.me(), null)
                    .contains("\"hasFollow\":1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
