// Stand-in for Google UMP (com.google.android.ump.UserMessagingPlatform). The stand-in's region
// needs no consent: an info update records NOT_REQUIRED (kept in SharedPreferences until reset()),
// no consent form is ever available, and the form calls answer on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static ConsentInformationImpl consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformationImpl(context.getApplicationContext()
                    .getSharedPreferences("ump_standin", Context.MODE_PRIVATE));
        }
        return consentInformation;
    }

    /** No form is required, so the listener is told at once, without an error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The listener call is posted to the main looper, so it runs after this method returns;
        // the library instead shows a consent form first whenever one is required.
        main.post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        main.post(() -> listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required.")));
    }

    private static final class ConsentInformationImpl implements ConsentInformation {
        private final SharedPreferences prefs;

        ConsentInformationImpl(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Every update stores NOT_REQUIRED whatever the parameters and onFailure is never
            // called, whereas the library asks the consent server and can report REQUIRED or fail.
            prefs.edit().putInt("consent_status", ConsentStatus.NOT_REQUIRED).apply();
            main.post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return prefs.getInt("consent_status", ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return getConsentStatus() == ConsentStatus.UNKNOWN
                    ? PrivacyOptionsRequirementStatus.UNKNOWN : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            int status = getConsentStatus();
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() {
            prefs.edit().clear().apply();
        }
    }
}
