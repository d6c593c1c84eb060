package jobs.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.plugin.googlepay.util.BillingException;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpRecord;
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import host.AppHost;
import host.RouteClassScan;
import stubserver.StubServer;

/**
 * Firebase from the start: the firebase plugin (after consent) sets up remote config, whose
 * defaults reach the developer config the network sampling reads, and registers the messaging
 * token with Sharjah; a billing result the app reports reaches Firebase analytics and Crashlytics,
 * with the keys the app set (the current screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class FirebaseTest {
    @BeforeClass
    public static void up() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    private static Activity home(AppHost host) throws Exception {
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30));
        assertNotNull("home screen reached", home);
        return home;
    }

    @Test
    public void startSetsUpRemoteConfigAndToken() throws Exception {
        AppHost host = new AppHost();
        home(host);
        // remote config: fetched, and the common config (from the defaults xml) stored for the
        // developer switches (network sampling)
        CountDownLatch told = new CountDownLatch(1);
        AtomicBoolean fetched = new AtomicBoolean();
        FirebasePao.addFirebaseRemoteConfigCallback(ok -> {
            fetched.set(ok);
            told.countDown();
        });
        assertTrue("remote config callback told", told.await(10, TimeUnit.SECONDS));
        assertTrue(fetched.get());
        String common = FirebaseRemoteConfig.getInstance().getString("world_common_config");
        assertFalse("defaults xml read", common.isEmpty());
        for (int i = 0; i < 100 && !common.equals(KidsSpUtil.get(SpKey.FirebaseDeveloperConfig)); i++) {
            Thread.sleep(50);
        }
        assertEquals(common, KidsSpUtil.get(SpKey.FirebaseDeveloperConfig));
        // the same read of a key whose default is an object gives that object's class back
        KidsSpUtil.set(SpKeyColor.ModelDressUpRecordMap, "m1", new ModelDressUpRecord("m1", Collections.emptyList()));
        ModelDressUpRecord record = KidsSpUtil.get(SpKeyColor.ModelDressUpRecordMap, "m1");
        assertEquals("m1", record.getModelId());

        // messaging: the app instance's token is handed to Sharjah for the push registration
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        for (int i = 0; i < 100 && !token.equals(SpUtil.getInstance("sharjah_config").get("push_token", "")); i++) {
            host.runUntil(a -> false, Duration.ofMillis(50));
        }
        assertEquals(token, SpUtil.getInstance("sharjah_config").get("push_token", ""));
    }

    /**
     * Billing answers the purchase with "user cancelled": Firebase analytics gets the pay result
     * event, Crashlytics the exception, whose report carries the resumed screen as "activity" key.
     */
    @Test
    public void cancelledPurchaseReachesFirebase() throws Exception {
        AppHost host = new AppHost();
        home(host);
        // the billing client's purchase callback (its listener is registered when home shows)
        GoogleSDKManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).setDebugMessage("cancelled").build(), null);
        for (int i = 0; i < 100 && !logged("FirebaseAnalytics", "logEvent billing_pay_result "); i++) {
            host.runUntil(a -> false, Duration.ofMillis(50));
        }
        assertTrue(logged("FirebaseAnalytics", "logEvent billing_pay_result "));
        assertTrue(logged("FirebaseAnalytics", "debugMessage=cancelled"));
        String report = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            if (l.throwable instanceof BillingException && l.throwable.getMessage().contains("1_Response Code: USER_CANCELED")) {
                report = l.msg;
            }
        }
        assertNotNull("billing exception recorded", report);
        String activity = "activity=" + ColorMainActivity.class.getName();
        assertTrue(report, report.contains(activity) && !report.contains(activity + ":create"));
    }

    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
            if (l.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
