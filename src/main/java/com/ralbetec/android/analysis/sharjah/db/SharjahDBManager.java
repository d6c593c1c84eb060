/*
 * Wraps the row store for UserBehaviorEntry. Inserts and deletes run synchronized on the
 * singleton, while the batch read and the async delete run on an IO thread through ThreadUtils.
 * Entries are saved and removed one at a time by their id. Every query reads the whole table and
 * then trims or filters in memory.
 */
package com.ralbetec.android.analysis.sharjah.db;

import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.android.analysis.sharjah.util.SharjahUtil;
import com.ralbetec.android.analysis.sharjah.util.ThreadUtils;
import com.ralbetec.android.db.DatabaseManager;
import com.ralbetec.android.db.IDatabase;
import com.ralbetec.android.db.interfaces.QueryResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored user-behaviour entries waiting for upload (the base row store, table
 * UserBehaviorEntry, keyed by id).
 */
public class SharjahDBManager {
    /**
     * At most this many entries are handed out per query.
     */
    private static final int SUBSECTION_SIZE = 500;
    private static final SharjahDBManager INSTANCE = new SharjahDBManager();

    public static SharjahDBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, not cached, so each operation asks DatabaseManager afresh.
     */
    private IDatabase db() {
        return DatabaseManager.getInstance().getIDatabaseForClass(UserBehaviorEntry.class);
    }

    /**
     * Reads the oldest entries (up to 500) on a worker thread; the result comes back on the main
     * thread.
     */
    public void getUserBehaviorEntryListForSubsection(final QueryResultListener<UserBehaviorEntry> listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<UserBehaviorEntry>>() {
            @Override
            public List<UserBehaviorEntry> doInBackground() {
                List<UserBehaviorEntry> all = db().find(UserBehaviorEntry.class);
                // With more than 500 rows, the first 500 in the order find returns are copied out,
                // e.g. 730 rows give 500 and leave 230 for a later read.
                return all.size() > SUBSECTION_SIZE ? new ArrayList<>(all.subList(0, SUBSECTION_SIZE)) : all;
            }

            @Override
            public void onSuccess(List<UserBehaviorEntry> result) {
                // A null listener is allowed: the read still runs and its result is dropped.
                if (listener != null) {
                    listener.onQueryResult(result);
                }
            }
        });
    }

    public synchronized void insertTransactionForUserBehaviorInfo(List<UserBehaviorEntry> entries) {
        // The loop runs over a snapshot taken on entry, and null items are skipped.
        for (UserBehaviorEntry entry : new ArrayList<>(entries)) {
            if (entry != null) {
                db().save(entry, "id");
            }
        }
    }

    public synchronized void deleteTransactionForUserBehaviorInfo(List<UserBehaviorEntry> entries) {
        for (UserBehaviorEntry entry : new ArrayList<>(entries)) {
            if (entry != null) {
                // Rows are matched by the entry's id alone.
                db().deleteAll(UserBehaviorEntry.class, "id = ?", entry.getId());
            }
        }
    }

    public void asynDeleteTransactionForUserBehaviorInfo(final List<UserBehaviorEntry> entries) {
        // The snapshot is taken on the caller's thread before the task is queued, so the caller
        // may reuse its list at once.
        final List<UserBehaviorEntry> copy = new ArrayList<>(entries);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                deleteTransactionForUserBehaviorInfo(copy);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    /**
     * Drops entries older than seven days.
     */
    public synchronized void deleteUserReportEntryOutsideSevenDay() {
        List<UserBehaviorEntry> old = new ArrayList<>();
        for (UserBehaviorEntry entry : db().find(UserBehaviorEntry.class)) {
            // Entries failing SharjahUtil's validity check on their create date are gathered
            // during the scan and deleted only after it.
            if (!SharjahUtil.getInstance().checkDataValidityTimeRule(entry.getCreateDate())) {
                old.add(entry);
            }
        }
        deleteTransactionForUserBehaviorInfo(old);
    }

    public int queryDBAllTableRecord() {
        return db().find(UserBehaviorEntry.class).size();
    }

    /**
     * Creation time of the oldest stored entry, or 0 when there is none.
     */
    public long queryOldestCreateDate() {
        // Zero means none found, e.g. dates 300, 100, 200 give 100, and an empty table gives 0.
        long oldest = 0;
        for (UserBehaviorEntry entry : db().find(UserBehaviorEntry.class)) {
            if (oldest == 0 || entry.getCreateDate() < oldest) {
                oldest = entry.getCreateDate();
            }
        }
        return oldest;
    }
}
