package com.ralbetec.android.mvp.ifs;

/**
 * A page that (re)loads its data, e.g. from the retry button of the error view.
 */
public interface IFetchData {
    void loadData();
}
