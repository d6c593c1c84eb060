/*
 * Checks that closing the profile popup shown at the first publish still publishes the creation
 * under the nickname the app already held, and leaves the server's nickname unchanged. It also
 * checks that a second publish goes through without the popup. The test borrows ProfileTest's
 * helpers for the config refresh, the sticker page, publishing and the own-device feed.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.NickPopConfig;
import stubserver.StubServer;

/** The profile popup is offered once: closing it publishes under the old name, and it isn't asked again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ProfilePopupCloseTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        // Resets the static switch that refreshConfig turned on, so classes run after this one
        // don't get the popup config.
        NickPopConfig.enabled = false;
        StubServer.stop();
    }

    @Test
    public void closingPublishesUnderTheOldNameAndTheNextPublishDoesNotAsk() throws Exception {
        AppHost host = new AppHost();
        ProfileTest.refreshConfig(host, true);
        // The server's nickname for this device before the popup; it is compared again after
        // closing to show that closing sends no change.
        String serverNick = ProfileTest.info(com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID()).get("nickName").getAsString();
        Activity page = ProfileTest.stickerPage(host);
        ProfileTest.publish(host, page);
        View root = page.getWindow().getDecorView();
        assertNotNull("profile popup", host.runUntil(a -> ProfileTest.inPopup(root, R.id.et_input, R.id.iv_close) != null,
                Duration.ofSeconds(10)));
        // the popup offers the nickname the app gave on first start
        String nick = ((EditText) ProfileTest.inPopup(root, R.id.et_input, R.id.et_input)).getText().toString();
        assertEquals(UserManager.getNickname(), nick);
        assertFalse(nick.isEmpty());
        AppHost.tap(ProfileTest.inPopup(root, R.id.et_input, R.id.iv_close));
        // Closing lets the publish continue: exactly one creation of this device appears in the
        // feed, carrying the locally held nickname.
        assertNotNull(host.runUntil(a -> ProfileTest.feed().size() == 1, Duration.ofSeconds(15)));
        assertEquals(nick, ProfileTest.feed().get(0).getAsJsonObject().get("nickName").getAsString());
        assertEquals(serverNick, ProfileTest.info(com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID()).get("nickName").getAsString());

        // The second sticker page is a new activity for the same device. Waiting for the feed to
        // reach two confirms its publish finished before the check that no popup came up.
        page.finish();
        Activity again = ProfileTest.stickerPage(host);
        ProfileTest.publish(host, again);
        assertNotNull(host.runUntil(a -> ProfileTest.feed().size() == 2, Duration.ofSeconds(15)));
        assertNull(ProfileTest.inPopup(again.getWindow().getDecorView(), R.id.et_input, R.id.et_input));
    }
}
