package jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.net.cache.KidsNetCacheManager;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.KidsNetUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;
import com.ralbetec.jalnoren.color.data.item.MainBannerItem;
import com.ralbetec.jalnoren.color.data.item.MainClassifyItem;
import com.ralbetec.jalnoren.color.data.item.MainItem;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorMainAdapter;
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.LoopMainClassifyAdapter;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainFragment;
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ThemeContentFragment;
import com.ralbetec.jalnoren.color.ui.view.ThemeLoadingView;
import com.ralbetec.jalnoren.color.ui.view.banner.MainBannerView;
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import okhttp3.Cache;
import stubserver.StubServer;

/** Home: category strip and theme grid from page data (server or offline default page), banners, opening a theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class HomeTest {

    /** The stand-in server's themes, all of them on the "All" tab. */
    static final List<String> SERVER_THEMES = List.of("1001", "1002", "1003", "2001", "2002");

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Before
    public void newProcess() {
        // Each test restarts the clock but keeps static fields: a new process has had no tap yet.
        ClickUtils.clearDoubleClick();
    }

    /** The strip and the "All" grid come from PageCenter/PageData; its banners open the DIY pages. */
    @Test
    public void homeFillsFromServerAndBannerOpensDiy() throws Exception {
        // The app asks for the global config once per process (ARouteModuleManager's permission-agree
        // init); every test here shares one JVM, so ask as a fresh process would.
        ConfigInitHelper.getInstance().init();
        AppHost host = new AppHost();
        RecyclerView grid = homeGrid(host, null, SERVER_THEMES);
        assertEquals(List.of("All", "Animals", "Nature"), stripTitles(host.top()));
        // the banners come with the global config
        host.runUntil(a -> items(grid).get(0) instanceof MainBannerItem, Duration.ofSeconds(10));
        assertTrue("banner first on the All tab", items(grid).get(0) instanceof MainBannerItem);
        // the two banners (they turn by themselves): the model dress-up and the sticker page, once
        // the row is bound and its pager shows a page
        assertNotNull(host.runUntil(a -> {
            MainBannerView b = grid.findViewById(R.id.banner);
            return b != null && b.getViewPager2().getAdapter().getItemCount() > 2
                    && ((RecyclerView) b.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(b.getViewPager2().getCurrentItem()) != null;
        }, Duration.ofSeconds(10)));
        MainBannerView banner = grid.findViewById(R.id.banner);
        Set<String> targets = new HashSet<>();
        targets.add(bannerTarget(banner));
        // a finger swipes the banner to the next one (right to left)
        int shown = banner.getViewPager2().getCurrentItem();
        AppHost.drag(banner, -banner.getWidth() * 0.6f, 0, 12);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the pager settles
        assertEquals("the swipe turns one banner on", shown + 1, banner.getViewPager2().getCurrentItem());
        targets.add(bannerTarget(banner));
        assertEquals(Set.of(ModelDressUpActivity.class.getName(), StickerPaintsActivity.class.getName()), targets);
    }

    /** A finger on another category in the strip shows that category's page of themes. */
    @Test
    public void tappingACategoryShowsItsPage() throws Exception {
        AppHost host = new AppHost();
        homeGrid(host, null, SERVER_THEMES);
        Activity home = host.top();
        RecyclerView strip = home.findViewById(R.id.theme_classify_rv);
        androidx.viewpager2.widget.ViewPager2 pages = home.findViewById(R.id.theme_vp);
        int before = pages.getCurrentItem();
        int selected = ((LoopMainClassifyAdapter) strip.getAdapter()).getSelectionPosition();
        RecyclerView.ViewHolder next = strip.findViewHolderForAdapterPosition(selected + 1);
        assertNotNull("the next category in view", next);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS); // past the strip's double-tap guard
        AppHost.tap(next.itemView);
        host.runUntil(a -> pages.getCurrentItem() != before, Duration.ofSeconds(20));
        assertEquals("the tapped category's page", selected + 1, pages.getCurrentItem());
    }

    /** When the page request fails, the grid is filled from the offline default page in the assets. */
    @Test
    public void homeFallsBackToTheOfflineDefaultPage() throws Exception {
        // A first start: nothing cached yet. The app keeps answers (its HTTP cache, 30 days, and its
        // page cache) in static objects here, so earlier tests' answers are dropped first.
        Class<?> builder = Class.forName("com.ralbetec.jalnoren.network.NetworkClientBuilder");
        Method instance = builder.getDeclaredMethod("getInstance");
        Field http = builder.getDeclaredField("cache");
        instance.setAccessible(true);
        http.setAccessible(true);
        Cache answers = (Cache) http.get(instance.invoke(null));
        if (answers != null) {
            answers.evictAll();
        }
        KidsNetCacheManager.getInstance().clearAll();
        String server = StubServer.baseUrl();
        StubServer.stop();
        System.setProperty(StubServer.PROPERTY, server); // the app's hosts stay, nothing answers there
        try {
            AppHost host = new AppHost();
            RecyclerView grid = homeGrid(host, null, List.of("1001", "2001"));
            assertEquals(List.of("All", "Animals", "Nature"), stripTitles(host.top()));
            // Its themes name no package file: opening one says so and goes back home.
            tap(grid, "1001");
            Intent started = nextStarted(host, ColorEditActivity.class, Duration.ofSeconds(20));
            assertNotNull("editor started", started);
            Activity edit = host.start(started);
            assertNotNull("back home", host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(10)));
            assertTrue("the editor closed", edit.isFinishing());
            assertEquals("Url Empty!", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start(0);
        }
    }

    /** A free theme opens the editor with its param; its package downloads from /cdn/ and unzips. */
    @Test
    public void tappingAFreeThemeOpensTheEditorAndItsPackageInstalls() throws Exception {
        AppHost host = new AppHost();
        RecyclerView grid = homeGrid(host, null, SERVER_THEMES);
        tap(grid, "2002");
        Intent started = nextStarted(host, ColorEditActivity.class, Duration.ofSeconds(20));
        assertNotNull("editor started", started);
        EditPageOpenParam param = started.getParcelableExtra(EditPageOpenParam.BUNDLE_KEY);
        assertEquals("2002", param.getThemeId());
        assertEquals(0, param.getCategoryId());
        assertEquals("首页", param.getPageFrom());
        assertEquals("All", param.getTab());
        assertFalse("a new drawing id", param.getDrawId().isEmpty());

        // the editor's loading view fetches the package the item names
        ColorThemeItem item = ThemeDataHelper.getThemeItem("2002");
        assertFalse(ThemePathHelper.isDownloaded(item));
        AtomicReference<Boolean> done = new AtomicReference<>();
        ThemeLoadingView loading = new ThemeLoadingView(host.top());
        ((ViewGroup) host.top().findViewById(android.R.id.content)).addView(loading);
        loading.load(param, new ThemeLoadingView.CallBack() {
            @Override
            public void onLoadingSuccess(ThemeLoadingView view) {
                done.set(true);
            }

            @Override
            public void onLoadingFail() {
                done.set(false);
            }
        });
        host.runUntil(a -> done.get() != null, Duration.ofSeconds(15));
        assertEquals(Boolean.TRUE, done.get());
        assertTrue(ThemePathHelper.isDownloaded(item));
    }

    /** A theme with a saved drawing offers its drawings first (ThemeDrawSelectPopup); picking one continues it. */
    @Test
    public void aThemeWithADrawingOffersItToContinue() throws Exception {
        AppHost host = new AppHost();
        RecyclerView grid = homeGrid(host, null, SERVER_THEMES);
        // the editor's save on leaving a drawing
        DrawRecordManager records = DrawRecordManager.Companion.getInstance();
        records.handleSaveDrawRecord("2001", new CanvasRecordBean("draw-2", List.of(), null, 0.4f, 0L, 0L), "", "");
        try {
            tap(grid, "2001");
            assertNull("no editor before a choice", nextStarted(host, ColorEditActivity.class, Duration.ofMillis(500)));
            RecyclerView drawings = host.top().getWindow().getDecorView().findViewById(R.id.draw_list_rv);
            assertNotNull("the drawings are offered", drawings);
            assertEquals("a new drawing and the saved one", 2, drawings.getAdapter().getItemCount());
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
            AppHost.tap(drawings.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_img));
            Intent started = nextStarted(host, ColorEditActivity.class, Duration.ofSeconds(20));
            assertNotNull("editor started", started);
            EditPageOpenParam param = started.getParcelableExtra(EditPageOpenParam.BUNDLE_KEY);
            assertEquals("2001", param.getThemeId());
            assertEquals("draw-2", param.getDrawId());
        } finally {
            // records outlive a test here (static state): drop it, as "delete" in the popup would
            records.deleteDrawRecord("2001", records.getCanvasDrawRecord("2001", "draw-2"), false);
        }
    }

    /** Paid (pay) and reward (ad) themes stay locked: tapping them opens no editor. */
    @Test
    public void lockedThemesDoNotOpen() throws Exception {
        AppHost host = new AppHost();
        RecyclerView grid = homeGrid(host, null, SERVER_THEMES);
        for (String id : new String[]{"1003", "1002"}) {
            ColorThemeItem item = ThemeDataHelper.getThemeItem(id);
            assertFalse(id + " locked", item.isUnlock());
            int popups = popups(host.top());
            tap(grid, id);
            assertNull(id + " opened", nextStarted(host, ColorEditActivity.class, Duration.ofSeconds(2)));
            assertEquals(id + ": the purchase / reward offer instead", popups + 1, popups(host.top()));
            // BACK closes the offer before the next card, as a user does
            View decor = host.top().getWindow().getDecorView();
            decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            host.runUntil(a -> popups(a) == popups, Duration.ofSeconds(20));
            assertEquals(id + ": offer closed", popups, popups(host.top()));
        }
    }

    /** Offline, a quick second tap on a theme opens no second editor. */
    @Test
    public void aQuickSecondTapOfflineOpensTheEditorOnce() throws Exception {
        AppHost host = new AppHost();
        RecyclerView grid = homeGrid(host, null, SERVER_THEMES);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        KidsNetUtil.updateNet();
        try {
            tap(grid, "2002");
            int at = 0;
            while (!(items(grid).get(at) instanceof ColorThemeItem && "2002".equals(((ColorThemeItem) items(grid).get(at)).getThemeId()))) at++;
            AppHost.tap(grid.findViewHolderForAdapterPosition(at).itemView);
            int editors = 0;
            for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && ColorEditActivity.class.getName().equals(next.getComponent().getClassName())) editors++;
            }
            assertEquals(1, editors);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            KidsNetUtil.updateNet();
        }
    }

    // ---- helpers ----

    /** Starts the app (launcher, or the given intent) and waits for the resumed page's theme grid. */
    static RecyclerView homeGrid(AppHost host, Intent intent, List<String> themes) throws Exception {
        if (intent == null) {
            host.launch(null);
        } else {
            shadowOf(AppHost.app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
            host.start(intent);
        }
        assertNotNull("home reached", host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(30)));
        AtomicReference<RecyclerView> grid = new AtomicReference<>();
        host.runUntil(a -> {
            grid.set(currentGrid(a));
            return grid.get() != null && themeIds(items(grid.get())).equals(themes);
        }, Duration.ofSeconds(20));
        assertNotNull("theme grid filled", grid.get());
        assertEquals(themes, themeIds(items(grid.get())));
        return grid.get();
    }

    static RecyclerView currentGrid(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorMainFragment && f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof ThemeContentFragment && c.isResumed() && c.getView() != null) {
                        return c.getView().findViewById(R.id.theme_rv);
                    }
                }
            }
        }
        return null;
    }

    static List<String> stripTitles(Activity a) {
        RecyclerView strip = a.findViewById(R.id.theme_classify_rv);
        List<String> titles = new ArrayList<>();
        for (MainClassifyItem c : ((LoopMainClassifyAdapter) strip.getAdapter()).getItems()) {
            titles.add(c.getTitle());
        }
        return titles;
    }

    static List<MainItem> items(RecyclerView grid) {
        return ((ColorMainAdapter) grid.getAdapter()).getItems();
    }

    static List<String> themeIds(List<MainItem> items) {
        List<String> ids = new ArrayList<>();
        for (MainItem i : items) {
            if (i instanceof ColorThemeItem) {
                ids.add(((ColorThemeItem) i).getThemeId());
            }
        }
        return ids;
    }

    /** Taps the grid cell of the theme, as a finger would. */
    static void tap(RecyclerView grid, String themeId) {
        List<MainItem> items = items(grid);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ColorThemeItem && themeId.equals(((ColorThemeItem) items.get(i)).getThemeId())) {
                grid.scrollToPosition(i);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                assertNotNull(themeId + " cell", holder);
                ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // past the fast double-tap guard
                AppHost.tap(holder.itemView);
                return;
            }
        }
        throw new AssertionError(themeId + " not in the grid");
    }

    /** Popups on the window (XPopup puts them on the decor view or, in view mode, the content view). */
    static int popups(Activity a) {
        int n = 0;
        for (ViewGroup g : new ViewGroup[]{(ViewGroup) a.getWindow().getDecorView(), a.findViewById(android.R.id.content)}) {
            for (int i = 0; i < g.getChildCount(); i++) {
                n += g.getChildAt(i) instanceof BasePopupView ? 1 : 0;
            }
        }
        return n;
    }

    /** Taps the banner page in view and returns the activity it starts. */
    static String bannerTarget(MainBannerView banner) {
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem());
        assertNotNull("banner page shown", page);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS); // past the fast double-tap guard
        AppHost.tap(page.itemView.findViewById(R.id.kidsImageView));
        Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull("banner opens a page", started);
        return started.getComponent().getClassName();
    }

    /**
     * Runs the app until it starts the target activity and returns its intent (not starting it);
     * other activities it starts on the way are started. Null when it isn't started in time.
     */
    static Intent nextStarted(AppHost host, Class<? extends Activity> target, Duration max) throws Exception {
        for (long t = 0; t < max.toMillis(); t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (next.getComponent().getClassName().equals(target.getName())) {
                    return next;
                }
                host.start(next);
            }
            Thread.sleep(10);
        }
        return null;
    }
}
