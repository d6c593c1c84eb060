/*
 * A Robolectric test searches for a user from the community tab, against a stub server started for
 * the class and stopped after it. It types a keyword, opens the one result's personal page and
 * checks which device that page was opened for. It then returns to the search page to find the
 * keyword in the history, and clears that history through its confirmation.
 */
package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam;
import com.ralbetec.jalnoren.color.ui.activity.search.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** User search: keyword, the result opens the personal page, the history is kept and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /**
     * Searches the window's whole decor view, so views the search page adds later are found by id.
     */
    static View view(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void keywordFindsTheUserOpensHisPageAndIsKeptInTheHistoryUntilCleared() throws Exception {
        Seed.publish("emma", 1, "Emma");
        AppHost host = new AppHost();
        // from the launcher: the community tab's search button
        AppHost.tap(CommunityTabTest.openCommunityTab(host).requireView().findViewById(R.id.iv_search));
        FragmentActivity search = (FragmentActivity) host.runUntil(a -> a instanceof SearchActivity, Duration.ofSeconds(5));
        assertNotNull(search);

        ((EditText) view(search, R.id.et_input)).setText(" emm ");
        AppHost.screenshot(search, "search");
        AppHost.tap(view(search, R.id.iv_search));
        // Waits for exactly one result and for its row to be bound, so the tap below has a view
        // holder to use.
        assertNotNull(host.runUntil(a -> {
            RecyclerView rv = (RecyclerView) view(search, R.id.rv_search);
            return Seed.count(rv) == 1
                    && rv.findViewHolderForAdapterPosition(0) != null;
        }, Duration.ofSeconds(5)));
        RecyclerView rv = (RecyclerView) view(search, R.id.rv_search);
        AppHost.tap(rv.findViewHolderForAdapterPosition(0).itemView);
        Activity personal = host.runUntil(a -> a instanceof ColorPersonalActivity, Duration.ofSeconds(5));
        assertNotNull(personal);
        // The personal page's intent carries an OpenPersonalParam keyed by its class name; its
        // device id shows the result opened Emma's page.
        OpenPersonalParam param = personal.getIntent().getParcelableExtra(OpenPersonalParam.class.getName());
        assertEquals("emma", param.getDeviceId());
        personal.finish();

        // back in the search page, emptying the input shows the history with the keyword
        AppHost.tap(view(search, R.id.iv_clean));
        assertNotNull(host.runUntil(a -> view(search, R.id.item_tv) != null, Duration.ofSeconds(3)));
        assertEquals("emm", ((TextView) view(search, R.id.item_tv)).getText().toString().trim());
        AppHost.tap(view(search, R.id.fl_clean_history));
        assertNotNull(host.runUntil(a -> view(search, R.id.action_delete_img) != null, Duration.ofSeconds(3)));
        AppHost.tap(view(search, R.id.action_delete_img));
        // After confirming, the page must show the no-history view and hide the history layout.
        assertNotNull(host.runUntil(a -> view(search, R.id.tv_none_search).getVisibility() == View.VISIBLE
                && view(search, R.id.jdFoldLayout).getVisibility() != View.VISIBLE, Duration.ofSeconds(3)));
    }
}
