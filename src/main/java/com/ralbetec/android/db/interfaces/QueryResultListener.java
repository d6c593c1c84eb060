package com.ralbetec.android.db.interfaces;

import java.util.List;

public interface QueryResultListener<T> {
    void onResult(List<T> result);
}
