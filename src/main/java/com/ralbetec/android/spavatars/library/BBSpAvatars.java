/*
 * Keeps one process-wide facade that stores typed key/value data in MMKV and registers it with
 * BBModuleManager as the "persist_avatars" module. Callers first run init to set MMKV's root
 * directory and log level. Then obtainPersist opens or reuses a BBSpAvatarsImpl for a store id,
 * caches it in avatarsMap and makes it the current store. Every get, set, has, delete, clear and
 * allKeys call on the facade goes to that current store. importFromSharedPreferences copies named
 * SharedPreferences XML files into the MMKV stores with the same ids, once per facade.
 */
package com.ralbetec.android.spavatars.library;

import persist.PersistValueSetter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.BaseModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.spavatars.library.exception.InitException;
import com.ralbetec.android.spavatars.library.interfaces.IInitSpAvatars;
import com.ralbetec.android.spavatars.library.interfaces.ISpAvatars;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BBSpAvatars extends BaseModule<IPersistAvatars> implements IInitSpAvatars, ISpAvatars {
    private static final String SP_AVATARS_TAG = "sp_avatars";
    /**
     * Store id to wrapper. Entries are never removed, so asking for an id again returns the same
     * wrapper and the same MMKV instance.
     */
    private Map<String, BBSpAvatarsImpl> avatarsMap = new ConcurrentHashMap<>();
    /**
     * The store most recently chosen by obtainPersist, shared by every caller of the singleton.
     * Until the first obtainPersist it is null: getters return their defaults, setters return
     * false, has returns false and allKeys returns an empty array.
     */
    private static volatile BBSpAvatarsImpl mImpl;
    /**
     * Makes the migration run at most once per facade. It is set before prefNames is checked, so a
     * first call with no names still blocks later calls.
     */
    private boolean isDataMigration;

    public static BBSpAvatars getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final BBSpAvatars INSTANCE = new BBSpAvatars();
    }

    /**
     * Registers itself only if the manager holds no module under this name. A ModuleExistException
     * from a concurrent registration is printed and ignored, so construction never fails on it.
     */
    private BBSpAvatars() {
        super(BBModuleManager.getContext());
        if (BBModuleManager.checkModule(getModuleName()) == null) {
            try {
                BBModuleManager.addModule(getModuleName(), this);
            } catch (ModuleExistException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String[] listDependencies() {
        return new String[]{""};
    }

    @Override
    public String desc() {
        return isDebug ? "" : null;
    }

    @Override
    public String getModuleName() {
        return "persist_avatars";
    }

    @Override
    public int getModuleVersion() {
        return 10000;
    }

    @Override
    public IPersistAvatars getIModuleImpl() {
        return this;
    }

    @Override
    public void release() {

    }

    @Override
    public String[] allKeys() {
        if(mImpl!=null){
            return mImpl.allKeys();
        }else {
            return new String[0];
        }
    }

    @Override
    public void clear() {
        if(mImpl!=null){
            mImpl.clear();
        }
    }

    @Override
    public void delete(String keyValue) {
        if(mImpl!=null){
            mImpl.delete(keyValue);
        }
    }

    @Override
    public String get(String keyValue, String defaultValue) {
        if (mImpl != null) {
            return mImpl.get(keyValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public boolean has(String keyValue) {
        if (mImpl != null) {
            return mImpl.has(keyValue);
        } else {
            return false;
        }
    }

    @Override
    public void importFromSharedPreferences(boolean removePref, String... prefNames) {
        // Only the first call goes any further; every later call returns at once, whatever
        // removePref or names it passes.
        if (isDataMigration == false) {
            isDataMigration = true;
            if (prefNames != null && prefNames.length > 0) {
                //把files目录换成shared_prefs目录
                String absolutePath = BBModuleManager.getContext().getFilesDir().getAbsolutePath();//获取跟文件目录
                // For example, /data/user/0/pkg/files becomes /data/user/0/pkg/shared_prefs. Only
                // the last path segment is replaced.
                String spRootPath = new File(new File(absolutePath).getParentFile(), "shared_prefs").getAbsolutePath();
                L.i(SP_AVATARS_TAG, "数据迁移时间 start:"+System.currentTimeMillis());
                MMKV impl = null;
                for (String spName: prefNames
                     ) {
                    // Each name maps to a file, for example "settings" to
                    // shared_prefs/settings.xml; names with no file on disk are skipped without
                    // opening a store.
                    File xmlPath = new File(spRootPath, String.format("%1$s.xml", spName));
                    if(xmlPath.exists()) {
                        // Resets the MMKV left over from the previous name, so a name with no
                        // cached wrapper never imports into the previous name's store.
                        if(impl != null) {
                            impl = null;
                        }
                        SharedPreferences sp = BBModuleManager.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
                        //获取SharedPreferences 对象
                        if (avatarsMap != null && avatarsMap.containsKey(spName)) {
                            if(avatarsMap.get(spName)!=null){
                                // Prefers the MMKV already held by an obtained wrapper for this
                                // id, so the imported keys land in the live instance readers
                                // already use.
                                impl = avatarsMap.get(spName).getMmkv();
                            }
                        }
                        if(impl == null) {
                            // Otherwise it opens the store by the same id in multi-process mode,
                            // which is the mode BBSpAvatarsImpl uses.
                            impl = MMKV.mmkvWithID(spName, MMKV.MULTI_PROCESS_MODE);
                        }
                        impl.importFromSharedPreferences(sp);
                        // The SharedPreferences data and its XML file are wiped only when
                        // removePref is true. With false, they stay in place.
                        if(removePref){
                            sp.edit().clear().commit();
                            xmlPath.delete();
                        }
                    }
                }
                L.i(SP_AVATARS_TAG, "数据迁移时间 end:"+System.currentTimeMillis());
            }
        }
    }

    @Override
    public void init(boolean isDebug) {
        // Uses the app's files directory plus "/avatars", for example
        // /data/user/0/pkg/files/avatars.
        init(BBModuleManager.getContext().getFilesDir().getAbsolutePath() + "/avatars", isDebug);
    }

    @Override
    public void init(String rootDir, boolean isDebug) {
        // Empty or null root directories are rejected with InitException before any debug flag or
        // MMKV state is touched.
        if (TextUtils.isEmpty(rootDir)) {
            throw new InitException("root dir parameter is not accept null");
        }
        setDebug(isDebug);
        // Debug mode logs at info level; otherwise MMKV logging is switched off.
        MMKV.initialize(rootDir, isDebug ? MMKVLogLevel.LevelInfo : MMKVLogLevel.LevelNone);
    }

    @Override
    public void logLevel(MMKVLogLevel logLevel) {
        // Log level changes apply only while isDebug() is true, so a release setup keeps the level
        // chosen in init.
        if (isDebug()) {
            MMKV.setLogLevel(logLevel);
        }
    }

    @Override
    public IPersistAvatars obtainPersist(String persistId) {
        if (TextUtils.isEmpty(persistId)) {
            // An empty or null id maps to "cache_data", the same default BBSpAvatarsImpl applies,
            // so both name one store.
            persistId = "cache_data";
        }
        if (avatarsMap != null && avatarsMap.containsKey(persistId)) {
            //复用之前创建的BBSpAvatarsImpl对象
            BBSpAvatarsImpl cached = avatarsMap.get(persistId);
            // Choosing a cached id also switches the current store, so later facade calls act on
            // it.
            mImpl = cached;
            return cached;
        } else {
            //可以多次调用obtainPersist，创建不同id下的操作对象
            BBSpAvatarsImpl created = new BBSpAvatarsImpl();
            mImpl = created;
            if (avatarsMap == null) {
                avatarsMap = new ConcurrentHashMap<>();
            }
            // Opens the MMKV store before the wrapper goes into the map; the returned object is
            // the wrapper itself.
            IPersistAvatars impl = created.obtainPersist(persistId);
            avatarsMap.put(persistId, created);
            return impl;
        }
    }

    @Override
    public boolean set(String keyValue, String value) {
        // The && short-circuits, so with no current store nothing is written and false is
        // returned. The other typed setters follow the same pattern.
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public boolean set(String keyValue, int value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public int get(String keyValue, int defaultValue) {
        // With no current store the caller's default comes back unchanged, as in every typed
        // getter below.
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, long value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public long get(String keyValue, long defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, float value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public float get(String keyValue, float defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, boolean value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public boolean get(String keyValue, boolean defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, byte[] value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public byte[] get(String keyValue, byte[] defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, Set<String> value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public Set<String> get(String keyValue, Set<String> defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, Parcelable value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public Parcelable get(String keyValue, Parcelable defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public boolean set(String keyValue, double value) {
        return mImpl != null && mImpl.set(keyValue, value);
    }

    @Override
    public double get(String keyValue, double defaultValue) {
        return mImpl != null ? mImpl.get(keyValue, defaultValue) : defaultValue;
    }

    @Override
    public void set(String keyValue, Object value) {
        // Hands untyped values to PersistValueSetter with this facade as the target, not a
        // particular store.
        PersistValueSetter.setValue(this, keyValue, value);
    }

    @Override
    public void set(String keyValue, Object value, boolean saveImmediately) {
        // Same route, passing the caller's saveImmediately flag through unchanged.
        PersistValueSetter.setValueWithFlag(this, keyValue, value, saveImmediately);
    }
}
