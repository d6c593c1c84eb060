/*
 * Reaches each settings entry as the app is used: a fresh AppHost launches the app, waits for the
 * home screen's bottom bar, taps its last tab and waits for the contact entry to show. Tests then
 * tap entries and check what comes on top through the host, or read the popups and intents that
 * result. The verify gate's wall-clock spacing is shared by all tests in the JVM, so requests to
 * it are preceded by an 800 ms sleep.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.webview.activity.BaseWebViewActivity;
import com.jalnoren.service.api.pay.GooglePayPao;
import com.jalnoren.plugin.webview.activity.CommonWebViewActivity;
import com.jalnoren.utils.UrlUtil;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallOpenParam;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyViewModel;
import com.ralbetec.jalnoren.verify.bean.Answer;
import com.ralbetec.jalnoren.verify.repository.QAData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import jobs.web.WebPageTest;

import host.AppHost;

/** Settings tab entries, reached as the user does: start the app, tap the last tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class SettingsEntriesTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        stubserver.StubServer.stop();
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host and
     * launch.
     */
    private final AppHost host = new AppHost();

    private Activity settingsTab() throws Exception {
        Thread.sleep(800); // the verify gate counts wall-clock time from an earlier test's request
        host.launch(null);
        // Home counts as ready only once its bottom bar is laid out; up to 30 s of host running is
        // allowed.
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity
                && a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(30));
        ViewGroup bar = home.findViewById(R.id.bottom_navigation_bar_layout);
        // The settings tab is the bar's last child, whatever number of tabs comes before it.
        AppHost.tap(bar.getChildAt(bar.getChildCount() - 1));
        assertNotNull("settings tab shown", host.runUntil(a -> a.findViewById(R.id.settingContact) != null
                && a.findViewById(R.id.settingContact).isShown(), Duration.ofSeconds(5)));
        // A further second of running lets the tab's contents settle before the caller taps.
        idle(1000);
        return home;
    }

    /**
     * A predicate that is never true makes runUntil run the host for the whole span, giving a
     * plain wait.
     */
    private void idle(long ms) throws Exception {
        host.runUntil(a -> false, Duration.ofMillis(ms));
    }

    private void tap(Activity act, int id) throws Exception {
        // Found through the window's decor view; a second of running follows each tap so its
        // result is in place before the next check.
        AppHost.tap(act.getWindow().getDecorView().findViewById(id));
        idle(1000);
    }

    @Test
    public void contactPassesParentVerifyThenOpensServicePage() throws Exception {
        Activity home = settingsTab();
        tap(home, R.id.settingContact);
        Activity verify = host.top();
        // Contact is parent-gated: the picture gate comes on top first.
        assertTrue(verify instanceof ImageVerifyActivity);
        tap(verify, com.ralbetec.jalnoren.verify.R.id.iv_close_btn); // cancel: nothing opens
        assertEquals(home, host.top());

        Thread.sleep(800); // the verify gate refuses a second request within 800 ms of wall-clock time
        tap(home, R.id.settingContact);
        verify = host.top();
        // Reads the answers of the gate now on top, then taps the right ones in order until the
        // gate leaves the top, so no tap lands on a gate already gone.
        List<Answer> answers = new ViewModelProvider((ImageVerifyActivity) verify).get(ImageVerifyViewModel.class).getAnswerData().getValue();
        for (int i = 0; i < answers.size() && host.top() == verify; i++) {
            if (answers.get(i).isRight()) AppHost.tap(verify.findViewById(QAData.ANSWER_ID[i]));
        }
        Activity web = host.runUntil(a -> a instanceof CommonWebViewActivity, Duration.ofSeconds(3));
        assertNotNull("contact page after verify", web);
        // The page is checked by the URL and title extras the entry put on its intent.
        assertEquals(UrlUtil.getServiceUrl(), web.getIntent().getStringExtra(BaseWebViewActivity.URL_KEY));
        assertEquals(home.getString(R.string.rb_contact), web.getIntent().getStringExtra(BaseWebViewActivity.URL_TITLE_KEY));
        WebPageTest.assertFullPageWithWorkingBack(web, "settings_contact_page");
    }

    @Test
    public void dressUpMallEntryOpensTheMallOnTheWidgetTab() throws Exception {
        Activity home = settingsTab();
        AppHost.screenshot(home, "settings_entries");
        AppHost.tap(home.findViewById(R.id.settingDressUpMall));
        Activity mall = host.runUntil(a -> a instanceof DressUpMallActivity, Duration.ofSeconds(3));
        assertNotNull("mall opened", mall);
        DressUpMallOpenParam param = mall.getIntent().getParcelableExtra(DressUpMallOpenParam.class.getName());
        // The entry passes tab index 1 in the open param, stored under the param class's name as
        // the extra key.
        assertEquals(1, param.getTabIndex());
    }

    @Test
    public void agreementAndPrivacyOpenTheirAssetPagesAndVersionIsShown() throws Exception {
        Activity home = settingsTab();
        String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        // The label is "V" followed by the package's versionName, e.g. V1.2 for versionName 1.2.
        assertEquals("V" + version, ((TextView) home.findViewById(R.id.version_tv)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.settingUmp).getVisibility()); // UMP asks for no privacy options here

        int[] links = {R.id.privacy_tv, R.id.agreement_tv};
        // links[i] pairs with folders[i]: the privacy label with privacy_policy and the agreement
        // label with terms_of_service.
        String[] folders = {"privacy_policy", "terms_of_service"};
        for (int i = 0; i < links.length; i++) {
            // Finishing the previous web page before the second link brings home back on top.
            if (i > 0) host.top().finish();
            tap(home, links[i]);
            Activity web = host.runUntil(a -> a instanceof CommonWebViewActivity, Duration.ofSeconds(3));
            assertNotNull(web);
            String url = web.getIntent().getStringExtra(BaseWebViewActivity.URL_KEY);
            String prefix = "file:///android_asset/";
            assertTrue(url, url.startsWith(prefix + "world_main/agreement/" + folders[i] + "/") && url.endsWith(".html"));
            // The asset path is the URL without its prefix; open throws if the file is absent,
            // which fails the test.
            home.getAssets().open(url.substring(prefix.length())).close(); // the page is there
            String title = ((TextView) home.findViewById(links[i])).getText().toString();
            assertFalse(title.isEmpty());
            // The page title must be the label's own text.
            assertEquals(title, web.getIntent().getStringExtra(BaseWebViewActivity.URL_TITLE_KEY));
        }
    }

    /** Billing answers unpaid (and has no Play service here): restore unlocks nothing and says so; its feedback link is parent-gated. */
    @Test
    public void restorePurchaseUnlocksNothingAndFeedbackAsksParent() throws Exception {
        Activity home = settingsTab();
        tap(home, R.id.settingRestorePurchase);
        TextView content = home.getWindow().getDecorView().findViewById(com.jalnoren.plugin.googlesubscribe.R.id.tv_content);
        assertNotNull("restore popup", content);
        String text = content.getText().toString();
        // Either message is accepted, as billing may answer not found or failure here.
        assertTrue(text, text.equals(home.getString(com.jalnoren.plugin.googlesubscribe.R.string.subscribe_popup_restore_purchase_no_found))
                || text.equals(home.getString(com.jalnoren.plugin.googlesubscribe.R.string.subscribe_popup_restore_purchase_failure)));
        // Restoring starts no activity.
        assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());
        assertFalse(GooglePayPao.isPurchase()); // nothing unlocked
        AppHost.screenshot(home, "settings_restore_popup");

        tap(home, com.jalnoren.plugin.googlesubscribe.R.id.tv_sub_action);
        // The popup's action button leads into the picture gate, not straight to a page.
        assertTrue(host.top() instanceof ImageVerifyActivity);
    }
}
