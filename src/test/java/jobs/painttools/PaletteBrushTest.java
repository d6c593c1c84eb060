/*
 * Robolectric tests of the editor's palette and brushes, run against the stub server. openTheme
 * brings up the home screen until the theme and the server's material groups are downloaded, then
 * opens the editor and waits for its renderer. showGroup drives the tab list and the ViewPager to
 * a group's swatch page. The tests then tap swatches or brushes and read the renderer's current
 * resource and paint stack. The five tests cover a texture fill from a server material, a long
 * group split over two pages, a locked paid material, a pencil stroke with touch-select, and BACK
 * closing the brush styles. Shared singletons carry state between editors, including the
 * downloaded materials, PaletteManager and the paint mode flow.
 */
package jobs.painttools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.ralbetec.jalnoren.color.api.data.MaterialColorTabDataBean;
import com.ralbetec.jalnoren.color.core.ColoringGLSurfaceView;
import com.ralbetec.jalnoren.color.core.bean.PaletteBean;
import com.ralbetec.jalnoren.color.core.constant.PaintMode;
import com.ralbetec.jalnoren.color.core.manager.PaletteManager;
import com.ralbetec.jalnoren.color.core.params.PaintResource;
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord;
import com.ralbetec.jalnoren.color.core.v2.records.BrushPaintRecord;
import com.ralbetec.jalnoren.color.data.sp.SpKeyMaterialColorFile;
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteClassifyViewPagerAdapter;
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushPenPopup;
import com.ralbetec.jalnoren.color.util.MaterialColorConvertHelper;
import com.ralbetec.jalnoren.color.util.helper.PaintHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import host.AppHost;
import stubserver.StubServer;

/** The editor's palette: server material textures and the brushes of pen/data.json. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PaletteBrushTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** Home up with the server's material groups downloaded, then theme 1001 opened as the home list opens it. */
    static Activity openTheme(AppHost host, String themeId) throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes (4 GiB). The long literal matters, because the int shift
        // 4 << 30 overflows to 0.
        mem.totalMem = 4L << 30; // full-size theme images need more than 2 GB
        Shadows.shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        host.launch(null);
        // All three conditions are needed. tab() later iterates the downloaded groups, and
        // startThemeEdit needs the theme item to be known.
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity && ThemeDataHelper.getThemeItem(themeId) != null
                && MaterialColorConvertHelper.getMaterialColorDownData() != null
                && !MaterialColorConvertHelper.getMaterialColorDownData().isEmpty(), Duration.ofSeconds(30));
        assertNotNull("home with themes and downloaded materials", home);
        ThemeHelper.startThemeEdit(home, themeId, null, false);
        // Waits until the editor's renderer reports ready, so the texture and paint-stack reads in
        // the tests see a loaded canvas.
        Activity edit = host.runUntil(a -> a instanceof ColorEditActivity && gl(a).getRender().getReady().get(), Duration.ofSeconds(20));
        jobs.paint.ColorEditTest.closeGuides(host); // the editor ignores brush taps till then
        return edit;
    }

    /**
     * Returns null for an activity without the canvas view; the runUntil conditions only call it
     * after the ColorEditActivity check.
     */
    static ColoringGLSurfaceView gl(Activity a) {
        return a.findViewById(R.id.gl_surface_view);
    }

    /**
     * Can be null before any paint resource is chosen, which is why callers test for null before
     * reading its texture.
     */
    static PaintResource resource(ColoringGLSurfaceView gl) {
        return gl.getRender().getCurrentResource();
    }

    /**
     * Matches tabName exactly and returns the first match. A missing group throws AssertionError,
     * so the test fails with the group's name rather than a null pointer.
     */
    static MaterialColorTabDataBean tab(String name) {
        for (MaterialColorTabDataBean tab : MaterialColorConvertHelper.getMaterialColorDownData()) {
            if (name.equals(tab.tabName)) return tab;
        }
        throw new AssertionError("no material group " + name);
    }

    /** Taps the group's tab under the palette and returns its page's swatch list once the page is in place. */
    static RecyclerView showGroup(AppHost host, Activity edit, String group) throws Exception {
        ViewPager pager = edit.findViewById(R.id.palette_vp);
        PaletteClassifyViewPagerAdapter pages = (PaletteClassifyViewPagerAdapter) pager.getAdapter();
        RecyclerView tabs = edit.findViewById(R.id.palette_classify_rv);
        java.util.List<com.ralbetec.jalnoren.color.ui.view.palette.PaletteClassifyItem> items =
                ((com.ralbetec.jalnoren.color.ui.view.palette.PaletteClassifyAdapter) tabs.getAdapter()).getData();
        // A linear search on the item's group; ending with tab equal to the list size means no tab
        // matched, which the assert reports.
        int tab = 0;
        while (tab < items.size() && !group.equals(items.get(tab).getGroup())) tab++;
        assertTrue("a palette tab for " + group, tab < items.size());
        // The pager index is read from the tab item, so a tab's list position and its page number
        // may differ.
        int page = items.get(tab).getPagerIndex();
        // The scroll brings the tab into the laid-out rows, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        tabs.scrollToPosition(tab);
        pause(host, 900); // past the tab list's double-tap guard
        AppHost.tap(tabs.findViewHolderForAdapterPosition(tab).itemView);
        int shown = page;
        host.runUntil(a -> {
            pager.computeScroll(); // the display's frames, which drive the page's slide (Robolectric draws none)
            if (pages.getPageRvWrapper(shown) == null) return false;
            // Position 1 is used as a probe that the page has built and bound its swatches.
            RecyclerView.ViewHolder first = pages.getPageRvWrapper(shown).getRecyclerView().findViewHolderForAdapterPosition(1);
            if (first == null) return false;
            int[] at = new int[2];
            first.itemView.getLocationInWindow(at);
            // A page still sliding in places its swatch outside 0 to the pager's width, so this
            // waits until the slide is over as well as until the pager has switched item.
            return pager.getCurrentItem() == shown && at[0] >= 0 && at[0] < pager.getWidth();
        }, Duration.ofSeconds(5));
        return pages.getPageRvWrapper(page).getRecyclerView();
    }

    /**
     * The condition is never true, so runUntil always runs the full time, and its result is not
     * used.
     */
    static void pause(AppHost host, long ms) throws Exception {
        host.runUntil(a -> false, Duration.ofMillis(ms));
    }

    /**
     * A depth-first search that returns the first BrushPenPopup in the tree, or null. That null is
     * used both to wait for the popup to open and to confirm it has closed.
     */
    static View penPopup(View v) {
        if (v instanceof BrushPenPopup) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = penPopup(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickServerMaterialAndFillWithIt() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);

        // The server's material group "Wood" has a palette page; its second swatch is Pine.
        MaterialColorTabDataBean wood = tab("Wood");
        // Item index 1 is the group's second server item; the path is where its downloaded picture
        // is stored.
        String pine = MaterialColorConvertHelper.getMaterialPicFilePath(wood.getItems().get(1).icon, wood.areaID, false);
        assertTrue("material image downloaded", new File(pine).length() > 0);
        // showGroup matches tabs by headerTitle, while tab() above matched tabName.
        RecyclerView swatches = showGroup(host, edit, wood.headerTitle);
        pause(host, 900);
        // A 900 ms pause comes first, so the swatch list does not drop this tap as a repeat.
        AppHost.tap(swatches.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_color));
        // The picked swatch becomes the renderer's current texture, identified by the downloaded
        // file's path.
        host.runUntil(a -> resource(gl) != null && pine.equals(resource(gl).getTexture().getPath()), Duration.ofSeconds(3));
        assertEquals(pine, resource(gl).getTexture().getPath());

        // A tap fills the region with the texture.
        AppHost.tap(gl);
        // One tap adds exactly one record, so the stack grows from 0 to 1.
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == 1, Duration.ofSeconds(3));
        BasePaintRecord record = gl.getRender().getPaintStack().getDrawStack().get(0);
        // The record's type and texture path show the fill used the picked material.
        assertEquals("texture fill", 3, record.getType());
        assertEquals(pine, record.getTexPath());

        // The group's slots past the server's two items keep PaletteManager's generated assets: they show and fill.
        String third = "material/material_6_3.png";
        // Adapter position 2 is the first slot past the group's two server items (positions 0 and
        // 1).
        ImageView slot = swatches.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_color);
        // The slot's image may load after binding, so the test waits for its drawable.
        host.runUntil(a -> slot.getDrawable() != null, Duration.ofSeconds(3));
        assertNotNull("the third swatch shows its picture", slot.getDrawable());
        pause(host, 900);
        AppHost.tap(slot);
        host.runUntil(a -> third.equals(resource(gl).getTexture().getPath()), Duration.ofSeconds(3));
        AppHost.tap(gl);
        // A second fill makes two records, and the new one is at index 1.
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == 2, Duration.ofSeconds(3));
        assertEquals(third, gl.getRender().getPaintStack().getDrawStack().get(1).getTexPath());
        // A positive id means the asset texture was loaded; 0 is read as not loaded.
        assertTrue("its texture loads", gl.getRender().getResourceHelper().getTexManager().getDecorateTex(third) > 0);
    }

    /** A server group of more than 14 materials fills two palette pages, numbered 1 and 2; the second's spare slots keep the generated assets. */
    @Test
    public void longMaterialGroupNumbersItsPages() throws Exception {
        AppHost host = new AppHost();
        // This test does not open the editor, so the memory setup in openTheme is not needed here.
        host.launch(null);
        assertNotNull(host.runUntil(a -> a instanceof ColorMainActivity && MaterialColorConvertHelper.getMaterialColorDownData() != null
                && !MaterialColorConvertHelper.getMaterialColorDownData().isEmpty(), Duration.ofSeconds(30)));
        pause(host, 1000); // past the download's own palette reload
        java.util.ArrayList<MaterialColorTabDataBean> tabs = MaterialColorConvertHelper.getMaterialColorDownData();
        MaterialColorTabDataBean wood = tabs.stream().filter(t -> "Wood".equals(t.tabName)).findFirst().get();
        while (wood.getItems().size() < 16) wood.getItems().add(wood.getItems().get(0));
        // The padded list is stored under the download-list key before the palette list is
        // reloaded.
        KidsSpUtil.set(SpKeyMaterialColorFile.MaterialColorTabDownList, tabs);
        PaletteManager.getInstance().reloadPaletteBeanList();
        java.util.List<PaletteBean> pages = new java.util.ArrayList<>();
        // runBlocking calls the suspend method getPaletteBeanList from Java; the lambda gets the
        // continuation c and passes it on.
        for (PaletteBean bean : BuildersKt.<java.util.List<PaletteBean>>runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> PaletteManager.getInstance().getPaletteBeanList(c))) {
            // Only the pages of the padded group are kept, in list order.
            if (wood.headerTitle.equals(bean.getGroup())) pages.add(bean);
        }
        assertEquals(2, pages.size());
        assertEquals("material_online_1", pages.get(0).getName());
        assertEquals("material_online_2", pages.get(1).getName());
        // With 16 items split 14 and 2, the second page holds server items at positions 0 and 1,
        // so position 2 is its first spare slot and keeps the generated asset.
        assertEquals("material/material_6_3.png", pages.get(1).getColors().get(2).assetsPath);
    }

    /**
     * A paid material group stays locked (billing answers unpaid): the first swatch of a page is always
     * free, a further one opens the subscription offer and the paint keeps the texture it had.
     */
    @Test
    public void paidMaterialStaysLocked() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);
        MaterialColorTabDataBean gold = tab("Gold");
        // Item 0 is the page's free first swatch.
        String leaf = MaterialColorConvertHelper.getMaterialPicFilePath(gold.getItems().get(0).icon, gold.areaID, false);
        RecyclerView swatches = showGroup(host, edit, gold.headerTitle);
        // No swatch is tapped here: showing the group's page is expected to select its first
        // swatch on its own.
        host.runUntil(a -> resource(gl) != null && leaf.equals(resource(gl).getTexture().getPath()), Duration.ofSeconds(3));
        assertEquals("the page's first swatch", leaf, resource(gl).getTexture().getPath());

        pause(host, 900);
        // A 900 ms pause comes first, so this tap on the second, paid swatch is not dropped by the
        // double-tap guard.
        AppHost.tap(swatches.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_color));
        // The offer is detected through the last-used product id stored in AppGlobal.
        host.runUntil(a -> "princess_texture".equals(AppGlobal.get(AppGlobal.Keys.LastUseProductId)), Duration.ofSeconds(3));
        assertEquals("subscription offered", "princess_texture", AppGlobal.get(AppGlobal.Keys.LastUseProductId));
        // A short wait lets any texture change land before the texture is checked.
        pause(host, 300);
        assertEquals("still the free texture", leaf, resource(gl).getTexture().getPath());
    }

    @Test
    public void pickPencilAndPaintAStroke() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        ColoringGLSurfaceView gl = gl(edit);

        // Switch to brush mode; the brush list comes from pen/data.json.
        AppHost.tap(edit.findViewById(R.id.paintModeSwitch));
        jobs.paint.ColorEditTest.closeGuides(host); // the first switch explains the brushes over the page
        RecyclerView brushes = edit.findViewById(R.id.rv_brush);
        // The list must be visible and have its second row bound before that row can be tapped.
        host.runUntil(a -> brushes.getVisibility() == View.VISIBLE && brushes.findViewHolderForAdapterPosition(1) != null, Duration.ofSeconds(5));
        pause(host, 1000); // the brushes' enter animation
        // The tap opens the pencil's styles popup, which is found by searching each activity's
        // decor view.
        AppHost.tap(brushes.findViewHolderForAdapterPosition(1).itemView); // Pencil
        host.runUntil(a -> penPopup(a.getWindow().getDecorView()) != null, Duration.ofSeconds(3));
        View popup = penPopup(edit.getWindow().getDecorView());
        assertNotNull("pencil styles popup", popup);
        host.runUntil(a -> ((RecyclerView) popup.findViewById(R.id.rv_list)).getChildCount() > 0, Duration.ofSeconds(3));
        // Picks the first style, whose pen id is checked below.
        AppHost.tap(((RecyclerView) popup.findViewById(R.id.rv_list)).getChildAt(0));
        host.runUntil(a -> resource(gl) != null && resource(gl).getToolResEnum() == PaintToolResEnum.Pencil, Duration.ofSeconds(3));
        assertEquals("pencil_round", resource(gl).getModuleData().getPenId());

        // A drag across the middle of the canvas is one stroke.
        AppHost.drag(gl, 40, 0, 6);
        // Waits for both the paint stack and the paint state, so the stroke is finished and
        // recorded before it is inspected.
        host.runUntil(a -> gl.getRender().getPaintStack().getSize() == 1 && gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(3));
        assertEquals(1, gl.getRender().getPaintStack().getSize());
        BrushPaintRecord stroke = (BrushPaintRecord) gl.getRender().getPaintStack().getDrawStack().get(0);
        // The stroke's brush id matches the Pencil entry, and it must hold at least two points to
        // be a line.
        assertEquals(PaintToolResEnum.Pencil.getId(), stroke.getBrushId());
        assertTrue("stroke points", stroke.getPoints().size() >= 2);

        // The touch-select button (shown in brush mode) turns touch-select on.
        View touchSelect = edit.findViewById(R.id.iv_touch);
        AppHost.tap(touchSelect);
        // Both the button's selected state and the app-wide touch mode flow are checked after the
        // tap.
        host.runUntil(a -> touchSelect.isSelected(), Duration.ofSeconds(2));
        assertTrue(AppGlobal.paintTouchModeFlow.getValue());
        assertTrue(touchSelect.isSelected());
    }

    /** BACK while a brush's styles are open closes them; the editor stays. */
    @Test
    public void backClosesBrushStyles() throws Exception {
        AppHost host = new AppHost();
        Activity edit = openTheme(host, "1001");
        assertNotNull("editor loaded", edit);
        // Switches only when not already in brush mode, because a switch would otherwise toggle it
        // back off.
        if (PaintHelper.INSTANCE.getPaintModeFlow().getValue() != PaintMode.Brush) { // the editor keeps the last mode
            AppHost.tap(edit.findViewById(R.id.paintModeSwitch));
            jobs.paint.ColorEditTest.closeGuides(host);
        }
        RecyclerView brushes = edit.findViewById(R.id.rv_brush);
        host.runUntil(a -> brushes.getVisibility() == View.VISIBLE && brushes.findViewHolderForAdapterPosition(1) != null, Duration.ofSeconds(5));
        pause(host, 1000);
        // Position 1 is again the pencil row.
        AppHost.tap(brushes.findViewHolderForAdapterPosition(1).itemView); // Pencil
        View decor = edit.getWindow().getDecorView();
        assertNotNull("pencil styles popup", host.runUntil(a -> penPopup(decor) != null, Duration.ofSeconds(3)));

        // A DOWN and an UP are sent through the decor view, together making one BACK key press.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The wait ends once the popup has left the view tree.
        host.runUntil(a -> penPopup(decor) == null, Duration.ofSeconds(2));
        assertNull("styles closed", penPopup(decor));
        // isFinishing false shows the BACK press did not also close the editor.
        assertFalse("still in the editor", edit.isFinishing());
    }
}
