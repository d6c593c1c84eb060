/*
 * Keeps entries that carry an event code in an in-memory list. Each flush sends every entry one by
 * one through the presenter's immediate upload. uploadRecodeInfo flushes exactly as
 * coerceUploadReport does.
 */
package com.ralbetec.android.analysis.sharjah.logic;

import android.text.TextUtils;

import com.ralbetec.android.analysis.sharjah.BusinessLogicManager;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Development history: the user's events (records with an event code), collected and uploaded
 * together when the app leaves the foreground.
 */
public class UserDevelopmentHistroyAnalyticsLogic extends BaseLogic {
    private final List<UserBehaviorEntry> history = new ArrayList<>();

    public synchronized void syncFilterDevelopmentHistoryToList(UserBehaviorEntry bean, String eventType) {
        // Entries with a null or empty event code are dropped without being tagged.
        if (bean != null && !TextUtils.isEmpty(bean.getEventCode())) {
            bean.setEventType(eventType);
            history.add(bean);
        }
    }

    @Override
    public void uploadRecodeInfo() {
        coerceUploadReport();
    }

    @Override
    public void coerceUploadReport() {
        List<UserBehaviorEntry> entries;
        // The list is swapped out under the lock and uploaded outside it, so entries added during
        // the upload wait for the next flush.
        synchronized (this) {
            entries = new ArrayList<>(history);
            history.clear();
        }
        for (UserBehaviorEntry entry : entries) {
            BusinessLogicManager.getInstance().userBehaviorPresenter().upLoadUserBehaviorForImmediately(entry);
        }
    }
}
