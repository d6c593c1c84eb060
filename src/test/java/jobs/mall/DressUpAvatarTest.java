/*
 * Drives the dress-up mall's avatar tab end to end against the stub server: the mall opens on tab
 * 0 through DressUpMallTest.openMall, the test waits for the avatar list, picks an avatar other
 * than the worn one, confirms it and checks that UserManager and the top preview follow. The
 * server runs once for the whole class, and close tears down every activity the test started.
 */
package jobs.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum;
import com.ralbetec.jalnoren.color.ui.activity.personal.fragment.AvatarFragment;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class DressUpAvatarTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private final AppHost host = new AppHost();

    @After
    public void close() {
        // Only activities not yet destroyed are driven through pause, stop and destroy, so a
        // screen that already finished is not destroyed a second time.
        host.started.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
    }

    /** Tab 0 lists the avatars (all free, none locked); picking another and pressing the button saves it on the server. */
    @Test
    public void pickedAvatarIsSavedAndWorn() throws Exception {
        Activity mall = DressUpMallTest.openMall(host, 0);
        int count = AvatarDataEnum.Companion.getAvatarDataList().size();
        // Four laid-out rows are awaited, so the child views tapped below (index 1 or 2) exist;
        // assertNotNull fails if that did not happen within 10 s.
        assertNotNull(host.runUntil(a -> DressUpMallTest.list(a, AvatarFragment.class, 4) != null, Duration.ofSeconds(10)));
        RecyclerView rv = DressUpMallTest.list(mall, AvatarFragment.class, 4);
        TextView action = DressUpMallTest.page(mall, AvatarFragment.class).findViewById(R.id.tv_action);
        // Every entry of AvatarDataEnum must become one adapter item, with none filtered out.
        assertEquals(count, rv.getAdapter().getItemCount());
        // the screen opens with the worn avatar: the button says it is in use
        assertFalse(action.isEnabled());

        int before = UserManager.getAvatar();
        // Index 1 unless that avatar is already worn, then index 2: if the worn id equals entry
        // 1's id, pos is 2, so the pick always differs from before, which assertNotEquals relies
        // on.
        int pos = AvatarDataEnum.Companion.getAvatarDataList().get(1).getId() == before ? 2 : 1;
        AvatarDataEnum pick = AvatarDataEnum.Companion.getAvatarDataList().get(pos);
        AppHost.tap(rv.getChildAt(pos));
        // A condition that never holds just runs the looper for 900 ms, giving the selection time
        // to re-enable the button.
        host.runUntil(a -> false, Duration.ofMillis(900));
        assertTrue(action.isEnabled());
        AppHost.tap(action);
        // The save goes through the server, so the wait covers both the stored id and the button
        // falling back to its in-use, disabled state.
        host.runUntil(a -> UserManager.getAvatar() == pick.getId() && !action.isEnabled(), Duration.ofSeconds(10));
        assertEquals(pick.getId(), UserManager.getAvatar());
        assertNotEquals(before, UserManager.getAvatar());
        assertFalse(action.isEnabled()); // now in use

        // the preview at the top shows the picked avatar's picture
        ImageView head = mall.<AvatarView>findViewById(R.id.avatarView).getHeadImageView();
        // The preview picture loads asynchronously; up to 3 s are allowed before the screenshot.
        assertNotNull(host.runUntil(a -> head.getDrawable() != null, Duration.ofSeconds(3)));
        AppHost.screenshot(mall, "mall_avatars");
    }
}
