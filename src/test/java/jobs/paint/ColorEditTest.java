package jobs.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.jalnoren.net.cache.KidsNetCacheManager;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Colouring a downloaded theme drawing in ColorEditActivity (GL is a stand-in; masks, records and files are real). */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (an empty extra package): the app's singletons keep themes, page answers and drawings
// across test classes, and other classes expect them fresh.
@Config(shadows = host.RouteClassScan.class, instrumentedPackages = "jobs.paint.sandbox")
public class ColorEditTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /**
     * The app keeps drawings and page answers in singletons that outlive Robolectric's per-test
     * application (same sandbox for all test classes): drop what these tests made.
     */
    @After
    public void forget() {
        forgetDrawings();
    }

    static void forgetDrawings() {
        KidsNetCacheManager.getInstance().clearAll();
        DrawRecordManager records = DrawRecordManager.getInstance();
        for (String themeId : new String[]{"1001", "2001"}) {
            ThemeRecordBean theme = records.getDrawRecord(themeId);
            if (theme != null) {
                for (CanvasPreviewRecordBean bean : new ArrayList<>(theme.getCanvasPreviewList())) {
                    records.deleteDrawRecord(themeId, bean, false);
                }
            }
        }
    }

    /** Home up, then theme 1001 opened the way the home list opens it (download from /cdn/ included). */
    static Activity openTheme(AppHost host, String themeId) throws Exception {
        // A 4 GB device: the app decodes theme images at full size only above 2 GB.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        host.launch(null);
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity && ThemeDataHelper.getThemeItem(themeId) != null,
                Duration.ofSeconds(30));
        assertNotNull("home with the theme list", home);
        ThemeHelper.startThemeEdit(home, themeId, null, false);
        Activity edit = host.runUntil(a -> a instanceof ColorEditActivity && gl(a).getRender().getReady().get(), Duration.ofSeconds(20));
        closeGuides(host);
        return edit;
    }

    /**
     * As a user does: waits for the editor's loading cover to go and closes each guide that comes
     * over the page (a first-time painter gets them one after another), until none has come for 1.5 s.
     */
    public static void closeGuides(AppHost host) throws Exception {
        long[] quietSince = {-1};
        long[] now = {0};
        host.runUntil(a -> {
            now[0] += 50;
            android.view.View close = a.getWindow().getDecorView().findViewById(R.id.close_iv);
            boolean busy = a.findViewById(R.id.loading_view).isShown()
                    || com.jalnoren.app.AppGlobal.get(com.jalnoren.app.AppGlobal.Keys.inPaintGuidePlaying)
                    || (close != null && close.isShown());
            if (close != null && close.isShown()) AppHost.tap(close);
            if (busy) quietSince[0] = -1;
            else if (quietSince[0] < 0) quietSince[0] = now[0];
            return quietSince[0] >= 0 && now[0] - quietSince[0] >= 1500;
        }, Duration.ofSeconds(10));
    }

    static ColoringGLSurfaceView gl(Activity a) {
        return a.findViewById(R.id.gl_surface_view);
    }

    /** A finger on the control (the canvas, a tool, a popup's button) once it shows, as a user waits for it. */
    static void tap(android.view.View v) throws InterruptedException {
        for (int i = 0; i < 60 && !v.isShown(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10); // lets the GL thread (a real one) keep pace with the fake clock
        }
        AppHost.tap(v);
    }

    @Test
    public void tapFillsRegionUndoRedoAndBackSaves() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);
        String drawId = EditPageOpenParam.CREATOR.parseIntent(edit.getIntent()).getDrawId();

        // A finger on the middle of the canvas: the record takes the mask colour of color.png under the tap.
        tap(gl);
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(20));
        assertEquals(1, gl.getRender().getPaintStack().getSize());
        String dir = ThemePathHelper.getPath("1001");
        android.graphics.Bitmap mask = BitmapFactory.decodeFile(dir + "/color.png");
        int expected = mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2);
        assertEquals(expected, gl.getRender().getPaintStack().getDrawStack().get(0).maskColor());

        // Undo empties the stack, redo brings the fill back.
        tap(edit.findViewById(R.id.ivg_revoke));
        host.runUntil(a -> !gl.getPaintStateFlow().getValue().getHasRecord()
                && edit.findViewById(R.id.iv_forward).isEnabled(), Duration.ofSeconds(20));
        assertEquals(0, gl.getRender().getPaintStack().getSize());
        assertTrue(edit.findViewById(R.id.iv_forward).isEnabled());
        tap(edit.findViewById(R.id.iv_forward));
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(20));
        assertEquals(1, gl.getRender().getPaintStack().getSize());

        // Back saves the drawing. The stand-in GPU reads back blank frames, so the saved picture is all
        // white and the app offers to publish a photo instead; "leave" there closes the editor.
        ((androidx.activity.ComponentActivity) edit).getOnBackPressedDispatcher().onBackPressed();
        assertNotNull("publish popup", host.runUntil(a -> edit.getWindow().getDecorView().findViewById(R.id.sub_action) != null,
                Duration.ofSeconds(10)));
        tap(edit.getWindow().getDecorView().findViewById(R.id.sub_action));
        assertTrue(edit.isFinishing());
        CanvasPreviewRecordBean record = DrawRecordManager.getInstance().getCanvasDrawRecord("1001", drawId);
        assertNotNull("record kept", record);
        int regions = new JSONArray(new String(Files.readAllBytes(new File(dir, "area.json").toPath()))).length();
        assertEquals(1f / regions, record.getProgress(), 1e-4);
        assertTrue("preview PNG", new File(record.getPreviewPath()).length() > 0);
    }

    /** Done on a coloured page saves it and opens the sticker page; done there shows the completion popup. */
    @Test
    public void doneOpensStickerPageThenCompletionPopup() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "2001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);
        tap(gl);
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord()
                && edit.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(20));
        tap(edit.findViewById(R.id.iv_save));
        Activity sticker = host.runUntil(a -> a instanceof com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity,
                Duration.ofSeconds(10));
        assertNotNull("sticker page", sticker);
        assertTrue(edit.isFinishing());
        // The sticker page edits over the rendered painting the editor left behind.
        assertTrue(new File(ThemePathHelper.getPaintCacheImagePath("2001")).length() > 0);
        assertNotNull(host.runUntil(a -> sticker.findViewById(R.id.diy_theme_layout).getWidth() > 0, Duration.ofSeconds(20)));
        tap(sticker.findViewById(R.id.iv_save));
        assertNotNull("completion popup", host.runUntil(
                a -> sticker.getWindow().getDecorView().findViewById(R.id.iv_home_main) != null, Duration.ofSeconds(20)));
        // Its main button (home, community, or "not now" while it offers to publish) leads back home.
        host.runUntil(a -> false, Duration.ofMillis(900));
        android.view.View main = null;
        for (int id : new int[]{R.id.iv_home_main, R.id.iv_community, R.id.iv_cancel_publish}) {
            android.view.View v = sticker.getWindow().getDecorView().findViewById(id);
            if (v.isShown()) main = v;
        }
        assertNotNull("a main button shown", main);
        tap(main);
        assertNotNull("back home", host.runUntil(a -> a instanceof ColorMainActivity && sticker.isFinishing(), Duration.ofSeconds(20)));
    }

    /** Random fill colours every region as one step (one undo takes it all back); clear asks first. */
    @Test
    public void randomFillIsOneStepAndClearAsksFirst() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "2001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);
        int regions = new JSONArray(new String(Files.readAllBytes(
                new File(ThemePathHelper.getPath("2001"), "area.json").toPath()))).length();

        tap(edit.findViewById(R.id.iv_random_fill));
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == regions, Duration.ofSeconds(20));
        assertEquals(regions, gl.getRender().getPaintStack().getSize());
        tap(edit.findViewById(R.id.ivg_revoke));
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == 0
                && edit.findViewById(R.id.iv_forward).isEnabled(), Duration.ofSeconds(20));
        assertEquals(0, gl.getRender().getPaintStack().getSize());
        tap(edit.findViewById(R.id.iv_forward));
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == regions, Duration.ofSeconds(20));
        assertEquals(regions, gl.getRender().getPaintStack().getSize());

        // Closing the clear popup keeps the colours; its delete button clears them.
        tap(edit.findViewById(R.id.iv_clear));
        host.runUntil(a -> edit.getWindow().getDecorView().findViewById(R.id.action_close_img) != null, Duration.ofSeconds(20));
        tap(edit.getWindow().getDecorView().findViewById(R.id.action_close_img));
        host.runUntil(a -> false, Duration.ofMillis(500));
        assertEquals(regions, gl.getRender().getPaintStack().getSize());
        tap(edit.findViewById(R.id.iv_clear));
        host.runUntil(a -> edit.getWindow().getDecorView().findViewById(R.id.action_delete_img) != null, Duration.ofSeconds(20));
        tap(edit.getWindow().getDecorView().findViewById(R.id.action_delete_img));
        host.runUntil(a -> !gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(20));
        assertEquals(0, gl.getRender().getPaintStack().getSize());
    }
}
