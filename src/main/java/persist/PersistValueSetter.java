package persist;

import android.os.Parcelable;

import com.ralbetec.android.base.module.IPersistAvatars;

import java.util.Set;

/**
 * Routes a value of unknown type to the matching typed setter of a store.
 */
public final class PersistValueSetter {
    private PersistValueSetter() {
    }

    /**
     * Returns false for null and for types the store can't hold.
     */
    @SuppressWarnings("unchecked")
    public static boolean setValue(IPersistAvatars persist, String key, Object value) {
        if (persist == null || value == null) {
            return false;
        }
        if (value instanceof String) {
            return persist.set(key, (String) value);
        } else if (value instanceof Integer) {
            return persist.set(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            return persist.set(key, (long) (Long) value);
        } else if (value instanceof Float) {
            return persist.set(key, (float) (Float) value);
        } else if (value instanceof Double) {
            return persist.set(key, (double) (Double) value);
        } else if (value instanceof Boolean) {
            return persist.set(key, (boolean) (Boolean) value);
        } else if (value instanceof byte[]) {
            return persist.set(key, (byte[]) value);
        } else if (value instanceof Set) {
            return persist.set(key, (Set<String>) value);
        } else if (value instanceof Parcelable) {
            return persist.set(key, (Parcelable) value);
        }
        return false;
    }

    /**
     * MMKV writes through at once, so the flag changes nothing for these stores.
     */
    public static boolean setValueWithFlag(IPersistAvatars persist, String key, Object value, boolean saveImmediately) {
        return setValue(persist, key, value);
    }
}
