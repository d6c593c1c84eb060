/*
 * Receives a config fetch's parsed result, its error text, or the server's version data.
 */
package com.ralbetec.android.config.library.interfaces;

import com.ralbetec.android.config.library.bean.VerData;

public interface IConfigCallback<T> {
    void onSuccess(T t);

    void onError(String error);

    void onSuccessVerData(VerData verData);
}
