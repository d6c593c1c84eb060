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

    /** Dress-up loads model001 from the assets and the installed classify list, saves, then opens painting. */
    @Test
    public void dressUpLoadsSavesAndOpensPainting() throws Exception {
        AppHost host = new AppHost();
        Activity dress = openModel001(host);

        dress.findViewById(R.id.iv_save).performClick();
        Activity paint = host.runUntil(a -> a instanceof ModelPaintActivity, Duration.ofSeconds(10));
        assertNotNull(paint);
        ModelPaintParam param = paint.getIntent().getParcelableExtra(ModelPaintParam.class.getName());
        assertEquals("model001", param.getModelId());
        // The record is real; the preview image stays out while the shaders (encrypted assets) can't load.
        String[] saved = new File(ThemePathHelper.getModelDressUpRecordPath(param.getModelDrawId())).list();
        assertTrue(saved != null && saved.length > 0);

        // Back from painting saves and returns to dress-up.
        host.runUntil(a -> false, Duration.ofSeconds(2));
        paint.findViewById(R.id.iv_back).performClick();
        Activity again = host.runUntil(a -> a instanceof ModelDressUpActivity && a != dress, Duration.ofSeconds(10));
        assertNotNull(again);
        assertTrue(paint.isFinishing());

        // Saving the painting goes on to the sticker page with the rendered model.
        assertNotNull(host.runUntil(a -> {
            DressUpCompLayout palette = a.findViewById(R.id.layout_palette);
            return palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(10)));
        again.findViewById(R.id.iv_save).performClick();
        Activity paint2 = host.runUntil(a -> a instanceof ModelPaintActivity && a != paint, Duration.ofSeconds(10));
        assertNotNull(paint2);
        host.runUntil(a -> false, Duration.ofSeconds(2));
        paint2.findViewById(R.id.iv_random_fill).performClick();
        host.runUntil(a -> false, Duration.ofSeconds(1));
        paint2.findViewById(R.id.iv_save).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = Shadows.shadowOf(AppHost.app()).peekNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ColorStickerEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(ThemePathHelper.getPaintCacheImagePath(param.getModelDrawId())).isFile());
    }

    /** The item view at position of a RecyclerView, scrolled into view. */
    private static View at(AppHost host, RecyclerView rv, int position) throws Exception {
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

        ViewPager2 pages = palette.findViewById(R.id.palette_vp);
        pages.setCurrentItem(1, false);
        RecyclerView pager = (RecyclerView) pages.getChildAt(0);
        RecyclerView grid = at(host, pager, 1).findViewById(R.id.panel_rv);

        // The paid one: nothing downloads, the dress stays as it is.
        at(host, grid, 1).findViewById(R.id.iv_sticker).performClick();
        host.runUntil(a -> false, Duration.ofSeconds(1));
        assertFalse(dressClassify.getItems().get(1).checkDownload());

        at(host, grid, 0).findViewById(R.id.iv_sticker).performClick();
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).getVisibility() == View.VISIBLE, Duration.ofSeconds(10)));
        assertTrue(dressClassify.getItems().get(0).checkDownload());

        dress.findViewById(R.id.iv_clear).performClick();
        host.runUntil(a -> a.getWindow().getDecorView().findViewById(R.id.action_delete_img) != null, Duration.ofSeconds(3));
        dress.getWindow().getDecorView().findViewById(R.id.action_delete_img).performClick();
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).getVisibility() != View.VISIBLE, Duration.ofSeconds(5)));
    }

    /** Opens model001's dress-up (assets unpacked as the splash does) and waits for its two-classify palette. */
    static Activity openModel001(AppHost host) throws Exception {
        ColorModelConfigHelper.unLocalZip();
        Intent intent = new Intent(AppHost.app(), ModelDressUpActivity.class);
        ModelDressUpParam.CREATOR.newBuilder().withModelId("model001")
                .withModelPath(KidsPathHelper.createAssetPath("model/model001")).withPageFrom("作品详情")
                .build().setupIntent(intent);
        Activity dress = host.start(intent);
        assertNotNull(host.runUntil(a -> {
            DressUpCompLayout palette = dress.findViewById(R.id.layout_palette);
            return palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(10)));
        return dress;
    }
}
