/*
 * Asks Google Play's in-app review API for a review flow and launches it on the given activity,
 * logging each outcome. The three lifecycle methods pass this provider to ARouteProviderHelper for
 * setup, readiness and teardown. show creates a ReviewManager, writes a shared-preference flag,
 * and requests ReviewInfo asynchronously; the flow is launched only from that request's completion
 * callback.
 */
package com.jalnoren.plugin.googlerate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.service.api.rate.IGoogleRate;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.arouter.helper.ARouteProviderHelper;

@Route(path = "/Plugin_GoogleRate/GoogleRate")
public class PluginGoogleRate implements IGoogleRate {

    @Override
    public void init(Context context) {
        ARouteProviderHelper.initProvider(this, context);
    }

    @Override
    public void permissionAgreeInit() {
        ARouteProviderHelper.onProviderReady(this);
    }

    @Override
    public void release() {
        ARouteProviderHelper.releaseProvider(this);
    }

    @Override
    public void show(Activity activity) {

        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The flag is written as soon as the request starts, before any result, so it marks an
        // attempt and stays set even if the request or the flow later fails.
        KidsSpUtil.set(SpKey.GoogleRate, true);

        // The listener captures both the activity and the manager, because launchReviewFlow must
        // be called on the same manager with the ReviewInfo it returned.
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                try {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // Play does not report whether the user actually left a review, so the
                        // listeners below only log how the flow ended.
                        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                KidsLogUtil.releaseLogI("【谷歌评价】成功");
                            }
                        });
                        // The complete listener runs after either success or failure, so a
                        // finished flow logs twice.
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                KidsLogUtil.releaseLogI("【谷歌评价】完成");
                            }
                        });
                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                KidsLogUtil.releaseLogI("【谷歌评价】异常：" + e.getMessage());
                            }
                        });
                    } else {
                        // There was some problem, log or handle the error code.
                        int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
                        // The cast above expects a ReviewException; any other exception type, or
                        // null, throws there instead, and the catch below handles that.
                        KidsLogUtil.releaseLogI("【谷歌评价】错误：" + reviewErrorCode);
                    }
                } catch (Exception e) {
                    // Any exception in this callback, including one from launching the flow, only
                    // prints a stack trace and goes no further.
                    e.printStackTrace();
                }
            }
        });
    }
}
