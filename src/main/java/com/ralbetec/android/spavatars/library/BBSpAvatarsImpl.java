/*
 * Wraps one MMKV instance and maps each typed set and get to the matching MMKV encode and decode
 * call. The instance is opened by obtainPersist; before that, reads return the caller's default,
 * has returns false, writes return false, and clear and delete do nothing. BBSpAvatars caches
 * these wrappers by id, sends its calls to the current one, and reads getMmkv during
 * SharedPreferences migration.
 */
package com.ralbetec.android.spavatars.library;

import persist.PersistValueSetter;

import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetec.android.base.module.IPersistAvatars;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class BBSpAvatarsImpl implements IPersistAvatars {
    /**
     * Null until obtainPersist runs. Calling obtainPersist again replaces it with the store for
     * the new id.
     */
    private MMKV mmkv;

    @Override
    public String[] allKeys() {
        if (mmkv != null) {
            String[] array = mmkv.allKeys();
            // A null key array from MMKV becomes an empty array, so callers can iterate without a
            // null check.
            if (array != null) {
                return array;
            } else {
                return new String[0];
            }
        } else {
            return new String[0];
        }
    }

    @Override
    public void clear() {
        if(mmkv!=null){
            // Removes every key in this one store; other ids are untouched.
            mmkv.clearAll();
        }
    }

    @Override
    public void delete(String keyValue) {
        if(mmkv!=null){
            mmkv.removeValueForKey(keyValue);
        }
    }

    @Override
    public String get(String keyValue, String defaultValue) {
        if(mmkv!=null){
            // MMKV returns defaultValue when the key is absent.
            return mmkv.decodeString(keyValue,defaultValue);
        }else {
            return defaultValue;
        }
    }

    @Override
    public boolean has(String keyValue) {
        if(mmkv!=null){
            return mmkv.contains(keyValue);
        }else {
            return false;
        }
    }

    @Override
    public IPersistAvatars obtainPersist(String persistId) {
        // Multi-process mode lets other processes of the app open the same id. The same id always
        // yields the same store, and an empty id falls back to "cache_data".
        mmkv = MMKV.mmkvWithID(TextUtils.isEmpty(persistId)?"cache_data":persistId, MMKV.MULTI_PROCESS_MODE);
        return this;
    }

    @Override
    public boolean set(String keyValue, String value) {
        if (mmkv != null) {
            // Returns MMKV's own success flag from encode.
            return mmkv.encode(keyValue, value);
        } else {
            return false;
        }
    }

    @Override
    public boolean set(String keyValue, int value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public int get(String keyValue, int defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeInt(keyValue,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, long value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public long get(String keyValue, long defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeLong(keyValue,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, float value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public float get(String keyValue, float defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeFloat(keyValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, boolean value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public boolean get(String keyValue, boolean defaultValue) {
        if (mmkv != null) {
            // A missing key yields the default, not false.
            return mmkv.decodeBool(keyValue,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, byte[] value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public byte[] get(String keyValue, byte[] defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeBytes(keyValue,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, Set<String> value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public Set<String> get(String keyValue, Set<String> defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeStringSet(keyValue,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, Parcelable value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public Parcelable get(String keyValue, Parcelable defaultValue) {
        if (mmkv != null) {
            // MMKV needs a class to rebuild the Parcelable, and it is taken from defaultValue's
            // runtime class. A null default therefore passes a null class.
            return mmkv.decodeParcelable(keyValue,defaultValue != null ? (Class) defaultValue.getClass() : null,defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean set(String keyValue, double value) {
        if (mmkv != null) {
            return mmkv.encode(keyValue,value);
        } else {
            return false;
        }
    }

    @Override
    public double get(String keyValue, double defaultValue) {
        if (mmkv != null) {
            // Doubles use their own decode call, separate from the float one, so read a value back
            // with the same type it was written with.
            return mmkv.decodeDouble(keyValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public void set(String keyValue, Object value) {
        // PersistValueSetter receives this wrapper directly, so it targets this store and not the
        // facade's current one.
        PersistValueSetter.setValue(this, keyValue, value);
    }

    @Override
    public void set(String keyValue, Object value, boolean saveImmediately) {
        PersistValueSetter.setValueWithFlag(this, keyValue, value, saveImmediately);
    }

    /**
     * Null until obtainPersist has run. BBSpAvatars reads it during migration so imported data
     * goes into this same instance.
     */
    public MMKV getMmkv() {
        return mmkv;
    }
}
