/*
 * Exercises UmpPao's consent flow on a bare Robolectric activity: support is checked under two
 * default locales, then a consent update is requested, the state reset, and a second update is let
 * run on the main looper before ads may be requested.
 */
package jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnoren.service.api.verify.UmpPao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Consent: UmpPao reaches PluginUmp and the UMP stand-in; only EEA/UK/CH regions ask, and ads wait for the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ConsentTest {

    /**
     * Read when the test instance is built, before the test changes the default locale, so the
     * after-hook can put it back.
     */
    private final Locale before = Locale.getDefault();

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        stubserver.StubServer.stop();
    }

    @After
    public void locale() {
        Locale.setDefault(before);
    }

    @Test
    public void consentUpdateInEeaAllowsAdsAndHidesSettingsEntry() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set on the activity's ActivityManager shadow before any UmpPao call; 4L << 30 is
        // 4,294,967,296 bytes.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30; // a 4 GB phone: UMP is skipped on low-memory devices
        shadowOf(act.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        Locale.setDefault(Locale.US);
        assertFalse(UmpPao.isSupported());

        Locale.setDefault(Locale.GERMANY);
        assertTrue(UmpPao.isSupported());
        UmpPao.requestConsentInfoUpdate(act);
        // Clears what the first request set, so the next assertion starts from no answer.
        UmpPao.reset();
        assertFalse(UmpPao.canRequestAd());
        UmpPao.requestConsentInfoUpdate(act);
        // The update's work is posted to the main looper; canRequestAd is expected true only after
        // 100 ms of it have run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(UmpPao.canRequestAd());
        assertFalse(UmpPao.isPrivacySettingsButtonEnabled());
    }
}
