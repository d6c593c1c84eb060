package jobs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.plugin.adbase.R;
import com.jalnoren.plugin.adbase.interstitial.NativeInterstitialActivity;
import com.jalnoren.plugin.adbase.interstitial.activity.AdLoadingInterstitialActivity;
import com.jalnoren.service.api.ad.AdBasePao;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.api.JalnoRenAdStrategy;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.OwnAds;
import stubserver.StubServer;

/**
 * The interstitial (placement 21) as the ad config decides it: an own (direct) ad is drawn by the
 * app's own render view, over the current screen (hybrid type 0) or in the native interstitial page
 * (hybrid type != 0). No screen calls AdBasePao.Interstitial yet, so the test makes the calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class OwnNativeInterstitialTest {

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
        OwnAds.off();
        AppGlobal.INSTANCE.set(AppGlobal.Keys.InterstitialShowTime, 0L);
    }

    /** The home screen (which starts the ad SDK), with placement 21's units from the server. */
    private Activity home(int units) throws Exception {
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30));
        assertNotNull(home);
        // the home screen starts the ad SDK once its view is made
        assertNotNull(host.runUntil(a -> AdBasePao.hasInit(), Duration.ofSeconds(10)));
        AdBaseManager.INSTANCE.requestAdConfig();
        assertNotNull(host.runUntil(a -> AdBaseManager.INSTANCE.getBPlacementConfig(21) != null
                && JalnoRenAdStrategy.getAdPlacement(21).getUnits().size() == units, Duration.ofSeconds(10)));
        return home;
    }

    /** The ad image of the own render view shown in the activity, once loaded. */
    private static ImageView adImage(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        View box = content.getChildAt(content.getChildCount() - 1);
        ImageView img = box == null ? null : box.findViewById(R.id.iv_img);
        return img != null && img.getDrawable() != null && img.isShown() ? img : null;
    }

    @Test
    public void ownAdAfterNetworkNoFillShowsOverTheScreenAndCloses() throws Exception {
        OwnAds.serve(0, "IRONSOURCE", "OWN");
        Activity home = home(2);

        // the network has no fill: the waterfall falls to the own ad
        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
        assertTrue(AdBasePao.Interstitial.INSTANCE.isInterstitialCanShow());
        AdBasePao.Interstitial.INSTANCE.showInterstitial();
        assertNotNull(host.runUntil(a -> a instanceof AdLoadingInterstitialActivity, Duration.ofSeconds(2)));

        // hybrid type 0: drawn by the own render view over the screen the user is on
        assertEquals(home, host.runUntil(a -> adImage(a) != null, Duration.ofSeconds(10)));
        ImageView img = adImage(home);
        AppHost.screenshot(home, "own_interstitial_over_home");
        AppHost.tap(((View) img.getParent()).findViewById(R.id.iv_close));
        host.runUntil(a -> false, Duration.ofMillis(300));
        assertNull(adImage(home));
        assertEquals(home, host.top());

        // closed: the next one loads, but the show interval (60 s by default) holds it back
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
        assertFalse(AdBasePao.Interstitial.INSTANCE.isInterstitialCanShow());
    }

    @Test
    public void failedConfigRefreshKeepsTheSavedConfigAndTheAdShows() throws Exception {
        OwnAds.serve(1, "OWN");
        home(1);

        // the config server can't be reached for a while: the refresh fails, the config saved from its last answer stays
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:1/");
        try {
            AdBaseManager.INSTANCE.requestAdConfig();
            host.runUntil(a -> false, Duration.ofSeconds(3));
        } finally {
            System.setProperty(StubServer.PROPERTY, StubServer.baseUrl());
        }
        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
        AdBasePao.Interstitial.INSTANCE.showInterstitial();
        assertNotNull(host.runUntil(a -> a instanceof NativeInterstitialActivity && adImage(a) != null, Duration.ofSeconds(10)));
    }

    @Test
    public void nativeInterstitialOpensItsPageAndClosesIt() throws Exception {
        OwnAds.serve(1, "OWN");
        Activity home = home(1);

        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
        AdBasePao.Interstitial.INSTANCE.showInterstitial();

        // hybrid type 1: the native interstitial page hosts the ad
        Activity page = host.runUntil(a -> a instanceof NativeInterstitialActivity && adImage(a) != null, Duration.ofSeconds(10));
        assertNotNull(page);
        assertNotNull(page.findViewById(R.id.activity_root_view));
        AppHost.tap(((View) adImage(page).getParent()).findViewById(R.id.iv_close));
        host.runUntil(a -> false, Duration.ofMillis(300));

        // the close reaches the page, which finishes and loads the next ad
        assertTrue(page.isFinishing());
        assertEquals(home, host.top());
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
    }

    @Test
    public void ownAdClickAsksTheParentFirstAndThePageLeavesOnReturn() throws Exception {
        OwnAds.serve(1, "OWN");
        Activity home = home(1);
        AdBasePao.Interstitial.INSTANCE.loadInterstitial();
        assertNotNull(host.runUntil(a -> AdBasePao.Interstitial.INSTANCE.isInterstitialLoaded(), Duration.ofSeconds(30)));
        AdBasePao.Interstitial.INSTANCE.showInterstitial();
        Activity page = host.runUntil(a -> a instanceof NativeInterstitialActivity && adImage(a) != null, Duration.ofSeconds(10));
        assertNotNull(page);

        // the ad's button leads out of the app: the parent verify comes first, not the ad's page
        AppHost.screenshot(page, "own_interstitial_page");
        AppHost.tap(((View) adImage(page).getParent()).findViewById(R.id.iv_click_btn));
        Activity verify = host.runUntil(a -> a != page, Duration.ofSeconds(3));
        assertNotNull(verify);
        assertTrue(verify.getClass().getName(), verify.getClass().getName().contains("Verify"));
        assertFalse(page.isFinishing());
        host.runUntil(a -> false, Duration.ofMillis(1200)); // the own view tells the page of the click 1 s later

        // the parent leaves the verify; back on the ad page, the clicked ad's page closes itself
        verify.finish();
        host.runUntil(a -> a == home, Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        assertEquals(home, host.top());
    }
}
