package com.ralbetec.android.db;

import java.util.List;

/**
 * One table per row class. Conditions are "column = ?" terms joined by "and", followed by their
 * values (columns are field names, case ignored); no condition matches every row.
 */
public interface IDatabase {
    <T> List<T> find(Class<T> clazz, String... where);

    /**
     * Replaces the row whose keyColumn value equals the given row's, else appends it.
     */
    void save(Object row, String keyColumn);

    int deleteAll(Class<?> clazz, String... where);
}
