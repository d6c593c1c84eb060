package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import host.RouteClassScan;
import stubserver.StubServer;

/**
 * The app's start, as Android runs it: the manifest's Application, the launcher activity, then
 * wherever the app goes, against the stand-in server. It is also the README's start command: it
 * prints each activity reached and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class StartAppTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void launcherReachesTheHomeScreenWithItsTabs() throws Exception {
        AppHost host = new AppHost();
        Activity splash = host.launch(null);
        AppHost.screenshot(splash, "01-splash");
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30));
        assertNotNull("home screen reached", home);
        // the home layout is inflated off the main thread, then set as the content
        host.runUntil(a -> a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(20));
        View bar = home.findViewById(R.id.bottom_navigation_bar_layout);
        assertNotNull("home content set", bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ViewPager2 pages = home.findViewById(R.id.vp_page);
        assertTrue("home tabs", pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);

        // A finger on each tab shows its page; then back to the first.
        ViewGroup tabs = (ViewGroup) bar;
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        shown.add(pages.getCurrentItem());
        for (int i = 1; i <= tabs.getChildCount(); i++) {
            int before = pages.getCurrentItem();
            host.runUntil(a -> false, Duration.ofMillis(900)); // past the tab's double-tap guard
            AppHost.tap(tabs.getChildAt(i % tabs.getChildCount()));
            host.runUntil(a -> pages.getCurrentItem() != before, Duration.ofSeconds(2));
            assertTrue("tab " + (i % tabs.getChildCount()) + " switches the page", pages.getCurrentItem() != before);
            shown.add(pages.getCurrentItem());
        }
        assertEquals("a page per tab", tabs.getChildCount(), shown.size());
        host.runUntil(a -> false, Duration.ofSeconds(3)); // the first tab's grid drawn again
        AppHost.screenshot(home, "02-home");
    }
}
