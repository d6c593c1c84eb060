package jobs.diy;

import static org.junit.Assert.assertEquals;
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

import java.io.File;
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
        ColorModelConfigHelper.unLocalZip();
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.app(), ModelDressUpActivity.class);
        ModelDressUpParam.CREATOR.newBuilder().withModelId("model001")
                .withModelPath(KidsPathHelper.createAssetPath("model/model001")).withPageFrom("作品详情")
                .build().setupIntent(intent);
        Activity dress = host.start(intent);
        assertNotNull(host.runUntil(a -> {
            DressUpCompLayout palette = dress.findViewById(R.id.layout_palette);
            return palette != null && palette.getClassifyList().size() == 2;
        }, Duration.ofSeconds(10)));

        dress.findViewById(R.id.iv_save).performClick();
        Activity paint = host.runUntil(a -> a instanceof ModelPaintActivity, Duration.ofSeconds(10));
        assertNotNull(paint);
        ModelPaintParam param = paint.getIntent().getParcelableExtra(ModelPaintParam.class.getName());
        assertEquals("model001", param.getModelId());
        // The record is real; the preview image stays out while the shaders (encrypted assets) can't load.
        String[] saved = new File(ThemePathHelper.getModelDressUpRecordPath(param.getModelDrawId())).list();
        assertTrue(saved != null && saved.length > 0);
    }
}
