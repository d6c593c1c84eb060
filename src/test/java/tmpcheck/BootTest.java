package tmpcheck;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.RouteClassScan;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class BootTest {
    @Test
    public void boots() {
        assertNotNull(RuntimeEnvironment.getApplication());
        System.out.println("APP " + RuntimeEnvironment.getApplication().getClass() + " firebase=" + com.google.firebase.FirebaseApp.getApps(null) + " opts=" + com.google.firebase.FirebaseOptions.fromResource(RuntimeEnvironment.getApplication()));
    }
}
