package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;

import org.json.JSONObject;

/**
 * Developer switches delivered through Firebase Remote Config (the world common config JSON),
 * kept in storage so they apply from the next start on before Remote Config answers.
 */
public final class FirebaseDeveloperConfig {

    private static final String KEY_SAMPLING_SWITCH = "samplingSwitch";

    private FirebaseDeveloperConfig() {
    }

    /**
     * Stores the latest config JSON; empty input is ignored.
     */
    public static void updateConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        KidsSpUtil.set(SpKey.FirebaseDeveloperConfig, configJson);
    }

    /**
     * The stored "samplingSwitch" (network sampling reports); false when absent.
     */
    public static boolean isSamplingSwitchFromSp() {
        String json = (String) KidsSpUtil.get(SpKey.FirebaseDeveloperConfig);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            return new JSONObject(json).optBoolean(KEY_SAMPLING_SWITCH, false);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }
}
