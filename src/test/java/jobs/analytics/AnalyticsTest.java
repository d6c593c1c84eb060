package jobs.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnoren.aiolos.core.NetworkStateProvider;
import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.analysis.sharjah.BusinessLogicManager;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.AppHost;
import host.RouteClassScan;
import stubserver.StubServer;

/**
 * Analytics from the start: the Aiolos module starts after consent, registers the device (whose
 * OpenID becomes the user's device id), records page points; Sharjah points are uploaded to
 * the report server when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class AnalyticsTest {
    @BeforeClass
    public static void up() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    @Test
    public void startPointsReachTheirReporters() throws Exception {
        File previous = NetworkStateProvider.getInstance().getContext() == null ? null
                : new File(NetworkStateProvider.getInstance().getContext().getFilesDir(), "aiolos/events.log");
        int before = previous != null && previous.isFile() ? read(previous).length() : 0;
        AppHost host = new AppHost();
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30));
        assertNotNull("home screen reached", home);
        // the home content is inflated off the main thread; its tasks run once it is set
        host.runUntil(a -> a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(20));
        host.runUntil(a -> false, Duration.ofSeconds(2));
        host.runUntil(a -> !UserManager.getDeviceId().isEmpty(), Duration.ofSeconds(20));
        assertFalse("device id from the Aiolos device registration", UserManager.getDeviceId().isEmpty());

        // Aiolos records with the context it was started with (the process's first Application).
        File log = new File(NetworkStateProvider.getInstance().getContext().getFilesDir(), "aiolos/events.log");
        String pageStart = "\"Type\":\"page_start\",\"ID\":\"" + ColorMainActivity.class.getName() + "\"";
        for (int i = 0; i < 100 && !(log.isFile() && read(log).length() > before && read(log).substring(before).contains(pageStart)); i++) {
            Thread.sleep(50);
        }
        assertTrue("Aiolos page point recorded", log.isFile() && read(log).length() > before && read(log).substring(before).contains(pageStart));

        // The app goes to the background: Sharjah uploads what it collected.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = host.started.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop();
            }
        }
        // the home key (the system's part: its broadcast reaches the module's home-watch callback)
        BusinessLogicManager.getInstance().clickHomeKeyCallBack(true, "homekey");
        for (int i = 0; i < 200 && !arrived("主页-进入主页"); i++) {
            host.runUntil(a -> false, Duration.ofMillis(100));
        }
        assertTrue("Sharjah home point reached the report server: " + StubServer.REPORTS, arrived("主页-进入主页"));

        // the analysis pool is shut down (flushed); a point recorded after that still runs
        CountDownLatch ran = new CountDownLatch(1);
        KidsThreadUtil.shutdownAnalysisPool(null);
        KidsThreadUtil.executeAnalysis(ran::countDown);
        assertTrue("analysis task after the shutdown ran", ran.await(5, TimeUnit.SECONDS));
    }

    private static boolean arrived(String eventId) {
        for (String r : StubServer.REPORTS) {
            if (r.startsWith("UserBehavior ") && r.contains(eventId)) {
                return true;
            }
        }
        return false;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
