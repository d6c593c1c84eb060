package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.base.adapter.BaseAppDifferAdapter;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsSoundUtil;
import com.jalnoren.utils.sound.SoundType;
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.CommunityContentFragment;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.FollowContentFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Community tab of the home screen: a category's feed, load more, pull to refresh, the follow feed. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class CommunityTabTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** Opens the home screen from the launcher and taps the Community tab. */
    static ColorMainCommunityFragment openCommunityTab(AppHost host) throws Exception {
        return tapCommunityTab(host, home(host));
    }

    /** The home screen, from the launcher. */
    static FragmentActivity home(AppHost host) throws Exception {
        host.launch(null);
        FragmentActivity home = (FragmentActivity) host.runUntil(a -> a instanceof ColorMainActivity
                && a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(30));
        assertNotNull(home);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        return home;
    }

    /** A touch on the home screen's Community tab. */
    static ColorMainCommunityFragment tapCommunityTab(AppHost host, FragmentActivity home) throws Exception {
        ViewGroup bar = home.findViewById(R.id.bottom_navigation_bar_layout);
        // a touch that lands on a home popup coming up at that moment is tried again past it
        assertNotNull("community tab", host.runUntil(a -> {
            closeHomePopup(home);
            if (find(home, ColorMainCommunityFragment.class) == null) AppHost.tap(bar.getChildAt(2));
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            return find(home, ColorMainCommunityFragment.class) != null;
        }, Duration.ofSeconds(10)));
        return find(home, ColorMainCommunityFragment.class);
    }

    /** Home's unread-messages popup, when it is up, cancelled as a user would to get past it. */
    static void closeHomePopup(android.app.Activity home) {
        View keep = home.getWindow().getDecorView().findViewById(R.id.tv_keep);
        if (keep != null && keep.isShown()) {
            // a popup just come up is laid out on the next frames
            for (int i = 0; i < 40 && keep.getWidth() == 0; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            AppHost.tap(keep);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The resumed fragment of a type (the pager's current page). */
    static <T extends Fragment> T find(FragmentActivity act, Class<T> cls) {
        return find(act.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            if (cls.isInstance(f) && f.isResumed()) return cls.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    static ColorCommunityItem first(Fragment f) {
        RecyclerView rv = f.requireView().findViewById(R.id.theme_rv);
        return ((BaseAppDifferAdapter<ColorCommunityItem, ?>) rv.getAdapter()).getItems().get(0);
    }

    static int items(Fragment f, int rvId) {
        RecyclerView rv = f.requireView().findViewById(rvId);
        return Seed.count(rv);
    }

    @Test
    public void categoryFeedLoadsMoreRefreshesAndFollowFeedShowsFollowedUsers() throws Exception {
        for (int i = 0; i < 14; i++) {
            Seed.publish("bob", 1, "Bob");
        }
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        // the first category shows its first page of 12
        assertNotNull(host.runUntil(a -> {
            CommunityContentFragment page = find(home, CommunityContentFragment.class);
            return page != null && items(page, R.id.theme_rv) == 12;
        }, Duration.ofSeconds(10)));
        CommunityContentFragment page = find(home, CommunityContentFragment.class);
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.refresh_layout);
        RecyclerView feed = page.requireView().findViewById(R.id.theme_rv);
        // a pull is taken once the layout has settled from the first load
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        AppHost.screenshot(home, "community-tab");
        // a finger scrolls to the end: the next page comes
        assertNotNull(host.runUntil(a -> {
            if (refresh.getState() == RefreshState.None) AppHost.drag(feed, 0, -feed.getHeight() / 2f, 8);
            return items(page, R.id.theme_rv) == 14;
        }, Duration.ofSeconds(20)));

        Seed.publish("carl", 1, "Carl");
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        // a finger drags down: back to the top, then a pull that refreshes from the newest page,
        // Carl's new creation first
        assertNotNull(host.runUntil(a -> {
            if (refresh.getState() == RefreshState.None) AppHost.drag(feed, 0, feed.getHeight() / 2f, 12);
            return items(page, R.id.theme_rv) == 12 && "Carl".equals(first(page).getUserNickname());
        }, Duration.ofSeconds(20)));

        // following Bob: the follow tab lists his 14 creations and the strip shows him
        Seed.call("POST", StubServer.baseUrl() + "BabyColour/UserFollow/FollowUser", Seed.me(),
                ("{\"followUserID\":" + Seed.userId("bob") + "}").getBytes());
        RecyclerView classify = tab.requireView().findViewById(R.id.classify_rv);
        AppHost.tap(classify.findViewHolderForAdapterPosition(0).itemView);
        assertNotNull(host.runUntil(a -> {
            FollowContentFragment follow = find(home, FollowContentFragment.class);
            return follow != null && items(follow, R.id.theme_rv) == 14;
        }, Duration.ofSeconds(10)));
        FollowContentFragment follow = find(home, FollowContentFragment.class);
        assertNotNull(host.runUntil(a -> items(follow, R.id.rv_follow_users) > 0, Duration.ofSeconds(5)));
        assertEquals(View.VISIBLE, follow.requireView().findViewById(R.id.rv_follow_users).getVisibility());
    }

    /** The feed shows my own creation liked without the like sound; a finger's like on another's plays it. */
    @Test
    public void feedShowsMyCreationLikedSilentlyAndAFingersLikeSounds() throws Exception {
        Seed.publish("bob", 1, "Bob");
        AppHost host = new AppHost();
        ColorMainCommunityFragment tab = openCommunityTab(host);
        FragmentActivity home = tab.requireActivity();
        int likeSound = SoundType.ClickLikeItem.getRawId();
        int[] likeSounds = {0};
        KidsSoundUtil.getInstance().addPredicate((raw, path) -> {
            if (raw == likeSound) likeSounds[0]++;
            return true;
        });
        Seed.publish(Seed.me(), 1, "Me");
        // the first category's feed
        RecyclerView classify = tab.requireView().findViewById(R.id.classify_rv);
        assertNotNull(host.runUntil(a -> {
            CommunityContentFragment page = find(home, CommunityContentFragment.class);
            if (page == null && classify.findViewHolderForAdapterPosition(1) != null) {
                AppHost.tap(classify.findViewHolderForAdapterPosition(1).itemView);
            }
            return page != null && items(page, R.id.theme_rv) > 0;
        }, Duration.ofSeconds(10)));
        CommunityContentFragment page = find(home, CommunityContentFragment.class);
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.refresh_layout);
        RecyclerView feed = page.requireView().findViewById(R.id.theme_rv);
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        // a pull brings my new creation first, shown liked
        assertNotNull(host.runUntil(a -> {
            if (refresh.getState() == RefreshState.None) AppHost.drag(feed, 0, feed.getHeight() / 2f, 12);
            return "Me".equals(first(page).getUserNickname()) && feed.findViewHolderForAdapterPosition(0) != null;
        }, Duration.ofSeconds(20)));
        host.runUntil(a -> refresh.getState() == RefreshState.None, Duration.ofSeconds(3));
        assertTrue(feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like).isSelected());
        assertEquals(0, likeSounds[0]);
        // a finger likes Bob's creation
        View bobs = feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_like);
        assertFalse(bobs.isSelected());
        AppHost.tap(bobs);
        assertNotNull(host.runUntil(a -> bobs.isSelected(), Duration.ofSeconds(3)));
        assertTrue(likeSounds[0] > 0);
    }

}
