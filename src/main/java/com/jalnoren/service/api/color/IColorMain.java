/*
 * Contract for the Color route plugin: test work scheduling, opening the main Activity, supplying
 * an OkHttp Interceptor, a rate prompt, and submitting app permissions.
 */
package com.jalnoren.service.api.color;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import okhttp3.Interceptor;

public interface IColorMain {

    void testScheduleWork(boolean force);

    boolean gotoMainActivity(Activity activity);

    Interceptor getDataCheckInterceptor();

    void showRate(String source);

    /**
     * 提交应用的权限
     */
    void submitAppRight(@NonNull List<String> list);
}
