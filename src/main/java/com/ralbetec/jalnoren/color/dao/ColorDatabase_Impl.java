/*
 * Implements ColorDatabase with Room over two tables, creations and model_classify, at schema
 * version 3. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates
 * both tables and runs registered callbacks. The configured factory then builds the SQLite helper,
 * and the identity hash in room_master_table is checked when the file opens. Each DAO is built
 * lazily, once per database object, behind a volatile field and a lock on this object.
 */
package com.ralbetec.jalnoren.color.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ralbetec.jalnoren.color.core.dress.download.dao.ModelClassifyDownDao;
import com.ralbetec.jalnoren.color.core.dress.download.dao.ModelClassifyDownDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ColorDatabase_Impl extends ColorDatabase {
    /**
     * These fields are volatile so that a thread skipping the lock in creationDao() or
     * modelClassifyDownDao() still sees a fully built DAO once the field is non-null.
     */
    private volatile CreationDao _creationDao;
    private volatile ModelClassifyDownDao _modelClassifyDownDao;

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Neither table has FTS shadow tables or views, so both maps stay empty. The tracker
        // watches only creations and model_classify and notifies observing queries when either
        // changes.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "creations", "model_classify");
    }

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 3 is compared with the version stored in the file. A new file goes through
        // createAllTables and onCreate; an older one goes through migration and then
        // onValidateSchema.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // creationId is the primary key, which CreationDao's REPLACE inserts and updates
                // match on; diyType defaults to 0 for rows written without it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `creations` (`creationId` TEXT NOT NULL, `categoryId` INTEGER NOT NULL, `themeId` TEXT NOT NULL, `drawId` TEXT NOT NULL, `localImage` TEXT NOT NULL, `remoteImage` TEXT NOT NULL, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `likeNum` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `remainTime` INTEGER NOT NULL, `diyType` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`creationId`))");
                // id has no NOT NULL, so a row inserted with a null id gets the next AUTOINCREMENT
                // value; onValidateSchema expects exactly this column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `model_classify` (`classifyId` TEXT NOT NULL, `name` TEXT NOT NULL, `modelId` TEXT NOT NULL, `downUrl` TEXT NOT NULL, `downState` INTEGER NOT NULL, `downProgress` INTEGER NOT NULL, `downPath` TEXT NOT NULL, `downSize` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `fileMd5` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                // This unique index is what limits the downUrl queries to one row and lets a
                // REPLACE insert overwrite an existing download record.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_model_classify_downUrl` ON `model_classify` (`downUrl`)");
                // The identity hash lives in row 42, and INSERT OR REPLACE keeps a single row
                // there however often tables are created.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // RoomOpenHelper reads this value on open and accepts it only if it equals one of
                // the two hashes passed to its constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ddc77ff98f22cba4ad50ba183b38ac59')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Room calls this when it rebuilds the schema destructively: the tables go first,
                // then each callback hears onDestructiveMigration, and createAllTables follows.
                db.execSQL("DROP TABLE IF EXISTS `creations`");
                db.execSQL("DROP TABLE IF EXISTS `model_classify`");
                List<? extends RoomDatabase.Callback> list = ColorDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                // This runs only after createAllTables on a brand-new file, so callbacks see
                // freshly created, empty tables.
                List<? extends RoomDatabase.Callback> list = ColorDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // The connection is stored and the invalidation tracker set up on it before
                // callbacks run, so a callback can already query or observe the tables.
                ColorDatabase_Impl.this.mDatabase = db;
                ColorDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = ColorDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Room removes FTS content-sync triggers before migrating; this schema declares no
                // FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Each Column takes a name, type, not-null flag, primary-key position (0 if none),
                // default value and source flag. The expected tables are compared with what
                // TableInfo.read finds in the file.
                HashMap<String, TableInfo.Column> creationColumns = new HashMap<>(12);
                creationColumns.put("creationId", new TableInfo.Column("creationId", "TEXT", true, 1, null, 1));
                creationColumns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
                creationColumns.put("themeId", new TableInfo.Column("themeId", "TEXT", true, 0, null, 1));
                creationColumns.put("drawId", new TableInfo.Column("drawId", "TEXT", true, 0, null, 1));
                creationColumns.put("localImage", new TableInfo.Column("localImage", "TEXT", true, 0, null, 1));
                creationColumns.put("remoteImage", new TableInfo.Column("remoteImage", "TEXT", true, 0, null, 1));
                creationColumns.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0, null, 1));
                creationColumns.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0, null, 1));
                creationColumns.put("likeNum", new TableInfo.Column("likeNum", "INTEGER", true, 0, null, 1));
                creationColumns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                creationColumns.put("remainTime", new TableInfo.Column("remainTime", "INTEGER", true, 0, null, 1));
                // The default "0" must match DEFAULT 0 in the CREATE statement, or validation
                // fails after a migration.
                creationColumns.put("diyType", new TableInfo.Column("diyType", "INTEGER", true, 0, "0", 1));
                HashSet<TableInfo.ForeignKey> creationForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> creationIndices = new HashSet<>(0);
                TableInfo creationInfo = new TableInfo("creations", creationColumns, creationForeignKeys, creationIndices);
                TableInfo creationExisting = TableInfo.read(db, "creations");
                // TableInfo equality covers columns, foreign keys and indices. A mismatch returns
                // false with the expected and found layouts, and RoomOpenHelper turns that into an
                // exception.
                if (!creationInfo.equals(creationExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "creations(com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity).\n Expected:\n" + creationInfo + "\n Found:\n" + creationExisting);
                }
                HashMap<String, TableInfo.Column> modelClassifyColumns = new HashMap<>(11);
                modelClassifyColumns.put("classifyId", new TableInfo.Column("classifyId", "TEXT", true, 0, null, 1));
                modelClassifyColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                modelClassifyColumns.put("modelId", new TableInfo.Column("modelId", "TEXT", true, 0, null, 1));
                modelClassifyColumns.put("downUrl", new TableInfo.Column("downUrl", "TEXT", true, 0, null, 1));
                modelClassifyColumns.put("downState", new TableInfo.Column("downState", "INTEGER", true, 0, null, 1));
                modelClassifyColumns.put("downProgress", new TableInfo.Column("downProgress", "INTEGER", true, 0, null, 1));
                modelClassifyColumns.put("downPath", new TableInfo.Column("downPath", "TEXT", true, 0, null, 1));
                modelClassifyColumns.put("downSize", new TableInfo.Column("downSize", "INTEGER", true, 0, null, 1));
                modelClassifyColumns.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
                modelClassifyColumns.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", true, 0, null, 1));
                // Not-null false with primary-key position 1 matches the id column declared
                // without NOT NULL.
                modelClassifyColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                HashSet<TableInfo.ForeignKey> modelClassifyForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> modelClassifyIndices = new HashSet<>(1);
                // This entry must match the CREATE INDEX statement in name, uniqueness and column
                // order, since indices are compared too.
                modelClassifyIndices.add(new TableInfo.Index("index_model_classify_downUrl", true, Arrays.asList("downUrl"), Arrays.asList("ASC")));
                TableInfo modelClassifyInfo = new TableInfo("model_classify", modelClassifyColumns, modelClassifyForeignKeys, modelClassifyIndices);
                TableInfo modelClassifyExisting = TableInfo.read(db, "model_classify");
                if (!modelClassifyInfo.equals(modelClassifyExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "model_classify(com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownEntity).\n Expected:\n" + modelClassifyInfo + "\n Found:\n" + modelClassifyExisting);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ddc77ff98f22cba4ad50ba183b38ac59", "0aca8118a408683ae7e478fc49ea8617");
        // A null config.name gives an in-memory database; the RoomOpenHelper receives the create,
        // upgrade and open events.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public CreationDao creationDao() {
        CreationDao creationDao;
        // Fast path: once the DAO exists, it is returned without locking.
        if (this._creationDao != null) {
            return this._creationDao;
        }
        synchronized (this) {
            // This second check matters when two threads both saw null: the first to take the lock
            // builds CreationDao_Impl, and the second finds it set and returns that same object.
            if (this._creationDao == null) {
                this._creationDao = new CreationDao_Impl(this);
            }
            creationDao = this._creationDao;
        }
        return creationDao;
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or, if one
            // fails, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `creations`");
            _db.execSQL("DELETE FROM `model_classify`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even when a DELETE throws: it closes the transaction, then a
            // full WAL checkpoint writes pending pages into the database file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so VACUUM is skipped while an outer
            // transaction is still open on this connection; otherwise it shrinks the file after
            // the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation needs, so Room can
        // check them against the registered converters.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(CreationDao.class, CreationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ModelClassifyDownDao.class, ModelClassifyDownDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // This schema has no auto-migration specs or auto-migrations, so both methods return empty
        // collections.
        Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public ModelClassifyDownDao modelClassifyDownDao() {
        ModelClassifyDownDao modelClassifyDownDao;
        // Uses the same lazy, single-instance pattern as creationDao(), guarded by the same lock
        // on this object.
        if (this._modelClassifyDownDao != null) {
            return this._modelClassifyDownDao;
        }
        synchronized (this) {
            if (this._modelClassifyDownDao == null) {
                this._modelClassifyDownDao = new ModelClassifyDownDao_Impl(this);
            }
            modelClassifyDownDao = this._modelClassifyDownDao;
        }
        return modelClassifyDownDao;
    }
}
