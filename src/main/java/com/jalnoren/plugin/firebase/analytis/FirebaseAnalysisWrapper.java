/*
 * Sends string-keyed analytics events to Firebase Analytics through a lazily created singleton.
 * The private constructor gets the Firebase instance. When the app instance id arrives, it passes
 * the id to AiolosAnalysisManager on the IPC single-thread executor. sendEvent drops an event when
 * Firebase was not obtained or when the name or the map is empty. Otherwise it builds a Bundle on
 * the analysis executor and logs it.
 */
package com.jalnoren.plugin.firebase.analytis;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugins.interfaces.IFirebaseAnalysis;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FirebaseAnalysisWrapper implements IFirebaseAnalysis {

    private FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseAnalysisWrapper get() {
        return InstanceHolder.getInstance();
    }

    /**
     * Initialization-on-demand holder: INSTANCE is built the first time get() touches this class.
     * JVM class initialization runs that creation once, without explicit locking.
     */
    private static class InstanceHolder {

        private final static FirebaseAnalysisWrapper INSTANCE = new FirebaseAnalysisWrapper();

        static FirebaseAnalysisWrapper getInstance() {
            return INSTANCE;
        }

    }

    @Override
    public void sendEvent(@NotNull String eventName, @NotNull Map<String, String> params) {
        // mFirebaseAnalytics stays null if getInstance threw in the constructor, so every event is
        // dropped in that case.
        if (mFirebaseAnalytics == null || TextUtils.isEmpty(eventName) || params.isEmpty()) {
            return;
        }
        Set<String> names = params.keySet();
        // The lambda reads params later on the analysis thread, so changes the caller makes to the
        // map after this call can appear in the logged bundle.
        KidsThreadUtil.executeAnalysis(() -> {
            Bundle bundle = new Bundle();
            for (String name : names) {
                // Entries with an empty key or an empty value are skipped. For example,
                // {"a":"1","b":""} logs a bundle holding only a=1. If every entry is skipped, an
                // empty bundle is still logged.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String value = params.get(name);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                bundle.putString(name, value);
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);
            KidsLogUtil.i(KidsLogTag.ANALYTICS, "【Firebase统计】Event={id=%s;param=%s}", eventName, bundle);
        });
    }

    private FirebaseAnalysisWrapper() {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(BBHelper.getAppContext());
            mFirebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String appInstanceId) {
                    KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.IPC, () -> {
                        AiolosAnalysisManager.getInstance().setGoogleAppInstanceId(appInstanceId);
                    });
                }
            });
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

}
