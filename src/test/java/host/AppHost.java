package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app the way Android would under Robolectric: the launcher intent from the manifest,
 * then every activity the app starts, with the main looper and clock running.
 */
public final class AppHost {

    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private static Application tracked;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's MAIN/LAUNCHER activity, as a user who allows notifications. */
    public Activity launch(Intent extra) throws Exception {
        Application app = app();
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) {
            intent.putExtras(extra);
            intent.setData(extra.getData());
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        // AppInit is a process singleton: after an earlier test in this JVM ran the start, it no
        // longer registers its activity tracking on this test's new Application, so do it here.
        Application app = app();
        com.ralbetec.jalnoren.AppInit init = com.ralbetec.jalnoren.AppInit.getInstance(app);
        if (init.hasInit() && tracked != app) app.registerActivityLifecycleCallbacks(init);
        tracked = app;
        // A phone's data partition has free space (8 of 32 GB, in 4 KB blocks); the app skips saves when it has none.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 2 << 20, 2 << 20);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As Android does: the page in front (even if it is finishing) is paused first, then stopped.
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> c : started) {
            if (!c.get().isDestroyed() && !covered.contains(c.get())) below = c;
        }
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        if (below != null) covered.add(below.stop().get());
        System.out.println("[start] reached " + cls.getName());
        return c.get();
    }

    /** Runs the main looper and the clock in steps until an activity matching the test is resumed. */
    public Activity runUntil(Predicate<Activity> done, Duration max) throws Exception {
        return runUntil(done, max, 50);
    }

    /** As above, advancing the fake clock stepMillis per step (10 keeps it near real time, for server races). */
    public Activity runUntil(Predicate<Activity> done, Duration max, long stepMillis) throws Exception {
        long steps = max.toMillis() / stepMillis;
        for (long i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(stepMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            settle();
            Activity top = top();
            if (top != null) {
                playVideos(top.getWindow().getDecorView());
            }
            if (top != null && done.test(top)) {
                shadowOf(Looper.getMainLooper()).idle();
                return top;
            }
            Thread.sleep(10); // lets worker threads (real ones) keep pace with the fake clock
        }
        return null;
    }

    private final Set<VideoView> played = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * The device's part for video: a VideoView given a path plays it. Robolectric's VideoView
     * decodes nothing, so a file that isn't there (or is empty) fails as the device's player
     * would, and a real file is reported prepared and then complete.
     */
    private void playVideos(View v) {
        if (v instanceof VideoView) {
            ShadowVideoView shadow = shadowOf((VideoView) v);
            String path = shadow.getVideoPath();
            if (path != null && v.isAttachedToWindow() && played.add((VideoView) v)) {
                MediaPlayer mp = new MediaPlayer();
                File file = new File(path);
                if (!file.isFile() || file.length() == 0) {
                    if (shadow.getOnErrorListener() != null) {
                        shadow.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                } else {
                    if (shadow.getOnPreparedListener() != null) {
                        shadow.getOnPreparedListener().onPrepared(mp);
                    }
                    if (shadow.getOnCompletionListener() != null) {
                        shadow.getOnCompletionListener().onCompletion(mp);
                    }
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                playVideos(g.getChildAt(i));
            }
        }
    }

    private final Set<Activity> covered = Collections.newSetFromMap(new WeakHashMap<>());

    /** A finished page is paused, the page it uncovers restarts and resumes, then the finished one is stopped and destroyed (a covered one is already stopped). */
    private void settle() {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            if (a.isDestroyed()) continue;
            if (!a.isFinishing()) {
                top = c;
            } else if (covered.remove(a)) {
                c.destroy();
            } else {
                finished.add(c.pause());
            }
        }
        if (top != null && covered.remove(top.get())) top.restart().resume();
        for (ActivityController<? extends Activity> c : finished) c.stop().destroy();
    }

    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * A finger's touch: ACTION_DOWN then ACTION_UP at the view's centre, dispatched to the root view
     * of the window that shows it, then the main looper idles. A covered, 0x0 or off-screen view
     * doesn't get it (the assertion says why when it can be seen).
     */
    public static void tap(View v) {
        drag(v, 0, 0, 1);
    }

    /** A finger put down at the view's centre, moved by (dx, dy) in steps, and lifted, as in tap. */
    public static void drag(View v, float dx, float dy, int steps) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("not tappable: " + v + " shown=" + v.isShown() + " size=" + v.getWidth() + "x" + v.getHeight());
        }
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("off screen: " + v + " at " + x + "," + y);
        }
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i < steps; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        if (steps > 1) ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] saved " + out.getPath());
        return out;
    }
}
