/*
 * Drives the app through its real screens against the stub server to check the DIY "my works"
 * page: a model is dressed, painted and saved using the ModelDressUpTest helpers, then the page
 * lists the work, opens its painting in model painting with the right draw id, and deletes it
 * after a confirm popup. The view helpers here (find, decor, centre, openMyWorks) are also called
 * from ModelDressUpTest and StickerPaintsTest. The stub server is started once before the class's
 * tests and stopped after them.
 */
package jobs.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.ui.activity.diy.DiyMyPaintsActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintParam;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;

import host.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class DiyMyPaintsTest {

    /**
     * Runs once for the whole class, so every test in it shares one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> test) {
        if (test.test(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View decor(Activity a) {
        // Searches start from the decor view rather than the content view, so they cover the whole
        // window the page draws into.
        return a.getWindow().getDecorView();
    }

    /** The view's centre in its window, into out. */
    static int[] centre(View v, int[] out) {
        // Window position plus half the size: a view at (100, 40) that is 60 wide and 20 tall
        // gives (130, 50). The point is written into out and out is returned, so a predicate can
        // compute and test it in one expression.
        v.getLocationInWindow(out);
        out[0] += v.getWidth() / 2;
        out[1] += v.getHeight() / 2;
        return out;
    }

    @Test
    public void myModelWorksListOpenAndDelete() throws Exception {
        AppHost host = new AppHost();
        // A dressed and painted model, made the way the user makes it.
        Activity dress = ModelDressUpTest.openModel001(host);
        ModelDressUpTest.pickPart(host, dress, 1, 0);
        assertNotNull(host.runUntil(a -> dress.findViewById(R.id.iv_save).isShown(), Duration.ofSeconds(5)));
        AppHost.tap(dress.findViewById(R.id.iv_save));
        Activity paint = host.runUntil(a -> a instanceof ModelPaintActivity, Duration.ofSeconds(10));
        assertNotNull(paint);
        ModelDressUpTest.loaded(host, paint);
        // The model draw id keys the painting record that later steps read and check.
        String modelDrawId = ((ModelPaintParam) paint.getIntent().getParcelableExtra(ModelPaintParam.class.getName())).getModelDrawId();
        AppHost.tap(paint.findViewById(R.id.iv_random_fill));
        // A condition that is never true simply runs the app for the full second, giving the
        // random fill time to apply.
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(paint.findViewById(R.id.iv_back));
        Activity again = host.runUntil(a -> a instanceof ModelDressUpActivity && a != dress, Duration.ofSeconds(10));
        assertNotNull(again);
        ModelDressUpTest.loaded(host, again);
        // The painting saved on leaving is one canvas preview of this model's record; the list
        // below must show one more row than this count.
        int saved = DrawRecordManager.Companion.getInstance().getModelPaintRecord(modelDrawId).getCanvasPreviewList().size();
        assertEquals(1, saved);

        // Back on the DIY tab, its "my works" button (shown once there is a work) opens the page.
        AppHost.tap(again.findViewById(R.id.iv_back));
        Activity home = host.runUntil(a -> a instanceof ColorMainActivity, Duration.ofSeconds(5));
        assertNotNull(home);
        Activity works = openMyWorks(host, home);
        RecyclerView[] list = new RecyclerView[1];
        assertNotNull(host.runUntil(a -> {
            // The works list is the only RecyclerView wanted with no id, exactly one item and a
            // bound first row; the one-slot array lets the lambda hand it out.
            list[0] = find(decor(works), v -> v instanceof RecyclerView && v.getId() == View.NO_ID
                    && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() == 1
                    && ((RecyclerView) v).findViewHolderForAdapterPosition(0) != null);
            return list[0] != null;
        }, Duration.ofSeconds(10)));
        AppHost.tap(list[0].findViewHolderForAdapterPosition(0).itemView);
        RecyclerView[] draws = new RecyclerView[1];
        host.runUntil(a -> (draws[0] = decor(works).findViewById(R.id.draw_list_rv)) != null, Duration.ofSeconds(3));
        // The draws list has one more row than there are saved paintings, so the saved painting
        // sits at position 1, which the steps below tap.
        assertEquals(1 + saved, draws[0].getAdapter().getItemCount());
        String paintDrawId = DrawRecordManager.Companion.getInstance().getModelPaintRecord(modelDrawId).getCanvasPreviewList().get(0).getDrawId();

        // Open: the saved painting goes back to model painting with its draw id.
        host.runUntil(a -> draws[0].findViewHolderForAdapterPosition(1) != null, Duration.ofSeconds(3));
        AppHost.tap(draws[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_img));
        Intent open = null;
        // At most 40 rounds of 50 ms of main-looper time, about two seconds.
        // getNextStartedActivity removes the intent from Robolectric's queue, so each intent is
        // seen once.
        for (int i = 0; i < 40 && open == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            open = Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(ModelPaintActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(paintDrawId, ((ModelPaintParam) open.getParcelableExtra(ModelPaintParam.class.getName())).getPaintDrawId());
        // Lets the started painting activity settle before the delete steps.
        host.runUntil(a -> false, Duration.ofSeconds(2));

        // Delete: menu, then the delete confirm popup; the record is gone.
        AppHost.tap(list[0].findViewHolderForAdapterPosition(0).itemView);
        // The draws list is looked up again, and its row 1 awaited, before its delete icon is
        // tapped.
        host.runUntil(a -> (draws[0] = decor(works).findViewById(R.id.draw_list_rv)) != null
                && draws[0].findViewHolderForAdapterPosition(1) != null, Duration.ofSeconds(3));
        AppHost.tap(draws[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_img));
        assertNotNull("menu", host.runUntil(a -> decor(works).findViewById(R.id.iv_delete) != null
                && decor(works).findViewById(R.id.iv_delete).isShown(), Duration.ofSeconds(10)));
        AppHost.tap(decor(works).findViewById(R.id.iv_delete));
        host.runUntil(a -> decor(works).findViewById(R.id.action_delete_img) != null
                && decor(works).findViewById(R.id.action_delete_img).isShown(), Duration.ofSeconds(3));
        // The screenshot is taken after the confirm popup's delete button is shown.
        AppHost.screenshot(works, "diy-my-works-delete");
        // Each button shows its word: a text whose centre lies on the button.
        View card = (View) decor(works).findViewById(R.id.action_delete_img).getParent();
        // Both the close button and the delete button must carry a label.
        for (int id : new int[]{R.id.action_close_img, R.id.action_delete_img}) {
            View button = card.findViewById(id);
            int[] at = new int[2], word = new int[2];
            button.getLocationInWindow(at);
            // centre must run before the bound checks, since it fills word. Left and top edges are
            // inclusive and right and bottom are exclusive, so a label centred on the button's
            // edge still counts.
            assertNotNull("word on " + button, find(card, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0
                    && centre(v, word)[0] >= at[0] && word[0] < at[0] + button.getWidth()
                    && word[1] >= at[1] && word[1] < at[1] + button.getHeight()));
        }
        AppHost.tap(decor(works).findViewById(R.id.action_delete_img));
        // Polls until the record has no previews left; the assertion after it fails if the wait
        // ran out first.
        host.runUntil(a -> DrawRecordManager.Companion.getInstance().getModelPaintRecord(modelDrawId).getCanvasPreviewList().isEmpty(), Duration.ofSeconds(3));
        assertTrue(DrawRecordManager.Companion.getInstance().getModelPaintRecord(modelDrawId).getCanvasPreviewList().isEmpty());
    }

    /** Home's "my works" button on the DIY tab (shown once there is a work), touched: the my-works page. */
    static Activity openMyWorks(AppHost host, Activity home) throws Exception {
        View myWorks = home.findViewById(R.id.btn_to_my_dress_up);
        // The button shows only once a work exists, so it is waited for rather than tapped at
        // once.
        assertNotNull(host.runUntil(a -> myWorks.isShown(), Duration.ofSeconds(5)));
        // One more second of running before the tap, after the button first shows.
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(myWorks);
        Activity works = host.runUntil(a -> a instanceof DiyMyPaintsActivity, Duration.ofSeconds(5));
        assertNotNull(works);
        return works;
    }
}
