package jobs.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.download.PackageDownloadInfo;
import com.jalnoren.download.PackageDownloadManager;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsGsonUtil;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.helper.PhotoFrameDownloadHelper;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.data.data.DiyStickerCreationData;
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem;
import com.ralbetec.jalnoren.color.ui.view.diy.DiyThemeLayout;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyBitmapTagView;
import com.ralbetec.jalnoren.color.ui.view.sticker.StickerAdapter;
import com.ralbetec.jalnoren.color.util.MaterialColorConvertHelper;
import com.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;

import host.AppHost;
import stubserver.StubServer;

/** Stickers and photo frames on a finished painting (ColorStickerEditActivity), reached from the editor's done. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class StickerEditTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** Optionally an earlier sticker painting (the sticker painter's record), then theme 2001 coloured and done. */
    static Activity openStickerPage(AppHost host, boolean mySticker) throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        host.launch(null);
        // the palette's colours are the server's materials: the editor opened before they are downloaded has none
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity && ThemeDataHelper.getThemeItem("2001") != null
                && MaterialColorConvertHelper.getMaterialColorDownData() != null
                && !MaterialColorConvertHelper.getMaterialColorDownData().isEmpty(), Duration.ofSeconds(30));
        assertNotNull("home with the theme list and downloaded materials", home);
        if (mySticker) {
            Bitmap drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            drawn.eraseColor(Color.RED);
            File png = new File(AppHost.app().getFilesDir(), "sticker3001.png");
            try (FileOutputStream os = new FileOutputStream(png)) {
                drawn.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            DrawRecordManager.Companion.getInstance().saveStickerRecord("3001",
                    new CanvasRecordBean("s3001", List.of(), null, 1f, 1L, 1L), png.getPath(), null);
        }

        ThemeHelper.startThemeEdit(home, "2001", null, false);
        Activity edit = host.runUntil(a -> a instanceof ColorEditActivity && gl(a).getRender().getReady().get(), Duration.ofSeconds(20));
        assertNotNull("editor loaded", edit);
        jobs.paint.ColorEditTest.closeGuides(host);
        ColoringGLSurfaceView gl = gl(edit);
        // Once the palette has a colour picked, a finger on the middle of the canvas colours it;
        // then the editor's save.
        assertNotNull("colour picked", host.runUntil(a -> gl.getRender().getCurrentResource() != null, Duration.ofSeconds(120)));
        AppHost.tap(gl);
        assertNotNull("coloured", host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord()
                && edit.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(30)));
        AppHost.tap(edit.findViewById(R.id.iv_save));
        Activity sticker = host.runUntil(a -> a instanceof ColorStickerEditActivity
                && ((ViewPager2) a.findViewById(R.id.palette_vp)).getAdapter().getItemCount() > 1, Duration.ofSeconds(30));
        assertNotNull("sticker page with its lists", sticker);
        return sticker;
    }

    static ColoringGLSurfaceView gl(Activity a) {
        return a.findViewById(R.id.gl_surface_view);
    }

    /** A finger's tap at (x, y) inside view v, dispatched to its window's root as AppHost.tap does. */
    static void tapAt(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The free frame: downloaded on a touch, put on by the next one. */
    static void putOnFrame(AppHost host, Activity page, RecyclerView frames, PhotoFrameItem free) throws Exception {
        // a touch while the tabs still settle may miss: the user touches the frame again after a while
        int[] step = {0};
        assertNotNull("frame downloaded", host.runUntil(a -> {
            if (PhotoFrameDownloadHelper.INSTANCE.isInstall(free.getName(), List.of(free.getSquareImg(), free.getLongImg()))) return true;
            if (step[0]++ % 100 == 10) AppHost.tap(frames.findViewHolderForAdapterPosition(1).itemView);
            return false;
        }, Duration.ofSeconds(60)));
        host.runUntil(a -> false, Duration.ofMillis(500));
        AppHost.tap(frames.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.VISIBLE, page.findViewById(R.id.photoFrameView).getVisibility());
    }

    /** Taps a palette tab, then returns its page's grid. */
    static RecyclerView tab(AppHost host, Activity page, int position) throws Exception {
        RecyclerView tabs = page.findViewById(R.id.palette_classify_rv);
        AppHost.tap(tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.classify_iv));
        RecyclerView pages = (RecyclerView) ((ViewPager2) page.findViewById(R.id.palette_vp)).getChildAt(0);
        RecyclerView[] grid = new RecyclerView[1];
        assertNotNull(host.runUntil(a -> pages.findViewHolderForAdapterPosition(position) != null
                && (grid[0] = pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.panel_rv))
                .findViewHolderForAdapterPosition(0) != null, Duration.ofSeconds(3)));
        return grid[0];
    }

    /**
     * The display's part: each sticker view is drawn as a device draws it, into its own layer. The
     * sticker views hit-test touches through the matrix of that draw, which Robolectric's legacy
     * Canvas does not keep, so this canvas keeps it.
     */
    static void drawFrame(DiyThemeLayout diy) {
        ViewGroup tags = (ViewGroup) diy.getChildAt(1);
        Bitmap layer = Bitmap.createBitmap(tags.getWidth(), tags.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < tags.getChildCount(); i++) {
            tags.getChildAt(i).draw(new Canvas(layer) {
                final ArrayDeque<Matrix> saved = new ArrayDeque<>();
                Matrix m = new Matrix();
                @Override public int save() { saved.push(new Matrix(m)); return saved.size(); }
                @Override public void restore() { m = saved.pop(); }
                @Override public void restoreToCount(int count) { while (saved.size() >= count) restore(); }
                @Override public int getSaveCount() { return saved.size() + 1; }
                @Override public void translate(float dx, float dy) { m.preTranslate(dx, dy); }
                @Override public void scale(float sx, float sy) { m.preScale(sx, sy); }
                @Override public void rotate(float degrees) { m.preRotate(degrees); }
                @Override public void concat(Matrix matrix) { if (matrix != null) m.preConcat(matrix); }
                @Override public void getMatrix(Matrix out) { out.set(m); }
            });
        }
    }

    /**
     * Add a sticker from my sticker paintings and drag it; add it again and delete the second copy
     * with its delete button; pick the server's free photo frame (downloaded on the first tap) and
     * save. The painting's record then holds the sticker picture and the frame, the theme's
     * drawDiy.json the moved sticker, and the completion popup shows.
     */
    @Test
    public void addMoveDeleteStickerPickFrameAndSave() throws Exception {
        AppHost host = new AppHost();
        Activity page = openStickerPage(host, true);
        ColorStickerEditActivity sticker = (ColorStickerEditActivity) page;
        DiyThemeLayout diy = page.findViewById(R.id.diy_theme_layout);
        assertNotNull(host.runUntil(a -> diy.getWidth() > 0, Duration.ofSeconds(5)));

        // My stickers tab: the "+" holder, then the sticker painting (then templates, once they were shown).
        RecyclerView mine = tab(host, page, 0);
        assertTrue(((StickerAdapter) mine.getAdapter()).getItem(1).getISticker() instanceof DiyStickerCreationData);
        AppHost.tap(mine.findViewHolderForAdapterPosition(1).itemView);
        assertNotNull(host.runUntil(a -> diy.stickerCount() == 1 && diy.getCurrentEditView() != null
                && ((DiyBitmapTagView) diy.getCurrentEditView()).getTagBitmap() != null,
                Duration.ofSeconds(30)));
        DiyTagView first = diy.getCurrentEditView();
        drawFrame(diy);

        // Drag it by (60, 40) in three moves (then the finger lifts a step further on).
        host.runUntil(a -> false, Duration.ofMillis(500));
        AppHost.screenshot(page, "sticker-page");
        // The pick folds the panel down; the painting takes the space above it, not under it.
        int[] panel = new int[2], painting = new int[2];
        page.findViewById(R.id.layout_palette).getLocationInWindow(panel);
        diy.getLocationInWindow(painting);
        assertTrue("painting above the folded panel", painting[1] + diy.getHeight() <= panel[1]);
        AppHost.drag(diy, 80, 160 / 3f, 4);
        assertEquals(60f, Float.parseFloat(first.getConfig().get("translateX")), 0.01f);
        assertEquals(40f, Float.parseFloat(first.getConfig().get("translateY")), 0.01f);

        // A second copy lands in the middle, selected; its delete button (top-left corner) removes it.
        host.runUntil(a -> false, Duration.ofMillis(500));
        AppHost.tap(mine.findViewHolderForAdapterPosition(1).itemView);
        assertNotNull(host.runUntil(a -> diy.stickerCount() == 2 && diy.getCurrentEditView() != first
                && ((DiyBitmapTagView) diy.getCurrentEditView()).getTagBitmap() != null,
                Duration.ofSeconds(30)));
        drawFrame(diy);
        RectF box = new RectF(diy.getCurrentEditView().getFrameRect());
        tapAt(diy, box.left, box.top);
        assertEquals(1, diy.stickerCount());

        // Frames tab: "none", then the server's frames; the free one downloads on the first tap, the
        // next tap puts it on.
        RecyclerView frames = tab(host, page, 1);
        assertEquals(4, frames.getAdapter().getItemCount());
        PhotoFrameItem free = (PhotoFrameItem) ((StickerAdapter) frames.getAdapter()).getItem(1).getISticker();
        assertEquals("4001", free.getName());
        putOnFrame(host, page, frames, free);
        PackageDownloadInfo square = PackageDownloadManager.getInstance().getDownloadInfo(free.getSquareImg());
        assertSame("found by its file too", square, PackageDownloadManager.getInstance().getDownloadInfoByFilePath(square.getTargetUrl()));

        // Save: the completion popup, the record and the sticker file.
        AppHost.tap(page.findViewById(R.id.iv_save));
        assertNotNull("completion popup", host.runUntil(
                a -> page.getWindow().getDecorView().findViewById(R.id.iv_home_main) != null, Duration.ofSeconds(60)));
        CanvasPreviewRecordBean record = DrawRecordManager.Companion.getInstance().getCanvasDrawRecord("2001", sticker.getDrawId());
        assertNotNull(record);
        assertTrue("sticker picture saved", FileUtils.isFileExists(record.getStickerPreviewPath()));
        assertTrue("frame kept with the painting", FileUtils.isFileExists(record.getPhotoFramePath()));
        TagThemeDataBean saved = KidsGsonUtil.fromJson(FileUtils.readTxt(
                ThemePathHelper.getThemeDiyPath("2001", sticker.getDrawId()) + "/drawDiy.json"), TagThemeDataBean.class);
        assertEquals("4001", saved.getPhotoFrameName());
        assertEquals(1, saved.getDiyItemList().size());
        // The frame's border narrows the picture, and the sticker keeps its place in proportion.
        float narrowed = diy.getWidth() / (float) page.findViewById(R.id.photoFrameLayout).getWidth();
        assertTrue(narrowed < 1f);
        assertEquals(60f * narrowed, Float.parseFloat(saved.getDiyItemList().get(0).configs.get("translateX")), 0.5f);
    }

    /** Away and back (the page saves on its way out), then only a frame picked: back saves the painting with it. */
    @Test
    public void frameAlonePickedAfterLeavingIsSavedOnBack() throws Exception {
        AppHost host = new AppHost();
        Activity page = openStickerPage(host, false);
        ColorStickerEditActivity sticker = (ColorStickerEditActivity) page;
        DiyThemeLayout diy = page.findViewById(R.id.diy_theme_layout);
        assertNotNull(host.runUntil(a -> diy.getWidth() > 0, Duration.ofSeconds(5)));
        // the user leaves the app and comes back
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : host.started) {
            if (c.get() == page) c.pause().stop().restart().resume();
        }
        host.runUntil(a -> false, Duration.ofSeconds(1));

        RecyclerView frames = tab(host, page, 1);
        PhotoFrameItem free = (PhotoFrameItem) ((StickerAdapter) frames.getAdapter()).getItem(1).getISticker();
        putOnFrame(host, page, frames, free);

        // Back: the painting is saved with its frame on the way back to the editor.
        AppHost.tap(page.findViewById(R.id.iv_back));
        assertNotNull("back in the editor", host.runUntil(a -> a instanceof ColorEditActivity && page.isFinishing(), Duration.ofSeconds(60)));
        CanvasPreviewRecordBean record = DrawRecordManager.Companion.getInstance().getCanvasDrawRecord("2001", sticker.getDrawId());
        assertTrue("frame kept with the painting", FileUtils.isFileExists(record.getPhotoFramePath()));
    }

    /** A paid frame stays locked (billing answers unpaid): tapping it neither downloads it nor puts it on. */
    @Test
    public void paidFrameStaysLocked() throws Exception {
        AppHost host = new AppHost();
        Activity page = openStickerPage(host, false);
        ColorStickerEditActivity sticker = (ColorStickerEditActivity) page;
        RecyclerView frames = tab(host, page, 1);
        frames.scrollToPosition(3);
        assertNotNull(host.runUntil(a -> frames.findViewHolderForAdapterPosition(3) != null, Duration.ofSeconds(2)));
        PhotoFrameItem paid = (PhotoFrameItem) ((StickerAdapter) frames.getAdapter()).getItem(3).getISticker();
        assertEquals("4003", paid.getName());
        assertFalse(paid.isUnlock());
        View row = frames.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vip_tag).getVisibility());

        AppHost.tap(row);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        assertNull(PackageDownloadManager.getInstance().getDownloadInfo(paid.getSquareImg()));
        assertFalse(PhotoFrameDownloadHelper.INSTANCE.isInstall(paid.getName(), List.of(paid.getSquareImg(), paid.getLongImg())));
        assertEquals(View.GONE, page.findViewById(R.id.photoFrameView).getVisibility());

        // Saved without a frame (the subscribe offer closed with BACK first).
        jobs.diy.StickerPaintsTest.closePopupWithBack(host, page);
        AppHost.tap(page.findViewById(R.id.iv_save));
        assertNotNull("completion popup", host.runUntil(
                a -> page.getWindow().getDecorView().findViewById(R.id.iv_home_main) != null, Duration.ofSeconds(60)));
        assertNull(DrawRecordManager.Companion.getInstance().getCanvasDrawRecord("2001", sticker.getDrawId()).getPhotoFramePath());
    }
}
