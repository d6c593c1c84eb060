/*
 * Checks that every generated view binding in four plugin packages can inflate its layout against
 * an AppCompat activity themed with AppTheme. The stub server runs once for the whole class. The
 * test lists the compiled classes under target/classes, loads each one whose name ends in Binding,
 * and calls its static inflate method by reflection. Each failure is reduced to its deepest cause
 * and collected, so a single run reports all broken bindings together with a count.
 */
package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every view binding inflates its layout and finds each view it binds (src/main/res is generated for them). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class BindingsInflateTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    public void everyBindingInflatesAndBinds() throws Exception {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Layouts are inflated with this activity as their context, so any theme attributes they
        // reference resolve from AppTheme.
        activity.setTheme(com.ralbetec.jalnoren.world.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (String pkg : new String[] {"adbase", "color", "googlesubscribe", "webview"}) {
            // The path is relative to the JVM's working directory, so the test must run from the
            // module root after the classes are compiled.
            File dir = new File("target/classes/com/jalnoren/plugin/" + pkg + "/databinding");
            for (String name : dir.list()) {
                // This also skips nested classes, since "FooBinding$1.class" does not end in
                // "Binding.class".
                if (!name.endsWith("Binding.class")) continue;
                Class<?> cls = Class.forName("com.jalnoren.plugin." + pkg + ".databinding." + name.replace(".class", ""));
                count++;
                try {
                    try {
                        // The parent FrameLayout lets layout params resolve, and false keeps the
                        // view detached from it.
                        cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, new FrameLayout(activity), false);
                    } catch (NoSuchMethodException merge) {
                        // View binding gives layouts with a merge root only this two-argument
                        // form, because they must be inflated into a parent.
                        Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                        m.invoke(null, inflater, new FrameLayout(activity));
                    }
                } catch (InvocationTargetException e) {
                    Throwable c = e.getCause();
                    while (c.getCause() != null) c = c.getCause();
                    failed.add(cls.getSimpleName() + ": " + c);
                }
            }
        }
        // The minimum count stops an empty or wrong directory from passing the test with zero
        // failures.
        assertTrue("bindings found: " + count, count >= 140);
        assertTrue(failed.size() + " of " + count + " failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
