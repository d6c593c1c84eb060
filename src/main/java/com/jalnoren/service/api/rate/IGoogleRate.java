package com.jalnoren.service.api.rate;

import android.app.Activity;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

/**
 * Google Play in-app review plugin ("/Plugin_GoogleRate/GoogleRate").
 */
public interface IGoogleRate extends IARouteBaseProvider {

    /**
     * Shows the review flow over the activity.
     */
    void show(Activity activity);
}
