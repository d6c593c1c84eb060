/*
 * Checks that "draw this too" on a creation's detail page starts the colouring screen for that
 * creation's theme. Bob's painting of theme 1001 is seeded straight on the stub server, the app is
 * launched and left until home has the theme data, and the creation is opened through the
 * community feed. The edit button's tap is then judged by the intent it starts, read back into the
 * edit page's open parameters.
 */
package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import stubserver.StubServer;

/** A creation's detail page: "draw this too" opens the colouring screen for the creation's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class DrawThisTooTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void drawThisTooOpensTheCreationsTheme() throws Exception {
        // Bob publishes a painting of the home list's theme 1001
        String cover = StubServer.baseUrl() + "color-oss/creation/seed-theme.png";
        // Uploads a one-byte cover, so the cover URL given to the publish names stored content.
        Seed.call("PUT", cover, "bob", new byte[]{1});
        // The publish answer's Data.id is the creation id the feed rows are matched by.
        String id = CreationDetailTest.id(Seed.call("POST", StubServer.baseUrl() + "BabyColour/Paint/Publish", "bob",
                ("{\"categoryType\":1,\"paintID\":\"1001\",\"coverUrl\":\"" + cover
                        + "\",\"coverWidth\":64,\"coverHeight\":64,\"nickName\":\"Bob\"}").getBytes(StandardCharsets.UTF_8)));
        AppHost host = new AppHost();
        host.launch(null);
        assertNotNull("home with the theme list", host.runUntil(a -> a instanceof ColorMainActivity
                && ThemeDataHelper.getThemeItem("1001") != null, Duration.ofSeconds(30)));
        // Home is already the top screen, so open taps its Community tab instead of launching
        // again.
        Activity page = CreationDetailTest.open(host, id);
        // the theme is on this device: the button shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_button).getVisibility());

        // Runs the looper about 1.2 s after the tap; the started screen stays recorded and is not
        // opened.
        CreationDetailTest.tap(host, page, R.id.edit_button);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(ColorEditActivity.class.getName(), edit.getComponent().getClassName());
        // Reads the open parameters back out of the intent's extras.
        EditPageOpenParam param = EditPageOpenParam.CREATOR.parse(edit, null);
        assertEquals("1001", param.getThemeId());
        // Matches the categoryType 1 given to the publish.
        assertEquals(1, param.getCategoryId());
        assertEquals("作品详情", param.getPageFrom());
    }
}
