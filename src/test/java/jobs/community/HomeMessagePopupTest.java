package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Home: after another user follows me and likes my creation, the home popup chain shows the news. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class HomeMessagePopupTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void newFanAndLikeShowAPopupOnHome() throws Exception {
        AppHost host = new AppHost();
        host.launch(null);
        assertNotNull(host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30)));
        // as soon as home is up (the device is registered at the start's consent), Gina likes my work and follows me
        String id = CreationDetailTest.id(Seed.publish(Seed.me(), 1, "Me"));
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Like", "gina", ("{\"publishID\":\"" + id + "\"}").getBytes());
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", "gina",
                ("{\"followUserID\":" + Seed.userId(Seed.me()) + "}").getBytes());
        // near real time: home's 5 s message check must not outrun the server's new-fans answer
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity
                && a.getWindow().getDecorView().findViewById(R.id.tv_keep) != null, Duration.ofSeconds(20), 10);
        assertNotNull("home shows the new-fans popup", home);
        TextView message = home.getWindow().getDecorView().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("started following you"));
        // its panel sits centred on the screen, its two buttons say what they do
        host.runUntil(a -> false, Duration.ofMillis(500));
        View panel = home.getWindow().getDecorView().findViewById(R.id.iv_bg), root = panel.getRootView();
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        assertEquals(root.getWidth() / 2f, at[0] + panel.getWidth() / 2f, 2f);
        assertEquals(root.getHeight() / 2f, at[1] + panel.getHeight() / 2f, root.getHeight() / 10f);
        assertTrue(((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_keep)).length() > 0);
        assertTrue(((TextView) home.getWindow().getDecorView().findViewById(R.id.tv_dump)).length() > 0);
        // closing it lets the chain go on to the new-message popup (the like)
        AppHost.screenshot(home, "new-fans-popup");
        AppHost.tap(home.getWindow().getDecorView().findViewById(R.id.tv_keep));
        host.runUntil(a -> {
            TextView shown = home.getWindow().getDecorView().findViewById(R.id.tv_message);
            return shown != null && !shown.getText().toString().endsWith("started following you");
        }, Duration.ofSeconds(10));
        View next = home.getWindow().getDecorView().findViewById(R.id.tv_message);
        assertNotNull(next);
        assertEquals("You have 1 new likes", ((TextView) next).getText().toString());
    }
}
