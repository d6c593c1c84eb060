package com.jalnoren.service.api.verify;

import android.app.Activity;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

/**
 * Google UMP consent plugin ("/Plugin_Ad_Ump/Ump").
 */
public interface IUmp extends IARouteBaseProvider {

    boolean isSupported();

    void requestConsentInfoUpdate(Activity activity);

    /**
     * Whether consent allows requesting ads.
     */
    boolean canRequestAd();

    boolean isPrivacySettingsButtonEnabled();

    void showPrivacyOptionsForm(Activity activity);

    void reset();

    /**
     * @return whether the consent form was shown
     */
    boolean showUmp(Activity activity);
}
