/*
 * Runs the config helper's init against the stub server and polls until the community config bean
 * is filled. It then checks the config IDs of the community, develop and share beans, that the
 * community entry is visible, and that publishing is not switched off.
 */
package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.inithelper.config.CommunityConfigBean;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.ralbetec.jalnoren.color.util.ConfigSwitchHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.RouteClassScan;

/** Global config: the config server's entries land in the beans their readers use. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class GlobalConfigTest {
    @BeforeClass
    public static void up() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        stubserver.StubServer.stop();
    }

    @Test
    public void serverConfigFillsBeans() throws Exception {
        ConfigInitHelper.getInstance().init();
        CommunityConfigBean community = null;
        // Up to 200 rounds each advance the main looper by 50 ms and sleep 20 ms of real time, so
        // both main-thread callbacks and background requests can finish. The wait is about 4
        // seconds of real time before the null check fails.
        for (int i = 0; i < 200 && community == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            community = ConfigInitHelper.getInstance().getCommunityConfigBean();
        }
        assertNotNull("community config from the server", community);
        assertEquals(101, community.configID);
        assertTrue(community.isEntryVisible());
        assertEquals(105, ConfigInitHelper.getInstance().getDevelopConfigBean().configID);
        assertEquals(102, ConfigInitHelper.getInstance().getShareConfigBean().configID);
        assertFalse(ConfigSwitchHelper.isClosePublish());
    }
}
