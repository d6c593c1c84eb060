/*
 * Backs the `model_classify` table with suspend writes and reads that CoroutinesRoom runs off the
 * caller's thread. Insert and update both fill parameters 1 to 11 through bindEntity, and every
 * read turns rows into entities through readEntities. Both helpers must stay in step with the
 * column lists in the SQL strings. Full-row update finds its row by the nullable id. The state and
 * progress updates, queryByUrl and queryExistsByUrl match on downUrl, and the list queries match
 * on modelId. Each shared statement is acquired, bound, run and released within a single call,
 * with the release in a finally.
 */
package com.ralbetec.jalnoren.color.core.dress.download.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements ModelClassifyDownDao over the `model_classify` table, in the same form as
 * CreationDao_Impl. Writes run inside a transaction, reads can be cancelled, and flowByModelId
 * re-queries whenever the table is written.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModelClassifyDownDao_Impl implements ModelClassifyDownDao {
  private final RoomDatabase __db;

  // Writes all eleven columns through bindEntity and is used only by insert.
  private final EntityInsertionAdapter<ModelClassifyDownEntity> __insertionAdapterOfModelClassifyDownEntity;

  // Binds the eleven SET values plus the id for the WHERE clause, and is used only by update.
  private final EntityDeletionOrUpdateAdapter<ModelClassifyDownEntity> __updateAdapterOfModelClassifyDownEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownProgress;

  // Builds the insert adapter, the update adapter and the two shared statements once; every later
  // call on this DAO reuses them.
  public ModelClassifyDownDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModelClassifyDownEntity = new EntityInsertionAdapter<ModelClassifyDownEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ModelClassifyDownEntity entity) {
        bindEntity(statement, entity);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // On a key conflict the existing row is replaced instead of the insert failing, so
        // inserting the same key twice leaves one row holding the latest values.
        return "INSERT OR REPLACE INTO `model_classify` (`classifyId`,`name`,`modelId`,`downUrl`,`downState`,`downProgress`,`downPath`,`downSize`,`fileSize`,`fileMd5`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfModelClassifyDownEntity = new EntityDeletionOrUpdateAdapter<ModelClassifyDownEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ModelClassifyDownEntity entity) {
        bindEntity(statement, entity);
        // The twelfth parameter is the WHERE key, the same id as parameter 11.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint clash fail this statement and the call. An entity whose id
        // matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `model_classify` SET `classifyId` = ?,`name` = ?,`modelId` = ?,`downUrl` = ?,`downState` = ?,`downProgress` = ?,`downPath` = ?,`downSize` = ?,`fileSize` = ?,`fileMd5` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfUpdateDownState = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Matches by downUrl, not id, so every row with that URL gets the new state; a URL with no
        // row changes nothing.
        return "update model_classify set downState = ? where downUrl = ?";
      }
    };
    this.__preparedStmtOfUpdateDownProgress = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Progress, total size and state change in one statement, so no reader sees new progress
        // paired with an old state for the same row.
        return "update model_classify set downProgress = ?, fileSize = ?, downState = ? where downUrl = ?";
      }
    };
  }

  // Bind indexes 1 to 11 follow the column list of the insert statement.
  private static void bindEntity(@NonNull final SupportSQLiteStatement statement,
      @NonNull final ModelClassifyDownEntity entity) {
    statement.bindString(1, entity.getClassifyId());
    statement.bindString(2, entity.getName());
    statement.bindString(3, entity.getModelId());
    statement.bindString(4, entity.getDownUrl());
    // Ints are widened to long here; all of these numeric columns bind as SQLite integers.
    statement.bindLong(5, entity.getDownState());
    statement.bindLong(6, entity.getDownProgress());
    statement.bindString(7, entity.getDownPath());
    statement.bindLong(8, entity.getDownSize());
    statement.bindLong(9, entity.getFileSize());
    statement.bindString(10, entity.getFileMd5());
    // A null id is bound as SQL NULL rather than skipped, so parameter 11 is always filled and the
    // statement's placeholder count still matches.
    if (entity.getId() == null) {
      statement.bindNull(11);
    } else {
      statement.bindLong(11, entity.getId());
    }
  }

  // Empty, because every column maps directly to a String, int or long.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(@NonNull final ModelClassifyDownEntity entity,
      @NonNull final Continuation<? super Unit> $completion) {
    // The true argument runs the callable as a write through CoroutinesRoom. The caller suspends
    // until it returns Unit or rethrows its exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful comes after the insert, so an exception skips it and the
        // endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfModelClassifyDownEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(@NonNull final ModelClassifyDownEntity entity,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE for that one row. The number of changed
          // rows is not passed back to the caller.
          __updateAdapterOfModelClassifyDownEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateDownState(@NonNull final String url, final int state,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Parameters are bound before the transaction opens. The outer finally returns the
        // statement even when beginTransaction or the update throws, so it can be acquired again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownState.acquire();
        _stmt.bindLong(1, state);
        _stmt.bindString(2, url);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateDownState.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateDownProgress(@NonNull final String url, final long progress, final long total,
      final int state, @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Bind order must match the placeholders: progress, total, state, then the URL filter. For
        // example, updateDownProgress(url, 512, 2048, 1) sets downProgress 512, fileSize 2048 and
        // downState 1 on the rows with that URL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownProgress.acquire();
        _stmt.bindLong(1, progress);
        _stmt.bindLong(2, total);
        _stmt.bindLong(3, state);
        _stmt.bindString(4, url);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateDownProgress.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public Flow<List<ModelClassifyDownEntity>> flowByModelId(@NonNull final String modelId) {
    final String _sql = "select * from model_classify where modelId = ?";
    // A pooled query with one argument slot. It is bound once here and reused for every re-run of
    // the flow, so the modelId filter is fixed for the flow's life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, modelId);
    // The statement is released when the flow's collector goes away (finalize), as Room does.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"model_classify"}, new Callable<List<ModelClassifyDownEntity>>() {
      @Override
      @NonNull
      public List<ModelClassifyDownEntity> call() throws Exception {
        // The cursor is opened and closed on each emission, while _statement stays bound across
        // all of them.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object queryByModelId(@NonNull final String modelId,
      @NonNull final Continuation<? super List<ModelClassifyDownEntity>> $completion) {
    final String _sql = "select * from model_classify where modelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, modelId);
    // The signal lets a cancelled coroutine abort a running SQLite query. False means the read
    // opens no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ModelClassifyDownEntity>>() {
      @Override
      @NonNull
      public List<ModelClassifyDownEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readEntities(_cursor);
        } finally {
          _cursor.close();
          // Released right after its single use because, unlike the flow's query, this one never
          // runs again.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object queryByUrl(@NonNull final String url,
      @NonNull final Continuation<? super ModelClassifyDownEntity> $completion) {
    final String _sql = "select * from model_classify where downUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, url);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModelClassifyDownEntity>() {
      @Override
      public ModelClassifyDownEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ModelClassifyDownEntity> _list = readEntities(_cursor);
          // downUrl is unique, so there is at most one row; none gives null.
          return _list.isEmpty() ? null : _list.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object queryExistsByUrl(@NonNull final String url,
      @NonNull final Continuation<? super Boolean> $completion) {
    // `select 1` yields one row per match, so only whether a first row exists matters, not its
    // value.
    final String _sql = "select 1 from model_classify where downUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, url);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      @NonNull
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No row reads as false, like Room does for a Boolean result.
          return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Indexes are resolved by name, because `select *` leaves column positions to the table.
  private static List<ModelClassifyDownEntity> readEntities(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow throws when a column is absent, so a row set missing any of these
    // eleven fails the whole read instead of producing half-filled entities.
    final int _cursorIndexOfClassifyId = CursorUtil.getColumnIndexOrThrow(_cursor, "classifyId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
    final int _cursorIndexOfDownUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downUrl");
    final int _cursorIndexOfDownState = CursorUtil.getColumnIndexOrThrow(_cursor, "downState");
    final int _cursorIndexOfDownProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downProgress");
    final int _cursorIndexOfDownPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downPath");
    final int _cursorIndexOfDownSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downSize");
    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
    final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMd5");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    // The list is sized from the row count. With no rows the loop never runs and an empty list,
    // not null, is returned.
    final List<ModelClassifyDownEntity> _result = new ArrayList<ModelClassifyDownEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The ten non-id columns go to the constructor in the order listed; id is set on its own
      // below.
      final ModelClassifyDownEntity _item = new ModelClassifyDownEntity(
          _cursor.getString(_cursorIndexOfClassifyId),
          _cursor.getString(_cursorIndexOfName),
          _cursor.getString(_cursorIndexOfModelId),
          _cursor.getString(_cursorIndexOfDownUrl),
          _cursor.getInt(_cursorIndexOfDownState),
          _cursor.getLong(_cursorIndexOfDownProgress),
          _cursor.getString(_cursorIndexOfDownPath),
          _cursor.getLong(_cursorIndexOfDownSize),
          _cursor.getLong(_cursorIndexOfFileSize),
          _cursor.getString(_cursorIndexOfFileMd5));
      // isNull is checked first because getLong on a NULL column returns 0, which could not be
      // told apart from a real id of 0.
      if (_cursor.isNull(_cursorIndexOfId)) {
        _item.setId(null);
      } else {
        _item.setId(_cursor.getLong(_cursorIndexOfId));
      }
      _result.add(_item);
    }
    return _result;
  }
}
