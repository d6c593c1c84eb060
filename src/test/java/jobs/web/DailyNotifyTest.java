/*
 * Checks two background jobs under Robolectric, with the stub server running for the whole class.
 * The first test saves a drawing record, lets the theme work handler schedule its work, and waits
 * until WorkManager lists it. It then builds that worker by hand from WorkManager's own factory
 * and executors, runs it, and inspects the one posted notification and where its tap leads. The
 * second test backdates the install time and checks which launcher alias the alias manager leaves
 * enabled.
 */
package jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.work.ActivityAliasManager;
import com.ralbetec.jalnoren.color.work.NotifyPeriodicWorker;
import com.ralbetec.jalnoren.color.work.ThemeWorkHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import host.RouteClassScan;

/** Daily notification: the schedule, the worker's notification and its tap target; the launcher alias rule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteClassScan.class)
public class DailyNotifyTest {
    @BeforeClass
    public static void up() throws Exception {
        stubserver.StubServer.start(0);
    }

    @AfterClass
    public static void down() {
        stubserver.StubServer.stop();
    }

    @Test
    public void scheduledWorkerNotifiesWithThemeLinkToSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On API levels that need this runtime permission, the worker's notification would
        // otherwise be refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // A real 64x96 PNG is written so that the saved record's preview path names an existing,
        // decodable image.
        File preview = new File(app.getFilesDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(preview)) {
            Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The theme id "theme7" given here is the one the notification's tap link must carry at
        // the end.
        DrawRecordManager.Companion.getInstance().handleSaveDrawRecord("theme7",
                new CanvasRecordBean("draw7", Collections.emptyList(), null, 0.3f, 0L, 0L), preview.getPath(), "");

        ThemeWorkHandler.createScheduleTask(true);
        List<WorkInfo> infos = Collections.emptyList();
        // This polls up to 100 times at 50 ms, about 5 seconds, because scheduling may finish
        // asynchronously. getInstance is called only after isInitialized is true, since it can
        // throw before WorkManager is set up.
        for (int i = 0; i < 100 && infos.isEmpty(); i++) {
            Thread.sleep(50);
            if (WorkManager.isInitialized()) {
                infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("theme_open_work_name").get();
            }
        }
        // Exactly one work item must exist under the unique name, so a repeated schedule would
        // fail here.
        assertEquals(1, infos.size());

        // The worker as WorkManager builds it: its factory, executors and the scheduled id.
        WorkManagerImpl wm = (WorkManagerImpl) WorkManager.getInstance(app);
        // The parameters carry the scheduled work's id, empty input, no tags, run attempt and
        // generation 0, and null progress and foreground updaters.
        WorkerParameters params = new WorkerParameters(infos.get(0).getId(), androidx.work.Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0,
                wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(),
                wm.getConfiguration().getWorkerFactory(), null, null);
        // The app has gone to the background (the worker skips while it is in front).
        android.app.ActivityManager.RunningAppProcessInfo proc = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        proc.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The ActivityManager's process list is replaced with only this cached entry, so the
        // worker's foreground check sees the app in the background.
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(proc));
        // The configured factory is tried first, and if it returns null the worker class is built
        // by reflection.
        ListenableWorker worker = wm.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, NotifyPeriodicWorker.class.getName(), params);
        // This waits up to 20 seconds for the worker's future, and the test fails on a timeout or
        // on any non-success result.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get(20, TimeUnit.SECONDS));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The saved intent is the one wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.ralbetec.jalnoren.SplashAct", tap.getComponent().getClassName());
        // The query holds percent-encoded JSON, so it is decoded first to allow matching the
        // quoted themeId pair.
        String link = android.net.Uri.decode(tap.getData().toString());
        assertTrue(link, link.startsWith("jalnoren://princess/openMain?") && link.contains("\"themeId\":\"theme7\""));
    }

    @Test
    public void launcherAliasFollowsDaysSinceInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is edited so the install appears eight days old, the
        // age this alias check runs against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        ActivityAliasManager.INSTANCE.checkAndChangeIcon();
        PackageManager pm = app.getPackageManager();
        // At that age the third splash alias is enabled and the default splash alias is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, "com.ralbetec.jalnoren.SplashAct3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, "com.ralbetec.jalnoren.SplashAct")));
    }
}
