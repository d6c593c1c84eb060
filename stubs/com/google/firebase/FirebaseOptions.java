// Stand-in for Firebase (com.google.firebase.FirebaseOptions): app options read from the
// google-services string resources of the app.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;
    private final String projectId;
    private final String gcmSenderId;
    private final String storageBucket;

    private FirebaseOptions(String applicationId, String apiKey, String projectId, String gcmSenderId, String storageBucket) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.projectId = projectId;
        this.gcmSenderId = gcmSenderId;
        this.storageBucket = storageBucket;
    }

    private static String string(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    /** Null when the app has no google_app_id string. */
    public static FirebaseOptions fromResource(Context context) {
        String appId = string(context, "google_app_id");
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        // Five google-services strings are read; the library also reads firebase_database_url and
        // ga_trackingId, for which this stub keeps nothing.
        return new FirebaseOptions(appId, string(context, "google_api_key"), string(context, "project_id"),
                string(context, "gcm_defaultSenderId"), string(context, "google_storage_bucket"));
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }
}
