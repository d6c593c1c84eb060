/*
 * Receives a query's result list in one callback.
 */
package com.ralbetec.android.db.interfaces;

import java.util.List;

public interface QueryResultListener<T> {
    void onQueryResult(List<T> result);
}
