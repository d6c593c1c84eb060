package jobs.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.AppHost;
import host.RouteClassScan;
import stubserver.StubServer;
import stubserver.UpdateConfig;

/** In-app update: the global config asks for an update and Play has one, so home opens Play's update flow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RouteClassScan.class, PlayStoreStandIn.class},
        instrumentedPackages = "com.jalnoren.plugin.googleupdate") // its day rule reads the host clock
public class InAppUpdateTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Before
    public void today() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the host clock starts at 1970-01-01
        // the rate popup, first in home's popup chain from the second start on, was already seen
        KidsSpUtil.set(SpKey.RatePopupShown, true);
    }

    @After
    public void clear() {
        UpdateConfig.clear();
        PlayStoreStandIn.store = null;
    }

    @Test
    public void mandatoryUpdateOpensImmediateFlowOnHome() throws Exception {
        UpdateConfig.set(2, "MandatoryUpdate");
        FakeAppUpdateManager store = new FakeAppUpdateManager(AppHost.app());
        store.setUpdateAvailable(2); // Play allows both kinds
        PlayStoreStandIn.store = store;
        assertTrue("immediate update flow", home(store::isImmediateFlowVisible));
        assertFalse(store.isConfirmationDialogVisible());
    }

    @Test
    public void flexibleUpdateIsOfferedOnceADay() throws Exception {
        UpdateConfig.set(2, "SoftUpdate");
        FakeAppUpdateManager store = playHasUpdate(AppUpdateType.FLEXIBLE);
        assertTrue("flexible prompt", home(store::isConfirmationDialogVisible));
        assertFalse(store.isImmediateFlowVisible());
        store.userRejectsUpdate();
        assertFalse("not again the same day", home(store::isConfirmationDialogVisible));
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue("again the next day", home(store::isConfirmationDialogVisible));
    }

    @Test
    public void downloadedFlexibleUpdateInstallsWhenHomeComesBack() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(2)); // a day of its own: the once-a-day test prompts today and tomorrow
        UpdateConfig.set(2, "SoftUpdate");
        FakeAppUpdateManager store = playHasUpdate(AppUpdateType.FLEXIBLE);
        assertTrue("flexible prompt", home(store::isConfirmationDialogVisible));
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        assertTrue("install on return", home(store::isInstallSplashScreenVisible));
    }

    @Test
    public void noUpdateFlowWhenTargetIsNotNewer() throws Exception {
        UpdateConfig.set(1, "MandatoryUpdate"); // installed versionCode is 1
        FakeAppUpdateManager store = playHasUpdate(AppUpdateType.IMMEDIATE);
        assertFalse(home(store::isImmediateFlowVisible));
    }

    private static FakeAppUpdateManager playHasUpdate(int type) {
        FakeAppUpdateManager store = new FakeAppUpdateManager(AppHost.app());
        store.setUpdateAvailable(2, type);
        PlayStoreStandIn.store = store;
        return store;
    }

    /** Starts the app to its home screen and lets it run a while; true once shown() holds. */
    private static boolean home(BooleanSupplier shown) throws Exception {
        // a new process asks the config server at start; this JVM's app did that once (AppInit is a
        // process singleton), so the program's own refresh asks again
        ConfigInitHelper.getInstance().init();
        AppHost host = new AppHost();
        host.launch(null);
        assertNotNull("home", host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(20)));
        return host.runUntil(a -> shown.getAsBoolean(), Duration.ofSeconds(12)) != null;
    }
}
