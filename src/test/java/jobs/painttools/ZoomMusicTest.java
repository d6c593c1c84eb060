/*
 * Drives the colouring editor for theme 1001 through the app host and checks two of its toolbar
 * controls. Taps on the zoom button must move both the scale state flow and the GL camera's scale.
 * The music popup's switch must change the stored BGM setting, the player state published on the
 * rx bus and the music button's selected look together. Both tests open the editor with
 * PaletteBrushTest's helpers and use the stub server started once for the class.
 */
package jobs.painttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.core.scale.ScaleState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import stubserver.StubServer;

/** The editor's zoom control and its background-music switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ZoomMusicTest {

    /**
     * One stub server serves every test of the class and is stopped after the last one.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** The zoom button steps the canvas Small -> Medium -> ExtraLarge -> Small (the camera's scale follows). */
    @Test
    public void zoomButtonStepsTheCanvasScale() throws Exception {
        AppHost host = new AppHost();
        Activity edit = PaletteBrushTest.openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = PaletteBrushTest.gl(edit);
        View zoom = edit.findViewById(R.id.iv_scale);
        // A freshly opened editor starts at Small, so the three taps below walk a full cycle back
        // to it.
        assertEquals(ScaleState.Small, gl.getScaleStateFlow().getValue());
        for (ScaleState next : new ScaleState[]{ScaleState.Medium, ScaleState.ExtraLarge, ScaleState.Small}) {
            PaletteBrushTest.pause(host, 400); // the zoom animation of the step before
            AppHost.tap(zoom);
            // The wait ends only when the state flow and the camera scale both match, so the
            // asserts below see settled values. After three seconds the asserts run anyway and
            // report what was reached.
            host.runUntil(a -> gl.getScaleStateFlow().getValue() == next
                    && gl.getRender().getGlCamera().getScale() == next.getScaleValue(), Duration.ofSeconds(3));
            assertEquals(next, gl.getScaleStateFlow().getValue());
            // Compared within 1e-4 because the camera scale is a float.
            assertEquals(next.getScaleValue(), gl.getRender().getGlCamera().getScale(), 1e-4f);
        }
    }

    /**
     * The music button's popup switches the BGM setting off and on, and the player pauses and plays with it
     * (the player opens its asset through a file descriptor: the pom opens java.io for Robolectric's).
     */
    @Test
    public void musicSwitchPausesAndResumesThePlayer() throws Exception {
        // The device's part: its media player knows the track (Robolectric's player decodes nothing).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Holds the last player state taken from the bus. It is null until the first event, and
        // the Boolean.TRUE/FALSE comparisons below treat null as neither state.
        AtomicReference<Boolean> playing = new AtomicReference<>();
        // Registered before the editor opens, so the first playing event the editor posts is
        // caught.
        KidsRxBus.registerStickyMain(this, KidsEvent.BGM_PLAYING_STATE, (Boolean on) -> playing.set(on));
        AppHost host = new AppHost();
        Activity edit = PaletteBrushTest.openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        host.runUntil(a -> Boolean.TRUE.equals(playing.get()), Duration.ofSeconds(3));
        assertEquals("music plays in the editor", Boolean.TRUE, playing.get());
        View music = edit.findViewById(R.id.iv_bgm_player);
        // A selected music button is the "on" look, and the test expects it to follow the BGM
        // setting through both switches.
        assertTrue(music.isSelected());

        AppHost.tap(music);
        // The popup's views are found from the window's decor view rather than the activity
        // layout, so the toggle is searched there.
        host.runUntil(a -> a.getWindow().getDecorView().findViewById(R.id.btn_switch) != null, Duration.ofSeconds(3));
        View toggle = edit.getWindow().getDecorView().findViewById(R.id.btn_switch);
        assertNotNull("music popup", toggle);
        // The first tap on this toggle turns music off; the second tap, below, turns it back on.
        AppHost.tap(toggle);
        host.runUntil(a -> Boolean.FALSE.equals(playing.get()), Duration.ofSeconds(3));
        assertFalse(UserManager.isBGM());
        assertEquals("player paused", Boolean.FALSE, playing.get());
        assertFalse(music.isSelected());

        // Lets 400 ms pass before the second tap on the same toggle view, which stays in the popup
        // after the first tap.
        PaletteBrushTest.pause(host, 400);
        AppHost.tap(toggle);
        host.runUntil(a -> Boolean.TRUE.equals(playing.get()), Duration.ofSeconds(3));
        assertTrue(UserManager.isBGM());
        assertEquals("player plays again", Boolean.TRUE, playing.get());
        assertTrue(music.isSelected());
        // Drops this test's bus subscription. It is reached only when every assert above has
        // passed.
        KidsRxBus.unregisterAll(this);
    }
}
