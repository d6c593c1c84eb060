package jobs.update;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Google Play's in-app update: a device asks the Play Store app, which
 * Robolectric doesn't have. This hands out the library's own FakeAppUpdateManager instead, one
 * store per test (the test says what the store offers).
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayStoreStandIn {

    static FakeAppUpdateManager store;

    @Implementation
    public static AppUpdateManager create(Context context) {
        if (store == null) {
            store = new FakeAppUpdateManager(context);
        }
        return store;
    }
}
