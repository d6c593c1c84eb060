package jobs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.adbase.interstitial.activity.AdLoadingInterstitialActivity;
import com.jalnoren.service.api.ad.AdBasePao;
import com.ralbetec.jalnoren.color.ui.activity.main.InitAdSdkAction;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.AppHost;
import stubserver.StubServer;

/**
 * The ad base's interstitial (placement 21) through its public calls (AdBasePao.Interstitial):
 * no screen of the program calls them yet, so the test makes the calls a screen would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class InterstitialAdTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.started.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
        System.clearProperty("jalnoren.ads.fill");
    }

    @Test
    public void interstitialShowsWhenFilledAndNotWhenAdsAreOff() throws Exception {
        System.setProperty("jalnoren.ads.fill", "true");
        Activity screen = DressUpMallTest.openMall(host, 0);
        List<String> shown = new CopyOnWriteArrayList<>();
        IronSource.addImpressionDataListener(d -> shown.add(d.getInstanceId()));

        // the config's ad switch is off: the SDK does not start, nothing loads or shows
        AppGlobal.INSTANCE.set(AppGlobal.Keys.AdConfigEnable, false);
        InitAdSdkAction.INSTANCE.invoke();
        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        AdBasePao.Interstitial.INSTANCE.showInterstitial();
        host.runUntil(a -> false, Duration.ofSeconds(2));
        assertFalse(AdBasePao.hasInit());
        assertFalse(AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded());
        assertEquals(screen, host.top());
        assertTrue(shown.isEmpty());

        // switched on: the SDK starts, the interstitial loads (stand-in fills) and shows
        AppGlobal.INSTANCE.set(AppGlobal.Keys.AdConfigEnable, true);
        InitAdSdkAction.INSTANCE.invoke();
        assertNotNull(host.runUntil(a -> AdBasePao.hasInit() && AdBaseManager.INSTANCE.getBPlacementConfig(21) != null,
                Duration.ofSeconds(10)));
        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(5)));
        assertTrue(AdBasePao.Interstitial.INSTANCE.isInterstitialCanShow());
        AdBasePao.Interstitial.INSTANCE.showInterstitial();
        // a short loading page comes first, then the ad shows and closes
        assertNotNull(host.runUntil(a -> a instanceof AdLoadingInterstitialActivity, Duration.ofSeconds(2)));
        host.runUntil(a -> !shown.isEmpty(), Duration.ofSeconds(5));
        assertEquals(List.of("local-unit-21"), shown);
        // after it closes the user is back on the screen, and the next interstitial is loaded again
        assertEquals(screen, host.top());
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(5)));
    }
}
