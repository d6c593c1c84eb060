package jobs.community;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam;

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

    /** Opens the own page as the community tab's avatar does. */
    static Activity openOwnPage(AppHost host) throws Exception {
        UserManager.setUserId(Seed.userId(Seed.me()));
        Intent intent = new Intent(AppHost.app(), ColorPersonalActivity.class);
        OpenPersonalParam.CREATOR.newBuilder().withDeviceId(Seed.me()).withIsSelfCreation(true)
                .withSource("首页-作品页").build().setupIntent(intent);
        host.start(intent);
        Activity page = host.runUntil(a -> a instanceof ColorPersonalActivity && view(a, R.id.paint_list) != null, Duration.ofSeconds(10));
        assertNotNull(page);
        return page;
    }

    @Test
    public void likesAndNewFansCountAsUnreadAndShowOnTheMessagePage() throws Exception {
        String id = CreationDetailTest.id(Seed.publish(Seed.me(), 1, "Me"));
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "fred", ("{\"publishID\":\"" + id + "\"}").getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "fred",
                ("{\"followUserID\":" + Seed.userId(Seed.me()) + "}").getBytes());
        AppHost host = new AppHost();
        Activity page = openOwnPage(host);
        // one like and one new fan: two unread
        assertNotNull(host.runUntil(a -> "2".equals(((TextView) view(page, R.id.tv_msg_num)).getText().toString()), Duration.ofSeconds(5)));

        view(page, R.id.messageFloating).performClick();
        assertNotNull(host.runUntil(a -> {
            RecyclerView list = (RecyclerView) view(page, R.id.rv_messages);
            return Seed.count(list) == 2;
        }, Duration.ofSeconds(5)));
    }
}
