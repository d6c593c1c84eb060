/*
 * Drives the app under Robolectric against a local stub server to check the own profile's avatar
 * change. The test opens the own page and the profile popup, opens the avatar picker from it and
 * picks an avatar other than the current one. It then confirms the picker and the profile popup in
 * turn, checks the saved avatar on the device and on the server, and taps the own avatar to see it
 * large. inPopup finds each view by walking the window for the popup content that holds a marker
 * view.
 */
package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum;
import com.ralbetec.jalnoren.color.ui.popup.EditProfilePopup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Own profile: choosing another avatar in the profile popup and viewing it by tapping the own avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class AvatarEditTest {

    /**
     * One stub server serves every test in the class; port 0 is passed to start.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    /** The shown view with this id inside the popup whose content holds {@code inside}. */
    static View inPopup(Activity a, int inside, int id) {
        return find(a.getWindow().getDecorView(), inside, id);
    }

    private static View find(View v, int inside, int id) {
        // A view matches only when it is the popup content layout and holds the marker, so the
        // same id elsewhere on the page is skipped.
        if (v.findViewById(inside) != null && v.getId() == R.id.popup_content_layout) {
            return v.findViewById(id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are walked last to first, so the most recently added popup is searched
            // before the ones under it; a miss returns null and the walk goes on to the next
            // sibling.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = find(g.getChildAt(i), inside, id);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void chosenAvatarIsSavedOnDoneAndShownWhenTheOwnAvatarIsTapped() throws Exception {
        AppHost host = new AppHost();
        Activity page = MessagesTest.openOwnPage(host);
        int before = UserManager.getAvatar();
        // If the current avatar maps to A_1003 the target is A_1004, otherwise A_1003, so the pick
        // always differs from the current one.
        AvatarDataEnum target = AvatarDataEnum.Companion.getAvatarData(before) == AvatarDataEnum.A_1003 ? AvatarDataEnum.A_1004 : AvatarDataEnum.A_1003;
        // The target's index in the picker's list is its adapter position, used to find its row.
        int pos = AvatarDataEnum.Companion.getAvatarDataList().indexOf(target);

        // the profile popup as the program builds it (publish's profile check / sticker page)
        new EditProfilePopup((FragmentActivity) page, done -> kotlin.Unit.INSTANCE).show();
        assertNotNull(host.runUntil(a -> inPopup(page, R.id.fl_avatar, R.id.fl_avatar) != null, Duration.ofSeconds(3)));
        AppHost.tap(inPopup(page, R.id.fl_avatar, R.id.fl_avatar));
        // Waits both for the picker and for the row at pos to be bound, since an unbound row has
        // no view holder to tap.
        assertNotNull(host.runUntil(a -> {
            RecyclerView rv = (RecyclerView) inPopup(page, R.id.rv_list, R.id.rv_list);
            return rv != null && rv.findViewHolderForAdapterPosition(pos) != null;
        }, Duration.ofSeconds(3)));
        RecyclerView rv = (RecyclerView) inPopup(page, R.id.rv_list, R.id.rv_list);
        AppHost.tap(rv.findViewHolderForAdapterPosition(pos).itemView);
        // This Done belongs to the popup holding the list, that is the picker, not the profile
        // popup.
        AppHost.tap(inPopup(page, R.id.rv_list, R.id.iv_done));
        // nothing is saved before the profile popup's Done
        host.runUntil(a -> inPopup(page, R.id.rv_list, R.id.rv_list) == null, Duration.ofSeconds(3));
        assertEquals(before, UserManager.getAvatar());

        // The predicate never holds, so this only lets 900 ms of looper time pass before the next
        // tap.
        host.runUntil(a -> false, Duration.ofMillis(900));
        // The profile popup's Done, which is what saves the choice.
        AppHost.tap(inPopup(page, R.id.fl_avatar, R.id.iv_done));
        host.runUntil(a -> UserManager.getAvatar() == target.getId(), Duration.ofSeconds(5));
        assertEquals(target.getId(), UserManager.getAvatar());
        // The server's user info must carry the new id as headerID.
        assertTrue(Seed.call("GET", StubServer.baseUrl() + "BabyColour/User/GetInfo", Seed.me(), null)
                .contains("\"headerID\":" + target.getId()));

        // tapping the own avatar shows it large
        host.runUntil(a -> inPopup(page, R.id.fl_avatar, R.id.fl_avatar) == null, Duration.ofSeconds(3));
        host.runUntil(a -> false, Duration.ofMillis(900));
        // The avatar on the own page, outside any popup.
        AppHost.tap(MessagesTest.view(page, R.id.avatarView));
        assertNotNull(host.runUntil(a -> inPopup(page, R.id.tv_dress_up, R.id.tv_dress_up) != null, Duration.ofSeconds(3)));
        // The large avatar is looked up inside the popup that holds tv_dress_up.
        com.ralbetec.jalnoren.color.ui.view.AvatarView big = (com.ralbetec.jalnoren.color.ui.view.AvatarView) inPopup(page, R.id.tv_dress_up, R.id.avatarView);
        // the image request the popup made names the chosen avatar
        assertTrue(String.valueOf(big.getHeadImageView().getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("model=" + target.getAssetPath() + ","));
    }
}
