package jobs.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Colouring a downloaded theme drawing in ColorEditActivity (GL is a stand-in; masks, records and files are real). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ColorEditTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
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
        return host.runUntil(a -> a instanceof ColorEditActivity && gl(a).getRender().getReady().get(), Duration.ofSeconds(20));
    }

    static ColoringGLSurfaceView gl(Activity a) {
        return a.findViewById(R.id.gl_surface_view);
    }

    static void tap(ColoringGLSurfaceView gl, float x, float y) {
        long now = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapFillsRegionUndoRedoAndBackSaves() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);
        String drawId = EditPageOpenParam.CREATOR.parseIntent(edit.getIntent()).getDrawId();

        // Tap the middle of the canvas: the record takes the mask colour of color.png under the tap.
        tap(gl, gl.getWidth() / 2f, gl.getHeight() / 2f);
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(3));
        assertEquals(1, gl.getRender().getPaintStack().getSize());
        String dir = ThemePathHelper.getPath("1001");
        android.graphics.Bitmap mask = BitmapFactory.decodeFile(dir + "/color.png");
        int expected = mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2);
        assertEquals(expected, gl.getRender().getPaintStack().getDrawStack().get(0).maskColor());

        // Undo empties the stack, redo brings the fill back.
        edit.findViewById(R.id.ivg_revoke).performClick();
        host.runUntil(a -> !gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(3));
        assertEquals(0, gl.getRender().getPaintStack().getSize());
        assertTrue(edit.findViewById(R.id.iv_forward).isEnabled());
        edit.findViewById(R.id.iv_forward).performClick();
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(3));
        assertEquals(1, gl.getRender().getPaintStack().getSize());

        // Back saves the drawing. The stand-in GPU reads back blank frames, so the saved picture is all
        // white and the app offers to publish a photo instead; "leave" there closes the editor.
        ((androidx.activity.ComponentActivity) edit).getOnBackPressedDispatcher().onBackPressed();
        assertNotNull("publish popup", host.runUntil(a -> edit.getWindow().getDecorView().findViewById(R.id.sub_action) != null,
                Duration.ofSeconds(10)));
        edit.getWindow().getDecorView().findViewById(R.id.sub_action).performClick();
        assertTrue(edit.isFinishing());
        CanvasPreviewRecordBean record = DrawRecordManager.getInstance().getCanvasDrawRecord("1001", drawId);
        assertNotNull("record kept", record);
        int regions = new JSONArray(new String(Files.readAllBytes(new File(dir, "area.json").toPath()))).length();
        assertEquals(1f / regions, record.getProgress(), 1e-4);
        assertTrue("preview PNG", new File(record.getPreviewPath()).length() > 0);
    }
}
