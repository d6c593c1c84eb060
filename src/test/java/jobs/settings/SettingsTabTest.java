/*
 * Checks that the settings fragment's music and vibration switches persist: the fragment is added
 * to a bare activity, both switches are tapped, and a second activity with a new fragment must
 * show the flipped values, matched by UserManager. The same screen then waits for the avatar
 * picture and is captured.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainSettingFragment;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.setting.ColorSettingSwitchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.AppHost;

/** Settings tab: switches survive a restart of the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class SettingsTabTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        stubserver.StubServer.stop();
    }

    static AppCompatActivity open() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously; the idle that follows runs work its views
        // post.
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ColorMainSettingFragment()).commitNow();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return act;
    }

    @Test
    public void switchesAreKeptAcrossRestart() throws Exception {
        // Starting values are read first, so the test expects their inverse whatever earlier runs
        // stored.
        boolean music = UserManager.isBGM(), shake = UserManager.isVibrate();
        Activity first = open();
        AppHost.tap(first.findViewById(R.id.settingMusic));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppHost.tap(first.findViewById(R.id.settingShock));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Activity again = open();
        assertEquals(!music, again.<ColorSettingSwitchView>findViewById(R.id.settingMusic).isChecked());
        assertEquals(!shake, again.<ColorSettingSwitchView>findViewById(R.id.settingShock).isChecked());
        assertEquals(!music, UserManager.isBGM());

        // the worn avatar's picture is shown beside the nickname
        android.widget.ImageView head = again.<AvatarView>findViewById(R.id.avatarView).getHeadImageView();
        // Polls at most 100 rounds, each 50 ms of looper time plus a 20 ms sleep, so up to 2 s of
        // sleep in all before the assertion.
        for (int i = 0; i < 100 && head.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(head.getDrawable());
        // One more idle before the screenshot lets work posted after the drawable arrived finish.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppHost.screenshot(again, "settings_tab");

    }
}
