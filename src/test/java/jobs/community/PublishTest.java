package jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.popup.PaintExitPublishPopup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import host.AppHost;
import stubserver.StubServer;

/** Publishing a finished painting: image upload to the bucket, then the feed and the own page show it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.RouteClassScan.class)
public class PublishTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void publishFromTheExitPopupUploadsAndShowsInTheFeedAndOnMyPage() throws Exception {
        AppHost host = new AppHost();
        // the colouring page leaving with a finished painting shows the popup the same way
        AppCompatActivity editor = (AppCompatActivity) host.start(new Intent(AppHost.app(), AppCompatActivity.class));
        Bitmap painting = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        painting.eraseColor(Color.RED);
        new PaintExitPublishPopup(editor, LifecycleOwnerKt.getLifecycleScope(editor), "1001", "draw-1", painting, false).show();
        assertNotNull(host.runUntil(a -> MessagesTest.view(editor, R.id.publishButton) != null, Duration.ofSeconds(3)));
        MessagesTest.view(editor, R.id.publishButton).performClick();
        host.runUntil(a -> editor.isFinishing(), Duration.ofSeconds(10));
        assertTrue("the page closes after publishing", editor.isFinishing());

        JsonObject first = JsonParser.parseString(Seed.call("GET", StubServer.baseUrl() + "BabyColour/Paint/AllList?categoryID=0",
                "someone", null)).getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("paintList").get(0).getAsJsonObject();
        assertEquals(Seed.me(), first.get("deviceID").getAsString());
        String cover = first.get("coverUrl").getAsString();
        assertTrue(cover, cover.startsWith(StubServer.baseUrl() + StubServer.BUCKET + "/"));
        assertEquals(48, first.get("coverWidth").getAsInt());
        // the uploaded image is in the bucket
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cover).openConnection();
        assertEquals(200, c.getResponseCode());

        Activity mine = MessagesTest.openOwnPage(host);
        assertNotNull(host.runUntil(a -> {
            RecyclerView rv = (RecyclerView) MessagesTest.view(mine, R.id.paint_list);
            return Seed.count(rv) == 1;
        }, Duration.ofSeconds(5)));
    }
}
