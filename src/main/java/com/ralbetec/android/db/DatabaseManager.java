/*
 * Emulates a small table store on top of SpUtil: each row class's rows live as one JSON array
 * string under the class name in the key/value store named by dbName. Every operation reads the
 * whole array, filters or rewrites it in memory and writes it back; find, save and deleteAll are
 * synchronized on the single instance, so each read-modify-write runs whole.
 */
package com.ralbetec.android.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.android.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small row store: each table (row class) is a JSON array kept in the key/value store of the
 * database name.
 */
public class DatabaseManager implements IDatabase {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private final Gson gson = new Gson();
    /**
     * Volatile so a name set by initModule is seen by other threads; rows written under an earlier
     * name stay in that store.
     */
    private volatile String dbName = "bb_database";

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void initModule(String name, Object config) {
        // A null or empty name keeps the current store.
        if (!TextUtils.isEmpty(name)) {
            dbName = name;
        }
    }

    public static Query where(String... where) {
        return new Query(where);
    }

    /**
     * Returns this same instance for any class.
     */
    public IDatabase getIDatabaseForClass(Class<?> clazz) {
        return this;
    }

    private synchronized JsonArray table(Class<?> clazz) {
        // A missing key reads as empty, and unparsable or non-array JSON also yields an empty
        // table rather than an error.
        String json = SpUtil.getInstance(dbName).get(clazz.getName(), "");
        try {
            return TextUtils.isEmpty(json) ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    private synchronized void store(Class<?> clazz, JsonArray rows) {
        SpUtil.getInstance(dbName).set(clazz.getName(), rows.toString());
    }

    private static String value(JsonObject row, String column) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            // Takes the first key equal to the column, case ignored; primitives give their string
            // form, so the number 7 reads as "7", and other elements give their JSON text.
            if (e.getKey().equalsIgnoreCase(column)) {
                return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject row, String... where) {
        if (where == null || where.length == 0 || TextUtils.isEmpty(where[0])) {
            return true;
        }
        // Values pair with terms by position: ("configID = ? and abValue = ?", "7", "B") checks
        // configID against "7" and abValue against "B"; a term with no value makes the row fail.
        String[] terms = where[0].split("(?i)\\s+and\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            String expected = i + 1 < where.length ? where[i + 1] : null;
            if (expected == null || !expected.equals(value(row, column))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized <T> List<T> find(Class<T> clazz, String... where) {
        List<T> result = new ArrayList<>();
        for (JsonElement row : table(clazz)) {
            if (matches(row.getAsJsonObject(), where)) {
                result.add(gson.fromJson(row, clazz));
            }
        }
        return result;
    }

    @Override
    public synchronized void save(Object row, String keyColumn) {
        JsonObject json = gson.toJsonTree(row).getAsJsonObject();
        String key = value(json, keyColumn);
        JsonArray rows = table(row.getClass());
        JsonArray out = new JsonArray();
        for (JsonElement old : rows) {
            // With a null key nothing is replaced and the row is just appended; a replaced row
            // moves to the end.
            if (key == null || !key.equals(value(old.getAsJsonObject(), keyColumn))) {
                out.add(old);
            }
        }
        out.add(json);
        store(row.getClass(), out);
    }

    @Override
    public synchronized int deleteAll(Class<?> clazz, String... where) {
        JsonArray out = new JsonArray();
        int removed = 0;
        for (JsonElement row : table(clazz)) {
            if (matches(row.getAsJsonObject(), where)) {
                removed++;
            } else {
                out.add(row);
            }
        }
        // Writes back even when nothing matched.
        store(clazz, out);
        return removed;
    }

    public static class Query {
        private final String[] where;

        Query(String[] where) {
            this.where = where;
        }

        public <T> List<T> find(Class<T> clazz) {
            return INSTANCE.find(clazz, where);
        }
    }
}
