package jobs.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.download.PackageDownloadManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.core.sticker.StickerPaintGLSurfaceView;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.diy.StickerPaintsActivity;
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerMyPaintsAdapter;
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintItem;
import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintsAdapter;
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerPaintEditActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import android.view.KeyEvent;

import com.ralbetec.jalnoren.color.data.item.ColorDiyItem;
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorDiyAdapter;

import host.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class StickerPaintsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static List<DiyStickerPaintItem> items(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_local);
        return rv == null || rv.getAdapter() == null ? List.of() : ((DiyStickerPaintsAdapter) rv.getAdapter()).getItems();
    }

    /** The row of the template at position, scrolled into view. */
    /** BACK as the user presses it, to the popup shown over the page (if one is). */
    public static void closePopupWithBack(AppHost host, Activity page) throws Exception {
        View popup = page.getWindow().getDecorView().findViewById(R.id.fullPopupContainer);
        if (popup == null || !popup.isShown()) return;
        View target = popup.getParent() instanceof View ? (View) popup.getParent() : popup;
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull("popup closed", host.runUntil(a -> {
            View p = page.getWindow().getDecorView().findViewById(R.id.fullPopupContainer);
            return p == null || !p.isShown();
        }, Duration.ofSeconds(3)));
    }

    private static View row(AppHost host, Activity page, int position) throws Exception {
        RecyclerView rv = page.findViewById(R.id.rv_local);
        rv.scrollToPosition(position);
        host.runUntil(a -> rv.findViewHolderForAdapterPosition(position) != null, Duration.ofSeconds(2));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The template list comes from the server's Sticker page (free, ad, paid); the paid one stays
     * locked (billing answers unpaid): tapping it neither downloads nor opens it. A free one
     * downloads, unpacks, and opens in the sticker painting editor with its template; a random fill
     * and save write a sticker record, which the sticker tab of my works lists and deletes.
     */
    @Test
    public void templatesLockedStayLockedFreeOnePaintedSavedListedAndDeleted() throws Exception {
        AppHost host = new AppHost();
        // From the launcher: the DIY tab's sticker card opens the template page.
        Activity home = ModelDressUpTest.openDiyTab(host);
        RecyclerView cards = ModelDressUpTest.diyCards(host, home);
        ColorDiyAdapter adapter = (ColorDiyAdapter) cards.getAdapter();
        int card = 0;
        while (!(adapter.getItem(card) instanceof ColorDiyItem.StickerItem)) card++;
        AppHost.tap(ModelDressUpTest.at(host, cards, card));
        Activity page = host.runUntil(a -> a instanceof StickerPaintsActivity && items(a).size() == 3, Duration.ofSeconds(10));
        assertNotNull("template page with the server's three", page);
        AppHost.screenshot(page, "sticker-templates");
        List<DiyStickerPaintItem> items = items(page);
        assertEquals("3001", items.get(0).getPaintId());
        DiyStickerPaintItem paid = items.get(2);
        assertEquals("3003", paid.getPaintId());
        assertFalse(paid.isUnlock());

        AppHost.tap(row(host, page, 2));
        host.runUntil(a -> false, Duration.ofSeconds(1));
        assertNull(PackageDownloadManager.getInstance().getDownloadInfo(paid.getDataBean().getDownUrl()));
        assertFalse(ThemePathHelper.isStickerDownloadIgnoredMd5("3003"));
        assertFalse(host.top() instanceof StickerPaintEditActivity);

        // The subscribe offer for the paid one is closed with BACK.
        closePopupWithBack(host, page);
        host.runUntil(a -> false, Duration.ofMillis(900));
        AppHost.tap(row(host, page, 0));
        assertNotNull(host.runUntil(a -> a instanceof StickerPaintEditActivity
                || ThemePathHelper.isStickerDownload("3001", items.get(0).getDataBean().getFileMd5Value()), Duration.ofSeconds(10)));
        // The unpack posts an open event; a tap that close to the last one is ignored, so tap again.
        if (host.runUntil(a -> a instanceof StickerPaintEditActivity, Duration.ofSeconds(1)) == null) {
            host.runUntil(a -> false, Duration.ofMillis(900));
            AppHost.tap(row(host, page, 0));
        }
        Activity edit = host.runUntil(a -> a instanceof StickerPaintEditActivity, Duration.ofSeconds(5));
        assertNotNull(edit);
        host.runUntil(a -> false, Duration.ofSeconds(2));
        // The editor found the unpacked template (it closes itself when the template is missing).
        assertFalse(edit.isFinishing());
        assertTrue(ThemePathHelper.isPathValid(ThemePathHelper.getStickerResPath("3001")));

        // Random fill, then save: a sticker painting record is written.
        StickerPaintGLSurfaceView gl = edit.findViewById(R.id.gl_surface_view);
        assertNotNull(host.runUntil(a -> gl.getRender().getReady().get(), Duration.ofSeconds(10)));
        ModelDressUpTest.loaded(host, edit);
        AppHost.screenshot(edit, "sticker-paint");
        AppHost.tap(edit.findViewById(R.id.iv_random_fill));
        assertNotNull(host.runUntil(a -> gl.getPaintStateFlow().getValue().getHasRecord(), Duration.ofSeconds(5)));
        AppHost.tap(edit.findViewById(R.id.iv_save));
        DrawRecordManager records = DrawRecordManager.Companion.getInstance();
        assertNotNull(host.runUntil(a -> records.getStickerDrawRecord("3001") != null, Duration.ofSeconds(10)));
        assertEquals(1, records.getStickerDrawRecord("3001").getRecordListDesc().size());

        // My works, sticker tab: the painting is listed; tapping it lists its drawings; a drawing's delete and
        // the confirm popup remove the record.
        // The completion popup's home button closes the editor and the template page; the DIY tab's
        // "my works" button opens my works.
        assertNotNull("completion popup", host.runUntil(a -> {
            View done = edit.getWindow().getDecorView().findViewById(R.id.iv_home_main);
            return done != null && done.isShown();
        }, Duration.ofSeconds(10)));
        AppHost.screenshot(edit, "sticker-paint-complete");
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(edit.getWindow().getDecorView().findViewById(R.id.iv_home_main));
        assertNotNull(host.runUntil(a -> a == home, Duration.ofSeconds(5)));
        Activity works = DiyMyPaintsTest.openMyWorks(host, home);
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(works.findViewById(R.id.ll_tab_sticker));
        RecyclerView[] list = new RecyclerView[1];
        assertNotNull(host.runUntil(a -> {
            list[0] = DiyMyPaintsTest.find(DiyMyPaintsTest.decor(works), v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DiyStickerMyPaintsAdapter
                    && ((DiyStickerMyPaintsAdapter) ((RecyclerView) v).getAdapter()).getItems().size() == 1
                    && ((RecyclerView) v).findViewHolderForAdapterPosition(0) != null);
            return list[0] != null;
        }, Duration.ofSeconds(10)));
        assertEquals("3001", ((DiyStickerMyPaintsAdapter) list[0].getAdapter()).getItems().get(0).getPaintId());
        AppHost.screenshot(works, "diy-my-works-stickers");
        AppHost.tap(list[0].findViewHolderForAdapterPosition(0).itemView);
        RecyclerView[] draws = new RecyclerView[1];
        assertNotNull(host.runUntil(a -> (draws[0] = DiyMyPaintsTest.decor(works).findViewById(R.id.draw_list_rv)) != null
                && draws[0].findViewHolderForAdapterPosition(1) != null, Duration.ofSeconds(3)));
        AppHost.tap(draws[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_img));
        host.runUntil(a -> DiyMyPaintsTest.decor(works).findViewById(R.id.action_delete_img) != null
                && DiyMyPaintsTest.decor(works).findViewById(R.id.action_delete_img).isShown(), Duration.ofSeconds(3));
        AppHost.tap(DiyMyPaintsTest.decor(works).findViewById(R.id.action_delete_img));
        host.runUntil(a -> records.getStickerDrawRecord("3001") == null
                || records.getStickerDrawRecord("3001").getRecordListDesc().isEmpty(), Duration.ofSeconds(3));
        assertTrue(records.getStickerDrawRecord("3001") == null || records.getStickerDrawRecord("3001").getRecordListDesc().isEmpty());
    }
}
