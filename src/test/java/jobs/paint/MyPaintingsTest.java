/*
 * Colours theme 1001 in the editor, saves the drawing by leaving the page, and then finds the
 * drawing under My paintings on the home screen and reopens it. The stub server runs for the whole
 * class, and each test's drawings are cleared afterwards. Every step after a tap waits with
 * AppHost.runUntil for a visible result. The order matters: the canvas must hold a record before
 * leaving, and the theme row must be listed before its drawings can be opened.
 */
package jobs.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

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

/** My paintings: the home's list of local drawings, and continuing one from there. */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (an empty extra package): the app's singletons keep themes, page answers and drawings
// across test classes, and other classes expect them fresh.
@Config(shadows = host.RouteClassScan.class, instrumentedPackages = "jobs.paint.sandbox")
public class MyPaintingsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once, before any activity is launched, and stopped in stop() after the last test
        // of the class.
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @After
    public void forget() {
        // Runs after each test so the saved drawing is gone before the next one; otherwise the
        // exact counts of 1 theme and 2 drawings asserted below could see extra rows.
        ColorEditTest.forgetDrawings();
    }

    /**
     * Searches the window's whole view tree rather than the content view, and returns null while
     * the id is not attached yet. The runUntil conditions rely on that null.
     */
    static View find(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void listsTheDrawingAndContinuesIt() throws Exception {
        AppHost host = new AppHost();
        Activity edit = ColorEditTest.openTheme(host, "1001");
        ColoringGLSurfaceView gl = ColorEditTest.gl(edit);
        // The drawing's id, kept so the reopened editor's intent can be compared with it at the
        // end.
        String drawId = EditPageOpenParam.CREATOR.parseIntent(edit.getIntent()).getDrawId();
        AppHost.tap(gl);
        // The tap fills a region of the canvas; the wait makes sure a paint record exists before
        // the page is left, so there is something to save.
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(20));
        AppHost.tap(edit.findViewById(R.id.iv_back)); // the page's back button saves and leaves
        // sub_action appears only after the back tap; tapping it is what brings the home screen
        // up.
        host.runUntil(a -> find(edit, R.id.sub_action) != null, Duration.ofSeconds(10));
        AppHost.tap(find(edit, R.id.sub_action));
        // runUntil hands back the matching activity, and assertNotNull fails the test if none
        // turned up within the time.
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(20));
        assertNotNull(home);

        AppHost.tap(home.findViewById(R.id.btn_to_my_painting));
        // A non-zero child count means rows are laid out, so getChildAt(0) below has a view to
        // tap.
        host.runUntil(a -> find(home, R.id.rv_local) != null && ((RecyclerView) find(home, R.id.rv_local)).getChildCount() > 0,
                Duration.ofSeconds(20));
        RecyclerView local = (RecyclerView) find(home, R.id.rv_local);
        assertEquals("the coloured theme is listed", 1, local.getAdapter().getItemCount());
        host.runUntil(a -> false, Duration.ofMillis(1100)); // the theme list ignores taps within 1 s of the last one
        AppHost.tap(local.getChildAt(0).findViewById(R.id.theme_img));
        host.runUntil(a -> find(home, R.id.draw_list_rv) != null && ((RecyclerView) find(home, R.id.draw_list_rv)).getChildCount() > 1,
                Duration.ofSeconds(20));
        RecyclerView draws = (RecyclerView) find(home, R.id.draw_list_rv);
        assertEquals("a new drawing and the saved one", 2, draws.getAdapter().getItemCount());
        host.runUntil(a -> false, Duration.ofMillis(900));
        // Adapter position 1 is the saved drawing, because position 0 is the new-drawing entry
        // counted in the assertion above.
        AppHost.tap(draws.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_img));
        // a != edit excludes the first editor, and the ready flag makes sure the renderer has
        // loaded before its resources are read.
        Activity again = host.runUntil(a -> a instanceof ColorEditActivity && a != edit && ColorEditTest.gl(a).getRender().getReady().get(),
                Duration.ofSeconds(10));
        assertNotNull("continued in the editor", again);
        // The same draw id shows the saved drawing was continued rather than a new one started.
        assertEquals(drawId, EditPageOpenParam.CREATOR.parseIntent(again.getIntent()).getDrawId());
        // The saved picture comes back as the canvas snapshot (the fill records were folded into it).
        assertTrue(ColorEditTest.gl(again).getRender().getResourceHelper().getSnapshotTextureId() > 0);
    }
}
