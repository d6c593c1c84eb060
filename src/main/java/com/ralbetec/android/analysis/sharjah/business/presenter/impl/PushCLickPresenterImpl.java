/*
 * Reports a single push-click event to the server for a push plan ID. A named entry in
 * ProcessControl's shared status map guards it, so a call that ProcessControl rejects is dropped.
 * pushClick checks the ID, sets the entry and stores the ID. It then submits only when device init
 * info is non-empty. retry resends the stored ID. The request and its reply run on the io
 * scheduler, and any reply or error clears the entry. A successful reply also empties the stored
 * ID, so a later retry does nothing.
 */
package com.ralbetec.android.analysis.sharjah.business.presenter.impl;

import android.text.TextUtils;

import com.ralbetec.android.analysis.helper.SharjahAssistHelper;
import com.ralbetec.android.analysis.sharjah.bean.PushClickEntry;
import com.ralbetec.android.analysis.sharjah.business.model.PushClickModel;
import com.ralbetec.android.analysis.sharjah.business.presenter.IPushClickPresenter;
import com.ralbetec.android.analysis.sharjah.util.ProcessControl;
import com.ralbetec.android.base.util.L;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description :  推送点击presenter实现
 */
public class PushCLickPresenterImpl implements IPushClickPresenter {

    /**
     * Written on the caller's thread and emptied from the io callback thread, hence volatile. It
     * holds the last accepted ID for retry.
     */
    private volatile String mPushPlanID;

    /**
     * Key for this flow in ProcessControl's status map. The same string sets and clears the entry.
     */
    private static final String PROCESS_NAME = "com.ralbetec.android.analysis.sharjah.business.presenter.impl.PushCLickPresenterImpl";

    private PushClickModel pushClickModel = new PushClickModel();

    @Override
    public void pushClick(final String pushPlanID) {
        //拦截非法请求
        if (TextUtils.isEmpty(pushPlanID)) {
            return;
        }

        // A true result ends the call before the stored ID changes.
        if (ProcessControl.getDefault().isRejectProcess(PROCESS_NAME)) {
            //拦截请求
            return;
        }
        //上锁
        ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, true);

        // Stored before the init-info check, so retry can still send it once device init info
        // exists.
        this.mPushPlanID = pushPlanID;

        if (!TextUtils.isEmpty(SharjahAssistHelper.getDeviceInitInfo())) {
            submitPushClickInfo(pushPlanID);
        }

    }

    /**
     * Resends whatever ID is stored. An empty or null value, as after a successful reply, returns
     * without a request.
     */
    public void retry() {
        if (TextUtils.isEmpty(mPushPlanID)) {
            return;
        }
        submitPushClickInfo(mPushPlanID);
    }

    /**
     * 提交推送点击信息
     */
    private void submitPushClickInfo(String pushPlanID) {

        pushClickModel.sumbitPushClick(pushPlanID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<PushClickEntry>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<PushClickEntry> pushClickEntryBaseResponse) {
                        if (pushClickEntryBaseResponse.isSuccess()) {
                            L.i("bb_sharjah", "PushCLickPresenterImpl数据提交完成");
                            //提交成功，清空当前缓存信息
                            cleanData();
                        }

                        // Runs for failed responses too, so the entry is cleared whatever
                        // isSuccess says. On failure the ID stays stored for retry.
                        ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, false);
                        L.i("bb_sharjah", "PushCLickPresenterImpl数据onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 清空当前缓存信息，
     */
    private void cleanData() {
        mPushPlanID = "";
    }
}
