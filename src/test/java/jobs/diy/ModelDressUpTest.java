package jobs.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.download.ColorModelConfigHelper;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsPathHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintParam;
import com.ralbetec.jalnoren.color.ui.view.dress.DressUpCompLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.app.inithelper.config.ModelCompClassifyConfigBean;
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpPreviewRecord;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainPresenter;
import com.ralbetec.jalnoren.color.ui.view.dress.DressUpClassifyItem;

import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.time.Duration;

import com.ralbetec.jalnoren.color.data.item.ColorDiyItem;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorDiyAdapter;
import com.ralbetec.jalnoren.color.ui.view.navigation.NavigationBarEnum;

import com.ralbetec.jalnoren.color.ui.view.PaintLoadingView;

import com.jalnoren.app.AppGlobal;

import host.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ModelDressUpTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /**
     * From the launcher's DIY tab, the model card opens dress-up (model001 from the assets and the
     * installed classify list); a part picked and saved opens painting; painted, back returns to
     * dress-up, whose save reopens the painting with its fills; saved, it goes on to the sticker
     * page, whose save finishes the work.
     */
    @Test
    public void dressUpLoadsSavesAndOpensPainting() throws Exception {
        AppHost host = new AppHost();
        Activity dress = openModel001(host);
        pickPart(host, dress, 1, 0);
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(5)));
        AppHost.screenshot(dress, "dress-up");

        AppHost.tap(dress.findViewById(R.id.iv_save));
        Activity paint = host.runUntil(a -> a instanceof ModelPaintActivity, Duration.ofSeconds(10));
        assertNotNull(paint);
        loaded(host, paint);
        ModelPaintParam param = paint.getIntent().getParcelableExtra(ModelPaintParam.class.getName());
        assertEquals("model001", param.getModelId());
        // The record is real; the preview image stays out while the shaders (encrypted assets) can't load.
        String[] saved = new File(ThemePathHelper.getModelDressUpRecordPath(param.getModelDrawId())).list();
        assertTrue(saved != null && saved.length > 0);

        // Painted, back saves and returns to dress-up.
        AppHost.tap(paint.findViewById(R.id.iv_random_fill));
        host.runUntil(a -> false, Duration.ofSeconds(2));
        AppHost.screenshot(paint, "model-paint");
        AppHost.tap(paint.findViewById(R.id.iv_back));
        Activity again = host.runUntil(a -> a instanceof ModelDressUpActivity && a != dress, Duration.ofSeconds(10));
        assertNotNull(again);
        assertTrue(paint.isFinishing());
        loaded(host, again);

        // Saving the painting goes on to the sticker page with the rendered model.
        assertNotNull(host.runUntil(a -> {
            DressUpCompLayout palette = a.findViewById(R.id.layout_palette);
            return palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(10)));
        // Dress-up comes back with the part chosen before painting (its save shows for it).
        assertTrue("chosen part kept", again.findViewById(R.id.iv_save).isShown());
        pickPart(host, again, 0, 0);
        assertNotNull(host.runUntil(a -> again.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(5)));
        AppHost.tap(again.findViewById(R.id.iv_save));
        Activity paint2 = host.runUntil(a -> a instanceof ModelPaintActivity && a != paint, Duration.ofSeconds(10));
        assertNotNull(paint2);
        loaded(host, paint2);
        // The same dress reopens the painting with its fills: save and undo show for them.
        assertNotNull("fills kept", host.runUntil(a -> paint2.findViewById(R.id.iv_save).isShown()
                && paint2.findViewById(R.id.ivg_revoke).isEnabled(), Duration.ofSeconds(5)));
        AppHost.tap(paint2.findViewById(R.id.iv_random_fill));
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(paint2.findViewById(R.id.iv_save));
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = Shadows.shadowOf(AppHost.app()).peekNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ColorStickerEditActivity.class.getName(), next.getComponent().getClassName());
        ModelPaintParam param2 = paint2.getIntent().getParcelableExtra(ModelPaintParam.class.getName());
        assertTrue(new File(ThemePathHelper.getPaintCacheImagePath(param2.getModelDrawId())).isFile());

        // The sticker page opens on the painted model; its save finishes the work.
        Activity sticker = host.runUntil(a -> a instanceof ColorStickerEditActivity
                && ((ViewPager2) a.findViewById(R.id.palette_vp)).getAdapter() != null
                && ((ViewPager2) a.findViewById(R.id.palette_vp)).getAdapter().getItemCount() > 1, Duration.ofSeconds(30));
        assertNotNull("sticker page", sticker);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.screenshot(sticker, "model-sticker-page");
        AppHost.tap(sticker.findViewById(R.id.iv_save));
        // The completion popup: home or community, or the offer to publish with its "not now".
        assertNotNull("completion popup", host.runUntil(a -> {
            for (int id : new int[]{R.id.iv_home_main, R.id.iv_community, R.id.iv_cancel_publish}) {
                View done = sticker.getWindow().getDecorView().findViewById(id);
                if (done != null && done.isShown()) return true;
            }
            return false;
        }, Duration.ofSeconds(60)));
    }

    /** The item view at position of a RecyclerView, scrolled into view. */
    static View at(AppHost host, RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        host.runUntil(a -> rv.findViewHolderForAdapterPosition(position) != null, Duration.ofSeconds(3));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The home page's model config request (PageCenter/PageData model001) installs the server's
     * classify list; a component not on the device downloads from the server, unpacks and is put
     * on; the paid one stays locked; clearing (after the confirm popup) goes back to the model's
     * own dress.
     */
    @Test
    public void serverComponentsDownloadPickLockAndClear() throws Exception {
        new ColorMainPresenter().fetchModelConfigData();
        AppHost host = new AppHost();
        long until = System.currentTimeMillis() + 10_000;
        ModelCompClassifyConfigBean config;
        // Installed once the server's answer is in (it replaces the offline package's list).
        while (((config = ColorModelConfigHelper.getInstallModelConfig("model001")) == null
                || config.getClassifyList().size() < 2 || !"dress".equals(config.getClassifyList().get(1).id))
                && System.currentTimeMillis() < until) {
            host.runUntil(a -> false, Duration.ofMillis(100));
        }
        assertNotNull(config);
        assertEquals("dress", config.getClassifyList().get(1).id);

        Intent intent = new Intent(AppHost.app(), ModelDressUpActivity.class);
        ModelDressUpParam.CREATOR.newBuilder().withModelId("model001")
                .withModelPath(KidsPathHelper.createAssetPath("model/model001")).withPageFrom("作品详情")
                .build().setupIntent(intent);
        Activity dress = host.start(intent);
        assertNotNull(host.runUntil(a -> {
            DressUpCompLayout palette = dress.findViewById(R.id.layout_palette);
            return palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(10)));
        DressUpCompLayout palette = dress.findViewById(R.id.layout_palette);
        DressUpClassifyItem dressClassify = palette.getClassifyList().get(1);
        assertEquals("dress_02", dressClassify.getItems().get(1).getItem().classify);
        assertFalse(dressClassify.getItems().get(1).getItem().isUnlock());

        loaded(host, dress);
        AppHost.tap(at(host, palette.findViewById(R.id.palette_classify_rv), 1));
        ViewPager2 pages = palette.findViewById(R.id.palette_vp);
        assertNotNull(host.runUntil(a -> pages.getCurrentItem() == 1, Duration.ofSeconds(2)));
        RecyclerView pager = (RecyclerView) pages.getChildAt(0);
        RecyclerView grid = at(host, pager, 1).findViewById(R.id.panel_rv);
        host.runUntil(a -> false, Duration.ofMillis(500));

        AppHost.tap(at(host, grid, 0).findViewById(R.id.iv_sticker));
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE, Duration.ofSeconds(10)));
        assertTrue(dressClassify.getItems().get(0).checkDownload());

        AppHost.tap(dress.findViewById(R.id.iv_clear));
        assertNotNull("clear confirm", host.runUntil(a -> {
            View delete = dress.getWindow().getDecorView().findViewById(R.id.action_delete_img);
            return delete != null && delete.isShown() && delete.getWidth() > 0;
        }, Duration.ofSeconds(10)));
        AppHost.tap(dress.getWindow().getDecorView().findViewById(R.id.action_delete_img));
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).getVisibility() != View.VISIBLE, Duration.ofSeconds(5)));

        // The paid one (its subscribe offer opens over the page): nothing downloads.
        host.runUntil(a -> false, Duration.ofMillis(500));
        AppHost.tap(at(host, grid, 1).findViewById(R.id.iv_sticker));
        host.runUntil(a -> false, Duration.ofSeconds(1));
        assertFalse(dressClassify.getItems().get(1).checkDownload());
        assertFalse(dress.findViewById(R.id.iv_save).isShown());
    }

    /**
     * From the launcher: the home screen, its DIY tab, a tap on the model card; waits for the
     * dress-up page's two-classify palette.
     */
    static Activity openModel001(AppHost host) throws Exception {
        Activity home = openDiyTab(host);
        RecyclerView cards = diyCards(host, home);
        ColorDiyAdapter adapter = (ColorDiyAdapter) cards.getAdapter();
        int model = 0;
        while (!(adapter.getItem(model) instanceof ColorDiyItem.ModelItem)) model++;
        AppHost.tap(at(host, cards, model));
        Activity dress = host.runUntil(a -> {
            DressUpCompLayout palette = a.findViewById(R.id.layout_palette);
            return a instanceof ModelDressUpActivity && palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(15));
        assertNotNull("dress-up with its palette", dress);
        loaded(host, dress);
        return dress;
    }

    /**
     * Waits until the page's loading cover (a view over the whole window while it loads) is gone,
     * and closes a first-time painter's guides as the user does.
     */
    static void loaded(AppHost host, Activity page) throws Exception {
        assertNotNull("loading cover gone", host.runUntil(a -> DiyMyPaintsTest.find(DiyMyPaintsTest.decor(page),
                v -> v instanceof PaintLoadingView && v.isShown()) == null, Duration.ofSeconds(10)));
        assertNotNull("guides closed", host.runUntil(a -> {
            View close = page.getWindow().getDecorView().findViewById(R.id.close_iv);
            if (close != null && close.isShown() && close.getWidth() > 0) AppHost.tap(close);
            return !AppGlobal.get(AppGlobal.Keys.inPaintGuidePlaying);
        }, Duration.ofSeconds(10)));
    }

    /** From the launcher: the home screen and its DIY tab. */
    static Activity openDiyTab(AppHost host) throws Exception {
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity
                && a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(30));
        assertNotNull("home", home);
        ViewGroup bar = home.findViewById(R.id.bottom_navigation_bar_layout);
        ViewPager2 pages = home.findViewById(R.id.vp_page);
        int diy = NavigationBarEnum.Diy.ordinal();
        // A finger on the DIY tab (its child in the bar); a touch dropped by the tab's 800 ms
        // double-tap guard is tried again past it.
        assertNotNull("DIY tab", host.runUntil(a -> {
            if (pages.getCurrentItem() != diy) {
                ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
                AppHost.tap(bar.getChildAt(diy));
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            }
            return pages.getCurrentItem() == diy;
        }, Duration.ofSeconds(30)));
        return home;
    }

    /** The DIY tab's cards (model, stickers, ...), once shown. */
    static RecyclerView diyCards(AppHost host, Activity home) throws Exception {
        RecyclerView[] cards = new RecyclerView[1];
        assertNotNull("DIY tab cards", host.runUntil(a -> (cards[0] = DiyMyPaintsTest.find(DiyMyPaintsTest.decor(home),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ColorDiyAdapter
                        && v.isShown() && ((RecyclerView) v).findViewHolderForAdapterPosition(0) != null)) != null,
                Duration.ofSeconds(10)));
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.screenshot(home, "diy-tab");
        return cards[0];
    }

    /** Taps the classify tab at position, then the part at item on its page; waits until save shows. */
    static void pickPart(AppHost host, Activity dress, int classify, int item) throws Exception {
        RecyclerView classifies = dress.findViewById(R.id.palette_classify_rv);
        AppHost.tap(at(host, classifies, classify));
        ViewPager2 pages = dress.findViewById(R.id.palette_vp);
        RecyclerView pager = (RecyclerView) pages.getChildAt(0);
        RecyclerView[] grid = new RecyclerView[1];
        assertNotNull("page of classify " + classify, host.runUntil(a -> pages.getCurrentItem() == classify
                && pager.findViewHolderForAdapterPosition(classify) != null
                && (grid[0] = pager.findViewHolderForAdapterPosition(classify).itemView.findViewById(R.id.panel_rv))
                .findViewHolderForAdapterPosition(item) != null && pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE,
                Duration.ofSeconds(5)));
        host.runUntil(a -> false, Duration.ofMillis(500));
        AppHost.tap(grid[0].findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.iv_sticker));
    }
}
