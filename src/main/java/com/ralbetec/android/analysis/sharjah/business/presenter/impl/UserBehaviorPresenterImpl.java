/*
 * Uploads stored user-behavior events to the server in two flows, each guarded by its own key in
 * ProcessControl's status map. In the batch flow, upLoadUserBehavior takes the key and reads rows
 * from SharjahDBManager. When asked, it drops and deletes rows that fail the age rule. It sorts
 * the rest by creation time, splits them into batches of the configured size and sends all batches
 * at once. pendingBatchCount counts outstanding replies, so only the last one runs
 * taskProcessFinish. That method clears the key and fires the optional listener. The immediate
 * flow sends one event right away, or writes it to the database when it cannot be sent.
 */
package com.ralbetec.android.analysis.sharjah.business.presenter.impl;

import android.text.TextUtils;

import com.ralbetec.android.analysis.helper.SharjahAssistHelper;
import com.ralbetec.android.analysis.sharjah.BBSharjahAnalysis;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.android.analysis.sharjah.business.model.UserBehaviorModel;
import com.ralbetec.android.analysis.sharjah.business.presenter.IOnceRequestOverStatusCallBack;
import com.ralbetec.android.analysis.sharjah.business.presenter.IUserBehaviorPresenter;
import com.ralbetec.android.analysis.sharjah.db.SharjahDBManager;
import com.ralbetec.android.analysis.sharjah.util.ProcessControl;
import com.ralbetec.android.analysis.sharjah.util.SharjahUtil;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.db.interfaces.QueryResultListener;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UserBehaviorPresenterImpl implements IUserBehaviorPresenter {
    /**
     * Optional listener, may be null. It is notified each time a batch run ends through
     * taskProcessFinish.
     */
    private IOnceRequestOverStatusCallBack iOnceRequestOverStatusCallBack;
    private static final int MAX_RETRY_COUNT = 3;       //最大重拾次数
    /**
     * Counts down rejected calls to upLoadUserBehavior. It is reset to MAX_RETRY_COUNT only after
     * a forced release, not when the key is granted.
     */
    private int retryProcessCount = MAX_RETRY_COUNT;
    /**
     * Batches of the current run still waiting for a reply.
     */
    private final AtomicInteger pendingBatchCount = new AtomicInteger();

    /**
     * Separate model instances serve the batch flow and the single-event immediate flow.
     */
    private UserBehaviorModel userBehaviorModel = new UserBehaviorModel();
    private UserBehaviorModel userBehaviorImmediatelyModel = new UserBehaviorModel();
    //锁定的流程名称
    private static final String PROCESS_NAME = "com.ralbetec.android.analysis.sharjah.business.presenter.impl.UserBehaviorPresenterImpl";
    /**
     * Independent of PROCESS_NAME, so an immediate send and a batch run do not block each other.
     */
    private static final String IMMEDIATE_PROCESS_NAME = "Immediately_upload";

    private void checkLocalDB(final boolean isCheckDataTime) {
        //判断本地数据库情况(条数以及时间约束)
        if (isCheckDataTime && SharjahUtil.getInstance().checkDBTableRowsCountValidityRule()) {
            L.e("bb_sharjah", "24小时内有累计数据达到200条到数据");
            taskProcessFinish();
            return;
        }

        // Rows arrive asynchronously through the listener. The key stays set until this callback
        // leads to taskProcessFinish.
        SharjahDBManager.getInstance().getUserBehaviorEntryListForSubsection(new QueryResultListener<UserBehaviorEntry>() {

            @Override
            public void onQueryResult(List<UserBehaviorEntry> tabLogMessageEntryList) {

                if (tabLogMessageEntryList == null || tabLogMessageEntryList.isEmpty()) {
                    taskProcessFinish();
                    return;
                }

                if (!tabLogMessageEntryList.isEmpty()) {
                    CopyOnWriteArrayList<UserBehaviorEntry> upLoadList = new CopyOnWriteArrayList<>();

                    // Each row's createDate is tested by checkDataValidityTimeRule. For example,
                    // with 5 rows of which 2 fail, 3 are uploaded and 2 are deleted asynchronously
                    // and never sent.
                    if (isCheckDataTime) {
                        List<UserBehaviorEntry> outRangeDataList = new ArrayList<>();
                        //进行时间检测逻辑，如果都通过再去申请list,如果错误会删除对应的数据
                        for (UserBehaviorEntry userBehaviorEntry : tabLogMessageEntryList) {
                            if (SharjahUtil.getInstance().checkDataValidityTimeRule(userBehaviorEntry.getCreateDate())) {
                                upLoadList.add(userBehaviorEntry);

                            } else {
                                outRangeDataList.add(userBehaviorEntry);
                            }
                        }

                        if (!outRangeDataList.isEmpty()) {
                            //有需要删除的过期数据
                            SharjahDBManager.getInstance().asynDeleteTransactionForUserBehaviorInfo(outRangeDataList);
                        }
                    } else {
                        //未掉起或者主动请求不做时间限制
                        upLoadList.addAll(tabLogMessageEntryList);
                    }

                    //批量分存上报
                    batchDataUpload(upLoadList, isCheckDataTime);

                }
            }

        });
    }

    /**
     * 批量上报，分割数据
     */
    private void batchDataUpload(final CopyOnWriteArrayList<UserBehaviorEntry> upLoadList, boolean checkLimitUpdate) {

        // Reached for example when every row failed the age rule. Ending here still releases the
        // key.
        if (upLoadList == null || upLoadList.isEmpty()) {
            //任务完成
            taskProcessFinish();
            return;
        }

        // In debug mode every entry is logged as JSON before sorting and splitting.
        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isDebugMode()) {
            for (int i = 0; i < upLoadList.size(); i++) {
                UserBehaviorEntry userBehaviorEntry = upLoadList.get(i);
                L.e("bb_sharjah", "上报事件数据 ：" + GsonUtils.toJson(userBehaviorEntry));
            }
        }

        // Sorting and slicing happen on a plain ArrayList copy, leaving upLoadList untouched.
        List<UserBehaviorEntry> datatList = new ArrayList<>();
        datatList.addAll(upLoadList);

        //将数组按照时间排序
        collectionSort(datatList);

        //分割数据
        int everyUploadMaxNum = BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().getAnalyticeOnceUploadMaxNum();   //一次最大上报数据量
        // Ceiling division gives the batch count. With 450 entries and a maximum of 200, (450 +
        // 199) / 200 = 3. It is set before any send, so an early reply cannot drive the count to
        // zero while batches remain. The maximum must be positive, or this division throws.
        pendingBatchCount.set((datatList.size() + everyUploadMaxNum - 1) / everyUploadMaxNum);

        //分割数据
        //循环遍历出中间度的list
        for (int i = 0; i < datatList.size(); i += everyUploadMaxNum) {
            // Each batch gets its own list because subList is only a view of datatList. The reply
            // callback later clears this list, which then affects neither datatList nor other
            // batches.
            List<UserBehaviorEntry> everyUploadList = new ArrayList<>();

            List<UserBehaviorEntry> indexListInfo;

            if (i + everyUploadMaxNum < datatList.size()) {
                indexListInfo = datatList.subList(i, i + everyUploadMaxNum);

            } else {
                indexListInfo = datatList.subList(i, datatList.size());
            }

            if (indexListInfo == null || indexListInfo.isEmpty()) {
                continue;
            }

            everyUploadList.clear();
            //将数据赋值给分列数组，上报
            everyUploadList.addAll(indexListInfo);

            // Batches are sent without waiting for each other. Only the last reply calls
            // taskProcessFinish, so the callback fires once per run.
            uploadBehaviorData(everyUploadList);
        }
    }

    /**
     * 事件排列
     */
    private void collectionSort(List<UserBehaviorEntry> sortList) {
        // Orders ascending by createDate with null entries last, so each batch holds consecutive
        // events, oldest first.
        Collections.sort(sortList, new Comparator<UserBehaviorEntry>() {
            @Override
            public int compare(UserBehaviorEntry behaviorEntry, UserBehaviorEntry t1) {

                if (behaviorEntry == null && t1 == null) {
                    return 0;
                }

                if (behaviorEntry == null) {
                    return 1;
                }

                if (t1 == null) {
                    return -1;
                }

                if (behaviorEntry.getCreateDate() - t1.getCreateDate() > 0) {
                    return 1;
                } else if (behaviorEntry.getCreateDate() - t1.getCreateDate() < 0) {
                    return -1;
                }
                return 0;
            }

        });
    }

    /**
     * 每次的流程请求结束，并移除指定任务在map中的状态
     */
    private void taskProcessFinish() {
        // Every exit of a batch run ends here: the precheck, an empty query, an empty upload list,
        // the last batch reply, or a forced release after repeated rejections.
        ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, false);

        if (iOnceRequestOverStatusCallBack != null) {
            iOnceRequestOverStatusCallBack.onceRequestOverStatusCallBack();
        }
    }

    public void setiOnceRequestOverStatusCallBack(IOnceRequestOverStatusCallBack iOnceRequestOverStatusCallBack) {
        this.iOnceRequestOverStatusCallBack = iOnceRequestOverStatusCallBack;
    }

    @Override
    public void upLoadUserBehavior(final boolean isCheckDataTime) {
        // When the key is free it is taken. Otherwise the call only counts a rejection.
        if (!ProcessControl.getDefault().isRejectProcess(PROCESS_NAME)) {
            //上锁
            ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, true);
            //判断是否初始化过设备服务器
            if (TextUtils.isEmpty(SharjahAssistHelper.getDeviceInitInfo())) {
                // Without device init info nothing is read from the database and the run ends at
                // once.
                taskProcessFinish();
                return;
            }

            checkLocalDB(isCheckDataTime);

        } else {
            // Starting from 3, the third rejected call brings this to 0. That forces
            // taskProcessFinish, which clears the key and notifies the listener, then restores 3.
            retryProcessCount--;
            if (retryProcessCount <= 0) {
                //重拾算法次数完毕
                L.e("bb_sharjah", "多次请求被拒绝，网络堵塞或者被锁定了，主动释放锁");
                taskProcessFinish();
                //释放之后，恢复重拾次数
                retryProcessCount = MAX_RETRY_COUNT;
            }
        }


    }


    /**
     * 上报事件
     */
    private void uploadBehaviorData(final List<UserBehaviorEntry> userBehaviorEntryList) {
        L.e("bb_sharjah", "数据上报");
        //putProcessMap true
        ProcessControl.getDefault().putProcessStatusToMap(PROCESS_NAME, true);

        // newThread gives each batch request and its reply a fresh thread, so replies can overlap.
        // That is why the pending count is an AtomicInteger.
        userBehaviorModel.userBehavior(userBehaviorEntryList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<BaseResponse<UserBehaviorEntry>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<UserBehaviorEntry> userBehaviorEntryBaseResponse) {
                        L.e("bb_sharjah", "userBehaviorPresenterImpl数据提交状态：" + userBehaviorEntryBaseResponse.isSuccess());
                        if (userBehaviorEntryBaseResponse.isSuccess()) {
                            //提交成功，删除本地数据库数据,本地数组里数据
                            if (userBehaviorEntryList != null) {
                                // Only rows of a successful batch are deleted. A failed batch
                                // stays in the database for a later run.
                                SharjahDBManager.getInstance().deleteTransactionForUserBehaviorInfo(userBehaviorEntryList);
                            }
                        }

                        if (userBehaviorEntryList != null && !userBehaviorEntryList.isEmpty()) {
                            // Clears only this batch's own copy, not datatList.
                            userBehaviorEntryList.clear();
                        }

                        //防锁机制
                        if (pendingBatchCount.decrementAndGet() <= 0) {
                            taskProcessFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("bb_sharjah", "userBehaviorPresenterImpl数据onError：" + String.valueOf(e.getMessage()).toLowerCase());
                        //防锁机制
                        if (pendingBatchCount.decrementAndGet() <= 0) {
                            // Errors decrement too, so a failed batch still counts toward ending
                            // the run.
                            taskProcessFinish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 上报事件
     */
    @Override
    public void upLoadUserBehaviorForImmediately(UserBehaviorEntry userBehaviorEntry) {
        //空数据不处理
        if (userBehaviorEntry == null) {
            return;
        }
        List<UserBehaviorEntry> userBehaviorEntryList = new ArrayList<>();

        userBehaviorEntryList.add(userBehaviorEntry);

        // When the config forces immediate upload, the key is not checked. The event is sent if
        // init info exists, otherwise it is stored.
        if (BBSharjahAnalysis.getAnalysisModuleConfigBuildBean().isForeImmediately()) {
            //判断是否初始化过设备服务器
            if (TextUtils.isEmpty(SharjahAssistHelper.getDeviceInitInfo())) {
                SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(userBehaviorEntryList);
            } else {
                uploadBehaviorDataForImmediately(userBehaviorEntryList);
            }
        } else {
            // Otherwise only one immediate send runs at a time. While the key is set, the event
            // goes to the database for a later batch run.
            if (!ProcessControl.getDefault().isRejectProcess(IMMEDIATE_PROCESS_NAME)) {
                //putProcessMap true
                ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, true);

                //判断是否初始化过设备服务器
                if (TextUtils.isEmpty(SharjahAssistHelper.getDeviceInitInfo())) {
                    //putProcessMap False
                    ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, false);

                    SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(userBehaviorEntryList);
                } else {
                    uploadBehaviorDataForImmediately(userBehaviorEntryList);
                }

            } else {
                SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(userBehaviorEntryList);
            }
        }
    }


    /**
     * 上报事件
     */
    private void uploadBehaviorDataForImmediately(final List<UserBehaviorEntry> userBehaviorEntryList) {
        L.e("bb_sharjah", "立即数据上报");
        //putProcessMap true
        ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, true);

        userBehaviorImmediatelyModel.userBehavior(userBehaviorEntryList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<UserBehaviorEntry>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<UserBehaviorEntry> userBehaviorEntryBaseResponse) {
                        L.e("bb_sharjah", "立即上报，userBehaviorPresenterImpl数据提交状态：" + userBehaviorEntryBaseResponse.isSuccess());
                        // Both branches unlock. A failed reply saves the record to the DB, like
                        // onError.
                        if (userBehaviorEntryBaseResponse.isSuccess()) {
                            //prcessedMap false
                            ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, false);
                        } else {
                            //prcessedMap false
                            ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, false);
                            if (userBehaviorEntryList != null && !userBehaviorEntryList.isEmpty()) {
                                SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(userBehaviorEntryList);
                            }
                        }

                        // The list is inserted before it is cleared, so a failed reply stores the
                        // event.
                        if (userBehaviorEntryList != null && !userBehaviorEntryList.isEmpty()) {
                            userBehaviorEntryList.clear();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into text, so toLowerCase cannot
                        // fail on it.
                        L.e("bb_sharjah", "立即上报，userBehaviorPresenterImpl数据onError：" + String.valueOf(e.getMessage()).toLowerCase());
                        //prcessedMap false
                        ProcessControl.getDefault().putProcessStatusToMap(IMMEDIATE_PROCESS_NAME, false);
                        //网络错误也是需要上报店库的
                        if (userBehaviorEntryList != null && !userBehaviorEntryList.isEmpty()) {
                            // An error stores the event just as a failed reply does, so it can be
                            // sent later by a batch run.
                            SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(userBehaviorEntryList);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
