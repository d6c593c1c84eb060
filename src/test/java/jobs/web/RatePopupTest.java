/*
 * Rates the popup twice under Robolectric. Each rating builds a fresh activity and popup, taps one
 * of the five star rows in the popup's RecyclerView, checks that the popup closed, and returns the
 * stored GoogleRate flag. The stub server starts once before all tests in the class and stops once
 * after them.
 */
package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.ralbetec.jalnoren.color.ui.popup.RatePopup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import host.RouteClassScan;

/** Rate popup: one to three stars thank the user, four or five go to the Google rate provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class RatePopupTest {
    @BeforeClass
    public static void up() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        stubserver.StubServer.stop();
    }

    /**
     * stars counts from 1, so rate(3) taps adapter position 2; the result is the GoogleRate value
     * read after the tap.
     */
    private static boolean rate(int stars) {
        Activity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RatePopup popup = new RatePopup(act);
        popup.show();
        // Lets the popup show and lay out its list first, because findViewHolderForAdapterPosition
        // gives null for a row that is not yet laid out.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RecyclerView stars5 = find(act.getWindow().getDecorView());
        assertEquals(5, stars5.getAdapter().getItemCount());
        host.AppHost.tap(stars5.findViewHolderForAdapterPosition(stars - 1).itemView);
        // Gives the handling of the tap time to dismiss the popup before isShowing is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
        return KidsSpUtil.get(SpKey.GoogleRate);
    }

    @Test
    public void lowRatingThanksHighRatingGoesToGoogleRate() {
        assertFalse(rate(3));
        // Read right after the low rating, before rate(5) can show any later toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.jalnoren.plugin.color.R.string.rate_low_toast),
                ShadowToast.getTextOfLatestToast());
        assertTrue(rate(5));
    }

    /**
     * Searches depth-first in child order; the first RecyclerView found wins, and null comes back
     * when the tree has none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
