/*
 * Colours theme 1001, leaves the editor through the back dispatcher and checks that a picture file
 * was stored for the drawing. It then opens the drawing's menu in My paintings, uses it to share
 * the drawing and to save it to the album, and finally closes both panels. The share is checked
 * from the chooser intent recorded on the shadow activity, by decoding the image behind its
 * EXTRA_STREAM URI. The album save is checked by querying MediaStore for a row under the album
 * path and decoding that row's image. waitFor is used wherever a started activity or toast must be
 * observed, and openMenu needs the theme's drawing list to be open already.
 */
package jobs.painttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.AppHost;
import stubserver.StubServer;

/** My paintings: a saved drawing's menu shares it and saves it to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PaintingShareSaveTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    static View find(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Runs the main looper until done, without taking started activities (the share chooser must stay queued). */
    static boolean waitFor(BooleanSupplier done, long maxMs) throws InterruptedException {
        // Each pass runs 50 ms of main-looper time and then sleeps 10 ms of real time so
        // background work can move on. maxMs counts looper time only, so 20000 allows 400 passes.
        // It returns false on timeout, and callers wrap it in assertTrue.
        for (long t = 0; t < maxMs; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** Opens the saved drawing's menu in My paintings (home -> theme's drawings -> the drawing's menu button). */
    static void openMenu(AppHost host, Activity home) throws Exception {
        // Also keeps the second openMenu call from being swallowed as a repeat tap.
        host.runUntil(a -> false, Duration.ofMillis(1100)); // the theme list ignores taps within 1 s of the last one
        RecyclerView draws = (RecyclerView) find(home, R.id.draw_list_rv);
        // Position 1 is the saved drawing (position 0 is the new-drawing entry); the tapped view
        // on its row opens the menu.
        AppHost.tap(draws.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_img));
        // Waits for both buttons, since the test uses one and then, after reopening, the other.
        host.runUntil(a -> find(home, R.id.iv_share) != null && find(home, R.id.iv_download) != null, Duration.ofSeconds(20));
    }

    @Test
    public void shareAndSaveToAlbum() throws Exception {
        // Colour theme 1001 and leave: the drawing is saved with its picture.
        AppHost host = new AppHost();
        // Reuses PaletteBrushTest.openTheme, which sets the device memory, waits for themes and
        // materials, and closes the editor's guides.
        Activity edit = PaletteBrushTest.openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = PaletteBrushTest.gl(edit);
        String drawId = EditPageOpenParam.CREATOR.parseIntent(edit.getIntent()).getDrawId();
        AppHost.tap(gl);
        host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(20));
        ((androidx.activity.ComponentActivity) edit).getOnBackPressedDispatcher().onBackPressed();
        host.runUntil(a -> find(edit, R.id.sub_action) != null, Duration.ofSeconds(10));
        AppHost.tap(find(edit, R.id.sub_action));
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(20));
        assertNotNull(home);
        // The stored record is looked up by theme id and draw id; a non-empty file at its creation
        // path shows the picture was written on leaving.
        CanvasPreviewRecordBean record = DrawRecordManager.getInstance().getCanvasDrawRecord("1001", drawId);
        assertTrue("saved picture", new File(record.getPaintCreationPath()).length() > 0);

        AppHost.tap(home.findViewById(R.id.btn_to_my_painting));
        host.runUntil(a -> find(home, R.id.rv_local) != null && ((RecyclerView) find(home, R.id.rv_local)).getChildCount() > 0,
                Duration.ofSeconds(20));
        // Same one-second tap guard of the theme list as in openMenu.
        host.runUntil(a -> false, Duration.ofMillis(1100));
        AppHost.tap(((RecyclerView) find(home, R.id.rv_local)).getChildAt(0).findViewById(R.id.theme_img));
        host.runUntil(a -> find(home, R.id.draw_list_rv) != null && ((RecyclerView) find(home, R.id.draw_list_rv)).getChildCount() > 1,
                Duration.ofSeconds(20));

        // Share: the picture goes to the media store and the system share sheet gets its URI.
        ContentResolver resolver = home.getContentResolver();
        // The menu is opened again before the album save, and each time openMenu waits for both
        // menu buttons.
        openMenu(host, home);
        AppHost.tap(find(home, R.id.iv_share));
        // Peeks without removing, so the same intent is still there for getNextStartedActivity on
        // the next line.
        assertTrue("share sheet started", waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 20000));
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT, and that inner
        // intent holds the stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding to a non-null bitmap proves the URI resolves through the content resolver to
        // readable image data.
        try (InputStream in = resolver.openInputStream(shared)) {
            assertNotNull("shared picture", BitmapFactory.decodeStream(in));
        }

        // Save to album: a PNG in Pictures/PrincessImage with the picture.
        openMenu(host, home);
        AppHost.tap(find(home, R.id.iv_download));
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        String where = MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?";
        // The trailing % lets LIKE match the album folder and any path below it.
        String[] args = {"Pictures/PrincessImage%"};
        // The primary external volume's image table, which the query and the item URI below both
        // use.
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // the row shows as soon as it is inserted; the picture is written when "saved" is told
        String saved = home.getString(R.string.theme_save_success);
        // Both parts must hold. The count must be exactly 1, so a second inserted row also fails,
        // and the latest toast must read the save-success text. String.valueOf turns a missing
        // toast into "null" instead of throwing.
        assertTrue("album row", waitFor(() -> {
            try (Cursor c = resolver.query(images, columns, where, args, null)) {
                return c != null && c.getCount() == 1 && saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }, 20000));
        // Columns follow the array above: 0 is _ID and 1 is DISPLAY_NAME.
        try (Cursor c = resolver.query(images, columns, where, args, null)) {
            c.moveToFirst();
            assertTrue(c.getString(1).endsWith(".png"));
            // The row's id appended to the table URI gives that image's own URI for reading.
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, c.getLong(0)))) {
                assertNotNull("saved picture", BitmapFactory.decodeStream(in));
            }
        }

        // The close buttons: the drawings' popup, then My paintings.
        View drawings = find(home, R.id.draw_list_rv);
        // A 900 ms pause before tapping close, waited without taking started activities.
        waitFor(() -> false, 900);
        AppHost.tap(find(home, R.id.close_iv));
        // isShown turns false once the list or any ancestor is hidden or detached, so the held
        // reference still answers after the popup closes.
        assertTrue("drawings closed", waitFor(() -> !drawings.isShown(), 20000));
        View paintings = find(home, R.id.rv_local);
        AppHost.tap(find(home, R.id.fl_close));
        assertTrue("my paintings closed", waitFor(() -> !paintings.isShown(), 20000));
    }
}
