/*
 * Tests the device's own profile against the stub server. The first test covers the profile popup
 * that the first publish shows when the server config enables it. The second covers the unread dot
 * and message count reached from home's community tab, and the third covers copying the own user
 * ID by long press. The static helpers here are shared with ProfilePopupCloseTest: they read from
 * and post to the stub server's API with a device cookie, refresh the app config, put a finished
 * painting on the sticker page and publish it, and find views inside popups. Tests that expect the
 * popup call refreshConfig before opening the sticker page.
 */
package jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.managers.UserManager;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum;
import com.ralbetec.jalnoren.color.helper.ThemePathHelper;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity;
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity;
import com.ralbetec.jalnoren.color.util.BitmapUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import host.AppHost;
import stubserver.NickPopConfig;
import stubserver.StubServer;

/** Own profile: the first-publish profile popup (avatar + nickname), copying the own ID, the home tab's unread dot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class ProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        NickPopConfig.enabled = false;
        StubServer.stop();
    }

    /**
     * Searches the whole window decor, so views added to it, such as the popups these tests tap,
     * are found as well as the activity's own.
     */
    static View view(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Returns an empty string when the view is missing or isn't a TextView, so polls that compare
     * text keep waiting instead of throwing.
     */
    static String text(Activity a, int id) {
        View v = view(a, id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The shown view with this id inside the popup whose content holds {@code inside}. */
    static View inPopup(View v, int inside, int id) {
        // A popup content layout counts only when it holds {@code inside}. Its view with {@code
        // id} is returned; if that is null, the caller's loop goes on to the remaining children.
        if (v.getId() == R.id.popup_content_layout && v.findViewById(inside) != null) {
            return v.findViewById(id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are walked from last to first, so a more recently added popup is found
            // before older ones underneath. For example, with inside = et_input and id = iv_close,
            // the search returns the nickname popup's close button and not another popup's view.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = inPopup(g.getChildAt(i), inside, id);
                if (r != null) return r;
            }
        }
        // Null when no popup on screen holds {@code inside}; the tests use this to see that a
        // popup has gone.
        return null;
    }

    static JsonObject get(String api, String device) throws Exception {
        // GETs the stub server's BabyColour API as the device named in the cookie and returns the
        // response's Data object. An HTTP error status makes getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "BabyColour/" + api).openConnection();
        c.setRequestProperty("Cookie", "jalnoren_device=" + device);
        try (java.io.InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("Data");
        }
    }

    /**
     * Unlike get, this returns the raw response body, and callers pick out fields themselves, such
     * as the new creation's id from Data.
     */
    static String post(String api, String device, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "BabyColour/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", "jalnoren_device=" + device);
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject info(String device) throws Exception {
        return get("User/GetInfo", device);
    }

    /** Creations of the own device in the all-categories feed. */
    static com.google.gson.JsonArray feed() {
        com.google.gson.JsonArray mine = new com.google.gson.JsonArray();
        try {
            // Reads the feed as another device and keeps the entries whose deviceID is this
            // device's, in the server's order.
            for (com.google.gson.JsonElement e : get("Paint/AllList?categoryID=0", "someone").getAsJsonArray("paintList")) {
                if (com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID().equals(e.getAsJsonObject().get("deviceID").getAsString())) mine.add(e);
            }
        } catch (Exception e) {
            // Rethrown unchecked so that feed() can be called inside runUntil predicates.
            throw new RuntimeException(e);
        }
        return mine;
    }

    /** The config server's answer reaches the app's config (as the app refreshes it). */
    static void refreshConfig(AppHost host, boolean nickPopup) throws Exception {
        NickPopConfig.enabled = nickPopup;
        // init() is skipped while a refresh (e.g. the start's) is under way: ask again if it didn't land
        for (int i = 0; i < 3 && (ConfigInitHelper.getInstance().getEditUserProfilePopupConfigBean() != null) != nickPopup; i++) {
            ConfigInitHelper.getInstance().init();
            host.runUntil(a -> (ConfigInitHelper.getInstance().getEditUserProfilePopupConfigBean() != null) == nickPopup,
                    Duration.ofSeconds(20));
        }
        // Fails the test if three tries did not bring the config to the wanted state.
        assertEquals(nickPopup, ConfigInitHelper.getInstance().getEditUserProfilePopupConfigBean() != null);
    }

    /** A finished painting of theme 1001 on the sticker page, opened as the colouring page's done opens it. */
    static Activity stickerPage(AppHost host) throws Exception {
        // A 60x80 bitmap filled with blue is written to theme 1001's paint cache path, which the
        // open parameters below point to.
        Bitmap painting = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        painting.eraseColor(Color.BLUE);
        String path = ThemePathHelper.getPaintCacheImagePath("1001");
        // Creates the cache directory first, because the save writes a file into it.
        new File(path).getParentFile().mkdirs();
        BitmapUtil.INSTANCE.saveToFile(painting, path);
        // A bare AppCompatActivity serves as the context the sticker page is opened from.
        Activity from = host.start(new Intent(AppHost.app(), AppCompatActivity.class));
        ColorStickerEditActivity.open(from, new StickerOpenParam.Builder().withThemeId("1001").withDrawId("draw-7")
                .withRenderRatio(0.75f).withPaintImagePath(path).build());
        // Waits until diy_theme_layout has a width, meaning the sticker page has been laid out and
        // its buttons can be tapped.
        Activity page = host.runUntil(a -> a instanceof ColorStickerEditActivity
                && a.findViewById(R.id.diy_theme_layout).getWidth() > 0, Duration.ofSeconds(10));
        assertNotNull("sticker page", page);
        return page;
    }

    /** Done on the sticker page, then publish in the completion popup. */
    static void publish(AppHost host, Activity page) throws Exception {
        // Save first shows the completion popup; publish can be tapped only once its iv_publish
        // view appears in the window.
        AppHost.tap(page.findViewById(R.id.iv_save));
        assertNotNull("completion popup", host.runUntil(a -> view(page, R.id.iv_publish) != null, Duration.ofSeconds(10)));
        AppHost.tap(view(page, R.id.iv_publish));
    }

    /** From the launcher: the community tab's own-creations button. */
    static Activity ownPage(AppHost host) throws Exception {
        return jobs.community.MessagesTest.openOwnPage(host);
    }

    /**
     * With modifyNickPopConfig served, the first publish asks for avatar and nickname first; Done sends
     * both to the server, the creation goes out under the new name, and the own page shows them.
     */
    @Test
    public void firstPublishAsksForAvatarAndNicknameAndTheOwnPageShowsThem() throws Exception {
        AppHost host = new AppHost();
        refreshConfig(host, true);
        int published = feed().size();
        Activity page = stickerPage(host);
        publish(host, page);
        View root = page.getWindow().getDecorView();
        assertNotNull("profile popup", host.runUntil(a -> inPopup(root, R.id.et_input, R.id.et_input) != null, Duration.ofSeconds(10)));

        // Picks an avatar different from the current one: A_1004 when the user already has A_1003,
        // otherwise A_1003. The saved headerID then shows that the choice was applied.
        AvatarDataEnum target = AvatarDataEnum.Companion.getAvatarData(UserManager.getAvatar()) == AvatarDataEnum.A_1003
                ? AvatarDataEnum.A_1004 : AvatarDataEnum.A_1003;
        // The avatar's position in the picker list, used to wait for and tap its item.
        int pos = AvatarDataEnum.Companion.getAvatarDataList().indexOf(target);
        AppHost.screenshot(page, "profile-popup-first-publish");
        AppHost.tap(inPopup(root, R.id.et_input, R.id.fl_avatar));
        // The picker is itself a popup, found by its rv_list. The wait lasts until that list has a
        // laid-out holder at the target position.
        assertNotNull(host.runUntil(a -> {
            RecyclerView rv = (RecyclerView) inPopup(root, R.id.rv_list, R.id.rv_list);
            return rv != null && rv.findViewHolderForAdapterPosition(pos) != null;
        }, Duration.ofSeconds(20)));
        AppHost.screenshot(page, "avatar-choose");
        AppHost.tap(((RecyclerView) inPopup(root, R.id.rv_list, R.id.rv_list)).findViewHolderForAdapterPosition(pos).itemView);
        AppHost.tap(inPopup(root, R.id.rv_list, R.id.iv_done));
        // The picker is gone once no popup holds rv_list any more; after that, the nickname popup
        // is used again.
        host.runUntil(a -> inPopup(root, R.id.rv_list, R.id.rv_list) == null, Duration.ofSeconds(20));

        ((EditText) inPopup(root, R.id.et_input, R.id.et_input)).setText("Pia");
        // Lets 900 ms of app time pass before Done is tapped. The predicate never holds, so
        // runUntil runs the app for the full duration.
        host.runUntil(a -> false, Duration.ofMillis(900));
        AppHost.tap(inPopup(root, R.id.et_input, R.id.iv_done));
        // Done saves the profile both locally and on the server; the local nickname is checked
        // first, then the server's copy through User/GetInfo.
        assertNotNull("saved", host.runUntil(a -> "Pia".equals(UserManager.getNickname()), Duration.ofSeconds(10)));
        JsonObject me = info(com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID());
        assertEquals("Pia", me.get("nickName").getAsString());
        assertEquals(target.getId(), me.get("headerID").getAsInt());
        // the publish goes on after the popup, under the new name and avatar
        assertNotNull(host.runUntil(a -> feed().size() == published + 1, Duration.ofSeconds(15)));
        JsonObject mine = feed().get(0).getAsJsonObject();
        assertEquals("Pia", mine.get("nickName").getAsString());
        assertEquals(target.getId(), mine.get("headerID").getAsInt());

        Activity own = ownPage(host);
        assertNotNull(host.runUntil(a -> "Pia".equals(text(own, R.id.tv_nickname)), Duration.ofSeconds(10)));
    }

    /**
     * Home's community tab: a like from someone else lights the dot on the own-creations button; the
     * button opens the own page with the unread count on its message view, and the dot goes out.
     */
    @Test
    public void unreadDotOnTheCommunityTabOpensTheOwnPageWithTheCount() throws Exception {
        AppHost host = new AppHost();
        // Launches the app with no intent and waits up to 30 s for home with its bottom navigation
        // bar.
        host.launch(null);
        FragmentActivity home = (FragmentActivity) host.runUntil(a -> a instanceof ColorMainActivity
                && a.findViewById(R.id.bottom_navigation_bar_layout) != null, Duration.ofSeconds(30));
        assertNotNull(home);
        // the device is registered at the start's consent: a creation of mine, then Hugo likes it
        String paint = post("Paint/Publish", com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID(), "{\"categoryType\":1,\"paintID\":\"1001\",\"coverUrl\":\""
                + StubServer.baseUrl() + "cdn/none.png\",\"coverWidth\":64,\"coverHeight\":64,\"nickName\":\"Me\"}");
        // The new creation's id comes from Data.id of the publish reply; the like sent by the
        // device "hugo" targets that id.
        String id = JsonParser.parseString(paint).getAsJsonObject().getAsJsonObject("Data").get("id").getAsString();
        post("Paint/Like", "hugo", "{\"publishID\":\"" + id + "\"}");
        // no unread check in the last minute (the app asks at most once a minute)
        jonathanfinerty.once.KidsOnce.clearDone("MessageRequest:hasNewMessage");
        host.runUntil(a -> false, Duration.ofSeconds(1));
        // home's new-likes popup may come up first: cancelled, it uncovers the tabs
        View nav = ((ViewGroup) home.findViewById(R.id.bottom_navigation_bar_layout)).getChildAt(2);
        // Each poll either cancels the likes popup through tv_keep or, if the community tab isn't
        // resumed, taps it, and then idles the main looper for 500 ms. The wait ends when no popup
        // is up and the tab is resumed.
        assertNotNull("community tab", host.runUntil(a -> {
            if (view(home, R.id.tv_keep) != null) AppHost.tap(view(home, R.id.tv_keep));
            else if (tab(home) == null) AppHost.tap(nav);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return view(home, R.id.tv_keep) == null && tab(home) != null;
        }, Duration.ofSeconds(10)));
        View tab = tab(home).requireView();
        // The dot is checked only while home is the current activity.
        assertNotNull("dot", host.runUntil(a -> a == home && tab.findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE,
                Duration.ofSeconds(10)));
        // home's new-likes popup may come up over the tab: cancelled, it uncovers it
        host.runUntil(a -> view(home, R.id.tv_keep) != null, Duration.ofSeconds(20));
        if (view(home, R.id.tv_keep) != null) AppHost.tap(view(home, R.id.tv_keep));
        host.runUntil(a -> false, Duration.ofSeconds(1));
        AppHost.tap(tab.findViewById(R.id.fl_show_creation));
        Activity own = host.runUntil(a -> a instanceof ColorPersonalActivity, Duration.ofSeconds(10));
        assertNotNull("own page", own);
        // The one like from "hugo" gives an unread count of 1 on the own page's message view.
        assertNotNull(host.runUntil(a -> "1".equals(text(own, R.id.tv_msg_num)), Duration.ofSeconds(10)));
        own.finish();
        assertNotNull(host.runUntil(a -> a == home, Duration.ofSeconds(10)));
        // Runs the app for half a second after home is back, before the dot is expected to be
        // gone.
        host.runUntil(a -> false, Duration.ofMillis(500));
        assertEquals(View.GONE, tab.findViewById(R.id.iv_red_dot).getVisibility());
    }

    /**
     * Returns the community tab's fragment while it is resumed, or null otherwise; fragments that
     * are kept but not resumed are skipped.
     */
    static androidx.fragment.app.Fragment tab(FragmentActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment && f.isResumed()) return f;
        }
        return null;
    }

    /** Long-pressing the own ID puts it on the clipboard and says so. */
    @Test
    public void longPressOnTheOwnIdCopiesIt() throws Exception {
        AppHost host = new AppHost();
        Activity own = ownPage(host);
        // The ID shown should be the server's userID for this device, read through User/GetInfo.
        TextView id = (TextView) view(own, R.id.tv_user_id);
        String expected = String.valueOf(info(com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID()).get("userID").getAsInt());
        assertNotNull(host.runUntil(a -> expected.equals(id.getText().toString()), Duration.ofSeconds(10)));
        // A drag with no movement acts as a long press on the ID.
        AppHost.drag(id, 0, 0, 45); // a finger held still
        ClipboardManager clip = (ClipboardManager) own.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is read after 200 ms of app time, once the copy confirmation has been shown.
        host.runUntil(a -> false, Duration.ofMillis(200));
        assertEquals("copied!", ShadowToast.getTextOfLatestToast());
    }
}
