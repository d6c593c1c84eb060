/*
 * Tests the pendant tab (tab 1) of the dress-up mall and holds the helpers the other mall tests
 * share: openMall prepares pendant data and launches DressUpMallActivity on a tab, page returns a
 * fragment's root view, list polls its RecyclerView and find searches a view tree by type. One
 * test wears a free pendant and checks that a paid one brings up the subscription popup without
 * unlocking it; the other enables ad fill and checks that finishing a reward ad unlocks and wears
 * the paid pendant. The stub server runs for the class, and each test's activities are destroyed
 * afterwards.
 */
package jobs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.adbase.AdBaseManager;
import com.jalnoren.service.api.ad.AdBasePao;
import com.ralbetec.jalnoren.color.ui.activity.main.InitAdSdkAction;
import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.googlesubscribe.ui.view.SubscribeButton;
import com.ralbetec.jalnoren.color.repository.AvatarWidgetRepository;
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.DressUpMallOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.personal.fragment.AvatarWidgetFragment;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class DressUpMallTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private final AppHost host = new AppHost();

    /** Leaves no screen behind for the next test (popups go to the current activity). */
    @After
    public void close() {
        host.started.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
    }

    /**
     * Depth-first search in child order that checks v before its children and returns the first
     * view of the type; a null v or a tree without a match gives null.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Loads pendants, hooks AppInit into the Application when it has initialised, waits for at
     * least two pendants, then starts the mall on the given tab and returns the started activity.
     */
    static Activity openMall(AppHost host, int tab) throws Exception {
        // the home screen loads the pendants (ColorMainPresenter); the mall opens from the personal page
        AvatarWidgetRepository.requestDataAsync();
        // as AppHost.launch does: AppInit (activity tracking, the popups' current activity) joins this test's Application
        com.ralbetec.jalnoren.AppInit init = com.ralbetec.jalnoren.AppInit.getInstance(AppHost.app());
        // Registered only once AppInit reports it has initialised.
        if (init.hasInit()) AppHost.app().registerActivityLifecycleCallbacks(init);

        // Polls up to 200 times at 50 ms (about 10 s); it does not fail on timeout, so a missing
        // pendant shows up later as the list wait failing.
        for (int i = 0; i < 200 && AvatarWidgetRepository.INSTANCE.getAllWidgetData().size() < 2; i++) Thread.sleep(50);
        Intent intent = new Intent(AppHost.app(), DressUpMallActivity.class);
        DressUpMallOpenParam param = DressUpMallOpenParam.CREATOR.newBuilder().withTabIndex(tab).withSource("个人中心页").build();
        // The open parameter travels under its class's full name as the extra key.
        intent.putExtra(param.getClass().getName(), param);
        return host.start(intent);
    }

    /**
     * Returns the view of the first fragment of the class that already has one, or null while it
     * is not yet created; a must be a FragmentActivity or the cast throws.
     */
    static <F extends Fragment> View page(Activity a, Class<F> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Non-null only when the page exists, holds rv_list and has at least items children laid out,
     * so it can serve directly as a runUntil condition.
     */
    static RecyclerView list(Activity a, Class<? extends Fragment> cls, int items) {
        View page = page(a, cls);
        RecyclerView rv = page == null ? null : page.findViewById(R.id.rv_list);
        return rv != null && rv.getChildCount() >= items ? rv : null;
    }

    @Test
    public void freePendantIsWornPaidOneAsksToSubscribe() throws Exception {
        Activity mall = openMall(host, 1);
        // Two rows are needed because the test taps children 0 and 1.
        assertNotNull(host.runUntil(a -> list(a, AvatarWidgetFragment.class, 2) != null, Duration.ofSeconds(10)));
        RecyclerView rv = list(mall, AvatarWidgetFragment.class, 2);
        View action = page(mall, AvatarWidgetFragment.class).findViewById(R.id.tv_action);

        AppHost.tap(rv.getChildAt(0)); // 5001, free
        host.runUntil(a -> false, Duration.ofMillis(900));
        AppHost.tap(action);
        host.runUntil(a -> "5001".equals(UserManager.getAvatarWidget()), Duration.ofSeconds(10));
        assertEquals("5001", UserManager.getAvatarWidget());
        // the preview at the top wears it
        ImageView worn = mall.<AvatarView>findViewById(R.id.avatarView).getAvatarWidgetView();
        assertNotNull(host.runUntil(a -> worn.isShown() && worn.getDrawable() != null, Duration.ofSeconds(5)));
        AppHost.screenshot(mall, "mall_pendants");

        AppHost.tap(rv.getChildAt(1)); // 5002, paid
        host.runUntil(a -> false, Duration.ofMillis(900));
        AppHost.tap(action);
        // The popup is searched for through the activity's decor view, and the test fails if no
        // SubscribeButton appears within 5 s.
        assertNotNull(host.runUntil(a -> find(a.getWindow().getDecorView(), SubscribeButton.class) != null, Duration.ofSeconds(5)));
        host.runUntil(a -> false, Duration.ofSeconds(3));
        SubscribeButton pay = find(mall.getWindow().getDecorView(), SubscribeButton.class);
        AppHost.screenshot(mall, "mall_subscribe_popup");
        // the restore pill carries its word
        TextView restore = find(mall.findViewById(com.jalnoren.plugin.googlesubscribe.R.id.ll_restore_purchase), TextView.class);
        assertNotNull("restore has no word", restore);
        assertTrue(restore.isShown());
        assertEquals(mall.getString(com.jalnoren.plugin.googlesubscribe.R.string.subscribe_popup_restore_purchase), restore.getText().toString());
        // billing can't connect here: no price, the button only offers a retry; the pendant stays locked
        assertEquals(SubscribeButton.State.Refresh, pay.getState());
        AppHost.tap(pay);
        host.runUntil(a -> false, Duration.ofSeconds(2));
        // After the retry tap the button must not reach Available, the pendant stays locked and
        // the free one is still worn.
        assertTrue(pay.getState() != SubscribeButton.State.Available);
        assertFalse(AvatarWidgetRepository.INSTANCE.getAvatarWidget("5002").isUnlock());
        assertEquals("5001", UserManager.getAvatarWidget());

        // its close icon takes the popup away and leaves the pendant locked
        host.runUntil(a -> false, Duration.ofMillis(900));
        AppHost.tap(mall.findViewById(com.jalnoren.plugin.googlesubscribe.R.id.iv_close));
        // assertNull holds only when the condition never became true within 1 s, meaning the popup
        // is gone.
        assertNull(host.runUntil(a -> find(a.getWindow().getDecorView(), SubscribeButton.class) != null, Duration.ofSeconds(1)));
        assertEquals("5001", UserManager.getAvatarWidget());
    }

    /** A completed reward ad (stand-in with fill) unlocks the paid pendant for the reward window; it is then worn. */
    @Test
    public void rewardAdUnlocksPaidPendant() throws Exception {
        // Ad fill is enabled for this test only; the finally block clears the property so later
        // tests run without fill.
        System.setProperty("jalnoren.ads.fill", "true");
        // a no-fill load earlier in this JVM (other tests, no fill) holds reward loads back for 30 s
        AppGlobal.INSTANCE.set(AppGlobal.Keys.RewardLoadFailTime, 0L);
        try {
            Activity mall = openMall(host, 1);
            InitAdSdkAction.INSTANCE.invoke(); // the home screen's start task
            // Waits for the ad SDK to initialise, placement 23's config to exist and the pendant
            // list to show two rows.
            assertNotNull(host.runUntil(a -> AdBasePao.INSTANCE.hasInit() && AdBaseManager.INSTANCE.getBPlacementConfig(23) != null
                    && list(a, AvatarWidgetFragment.class, 2) != null, Duration.ofSeconds(10)));
            AppHost.tap(list(mall, AvatarWidgetFragment.class, 2).getChildAt(1)); // 5002
            host.runUntil(a -> false, Duration.ofMillis(900));
            AppHost.tap(page(mall, AvatarWidgetFragment.class).findViewById(R.id.tv_action));
            assertNotNull(host.runUntil(a -> a.findViewById(com.jalnoren.plugin.googlesubscribe.R.id.fl_reward_ad) != null, Duration.ofSeconds(5)));
            View reward = mall.findViewById(com.jalnoren.plugin.googlesubscribe.R.id.fl_reward_ad);
            // The reward option must be selected before it is tapped, and the pendant must still
            // be locked then.
            assertNotNull(host.runUntil(a -> reward.isSelected(), Duration.ofSeconds(5)));
            assertFalse(AvatarWidgetRepository.INSTANCE.getAvatarWidget("5002").isUnlock());
            AppHost.screenshot(mall, "mall_reward_popup");
            AppHost.tap(reward);
            // Finishing the reward both unlocks 5002 and wears it; the wait covers the wearing,
            // the asserts check both.
            host.runUntil(a -> "5002".equals(UserManager.getAvatarWidget()), Duration.ofSeconds(10));
            assertTrue(AvatarWidgetRepository.INSTANCE.getAvatarWidget("5002").isUnlock());
            assertEquals("5002", UserManager.getAvatarWidget());
        } finally {
            System.clearProperty("jalnoren.ads.fill");
        }
    }
}
