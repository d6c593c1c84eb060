/*
 * Starts the app to its home screen with the start counter preset to one earlier start. It checks
 * that the counter reaches 2, that the rate popup flag gets set, and that the popup's close button
 * hides it.
 */
package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import host.RouteClassScan;
import stubserver.StubServer;

/** The home screen's popup chain offers the rate popup from the second app start on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class RateChainTest {
    @BeforeClass
    public static void up() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    /**
     * Waits in turn for the home activity (30 s), for its bottom navigation bar (20 s), and for up
     * to 4 s for the rate popup flag. The last two results are not checked here, so the caller
     * asserts them.
     */
    private static Activity startToHome() throws Exception {
        AppHost host = new AppHost();
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30));
        assertNotNull("home screen reached", home);
        host.runUntil(a -> a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(20));
        host.runUntil(a -> (boolean) KidsSpUtil.get(SpKey.RatePopupShown), Duration.ofSeconds(4));
        return home;
    }

    @Test
    public void secondStartShowsRatePopup() throws Exception {
        // one earlier start of the app; this start is the second
        KidsSpUtil.set(SpKey.AppStartCount, 1);
        // The flag must start false so the later true result shows this start set it.
        assertFalse((boolean) KidsSpUtil.get(SpKey.RatePopupShown));
        Activity home = startToHome();
        assertEquals(2, (int) (Integer) KidsSpUtil.get(SpKey.AppStartCount));
        assertTrue("rate popup shown from the home screen", (boolean) KidsSpUtil.get(SpKey.RatePopupShown));
        // its close button closes it
        android.view.View close = home.getWindow().getDecorView().findViewById(R.id.rate_close_iv);
        assertNotNull("rate popup on the home screen", close);
        AppHost.tap(close);
        // One second of main-looper time lets the close tap's posted work run before visibility is
        // checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse("closed", close.isShown());
    }
}
