/*
 * Implements CreationDao over a Room database for the `creations` table, turning each call into
 * SQL that runs through CoroutinesRoom so Kotlin callers suspend instead of blocking. Whole-entity
 * writes go through two adapters: insert-or-replace, and update matched by creationId. Delete and
 * like-count changes use two shared single statements. Every write is wrapped in a begin,
 * mark-successful, end transaction. Reads bind arguments to a pooled RoomSQLiteQuery on the
 * calling thread, map cursor rows inside the callable, and close the cursor and release the query
 * in `finally`. All members share the one RoomDatabase given to the constructor.
 */
package com.ralbetec.jalnoren.color.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbetec.jalnoren.color.data.entity.CreationImageTuple;
import com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CreationDao_Impl implements CreationDao {
  // Database every adapter, shared statement and query here runs against; also supplies the
  // transaction calls each write method uses.
  private final RoomDatabase __db;

  // Binds all twelve entity columns into the INSERT OR REPLACE statement; used by both insert and
  // batchInsert.
  private final EntityInsertionAdapter<PublishedCreationEntity> __insertionAdapterOfPublishedCreationEntity;

  // Binds the twelve columns plus the key for the WHERE clause; used by update and batchUpdate.
  private final EntityDeletionOrUpdateAdapter<PublishedCreationEntity> __updateAdapterOfPublishedCreationEntity;

  // One compiled delete statement reused across calls; a caller must acquire it and release it
  // when done.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // One compiled statement that sets only likeNum, so the other columns of the row are left
  // untouched.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLikeNum;

  public CreationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binding indexes 1 to 12 must follow the column order of the INSERT in createQuery;
    // reordering either side alone would write values into the wrong columns.
    this.__insertionAdapterOfPublishedCreationEntity = new EntityInsertionAdapter<PublishedCreationEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PublishedCreationEntity entity) {
        // Nullable string fields are bound as SQL NULL rather than passed to bindString, which
        // takes a non-null value.
        if (entity.getCreationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCreationId());
        }
        // Numeric fields are bound with bindLong whether they are int or long on the entity; an
        // int widens without loss.
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getThemeId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThemeId());
        }
        if (entity.getDrawId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDrawId());
        }
        if (entity.getLocalImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLocalImage());
        }
        if (entity.getRemoteImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRemoteImage());
        }
        statement.bindLong(7, entity.getImageWidth());
        statement.bindLong(8, entity.getImageHeight());
        statement.bindLong(9, entity.getLikeNum());
        statement.bindLong(10, entity.getCreateTime());
        statement.bindLong(11, entity.getRemainTime());
        statement.bindLong(12, entity.getDiyType());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a uniqueness constraint
        // replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `creations` (`creationId`,`categoryId`,`themeId`,`drawId`,`localImage`,`remoteImage`,`imageWidth`,`imageHeight`,`likeNum`,`createTime`,`remainTime`,`diyType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfPublishedCreationEntity = new EntityDeletionOrUpdateAdapter<PublishedCreationEntity>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PublishedCreationEntity entity) {
        // Indexes 1 to 12 fill the SET list in the same order as the insert; index 13 fills the
        // WHERE clause.
        if (entity.getCreationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCreationId());
        }
        statement.bindLong(2, entity.getCategoryId());
        if (entity.getThemeId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThemeId());
        }
        if (entity.getDrawId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDrawId());
        }
        if (entity.getLocalImage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLocalImage());
        }
        if (entity.getRemoteImage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRemoteImage());
        }
        statement.bindLong(7, entity.getImageWidth());
        statement.bindLong(8, entity.getImageHeight());
        statement.bindLong(9, entity.getLikeNum());
        statement.bindLong(10, entity.getCreateTime());
        statement.bindLong(11, entity.getRemainTime());
        statement.bindLong(12, entity.getDiyType());
        // The WHERE key comes from the same entity, so the row is found by its current creationId;
        // a null id binds NULL, and `creationId = NULL` matches no row in SQL.
        if (entity.getCreationId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCreationId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE also applies here: if the new values clash with another row on a uniqueness
        // constraint, that other row is removed so the update can proceed.
        return "UPDATE OR REPLACE `creations` SET `creationId` = ?,`categoryId` = ?,`themeId` = ?,`drawId` = ?,`localImage` = ?,`remoteImage` = ?,`imageWidth` = ?,`imageHeight` = ?,`likeNum` = ?,`createTime` = ?,`remainTime` = ?,`diyType` = ? WHERE `creationId` = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // The single placeholder is bound to the creationId in delete; a missing id deletes
        // nothing.
        final String _query = "delete from creations where creationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLikeNum = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Placeholder 1 is the new count and placeholder 2 the id, matching the binding order in
        // updateLikeNum.
        final String _query = "update creations set likeNum = ? where creationId = ?";
        return _query;
      }
    };
  }

  // Empty because every column maps to a string or a number, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // The returned Object follows the Kotlin suspend convention: the value, or a marker that the
  // coroutine suspended and will resume through $completion.
  @Override
  public Object insert(@NonNull final PublishedCreationEntity creation,
      @NonNull final Continuation<? super Unit> $completion) {
    // The `true` argument tells CoroutinesRoom the block is a transaction; the explicit begin and
    // end calls below make the work commit or roll back as one unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // endTransaction in `finally` commits only if setTransactionSuccessful was reached; if
        // insert throws, the change is rolled back and the exception propagates to the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPublishedCreationEntity.insert(creation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The list is written in one transaction, so with three entities and a failure on the third none
  // of the three remain; an empty list commits with no rows written.
  @Override
  public Object batchInsert(final List<PublishedCreationEntity> creations,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds and executes the same compiled statement once per element, in list
          // order; a later element with the same key replaces an earlier one.
          __insertionAdapterOfPublishedCreationEntity.insert(creations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The row count that handle returns is dropped, so the caller cannot tell whether any row
  // matched the creationId.
  @Override
  public Object update(final PublishedCreationEntity creation,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPublishedCreationEntity.handle(creation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Every element is updated by its own creationId inside one transaction, so a failure part way
  // leaves none of the updates applied.
  @Override
  public Object batchUpdate(final List<PublishedCreationEntity> creations,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPublishedCreationEntity.handleMultiple(creations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A null id binds NULL, which matches no row, so the call completes and deletes nothing.
  @Override
  public Object delete(final String creationId, @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired before binding; the outer `finally` releases it on
        // every path so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (creationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, creationId);
        }
        try {
          // The transaction lies inside the release block, so the statement is released only after
          // the transaction has ended, whether it committed or rolled back.
          __db.beginTransaction();
          try {
            // The affected-row count is discarded; deleting an id that does not exist succeeds
            // silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets the stored count to the given value rather than adding to it, so two concurrent callers
  // that each read then write can overwrite each other.
  @Override
  public Object updateLikeNum(final String creationId, final long likeNum,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLikeNum.acquire();
        int _argIndex = 1;
        // Argument order follows the SQL text: likeNum first, then the id in the WHERE clause.
        _stmt.bindLong(_argIndex, likeNum);
        _argIndex = 2;
        if (creationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, creationId);
        }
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
          __preparedStmtOfUpdateLikeNum.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns one page, newest first; for example pageSize 20 and offset 40 skip the 40 newest rows
  // and return rows 41 to 60, or fewer near the end of the table.
  @Override
  public Object getPage(final int pageSize, final int offset,
      @NonNull final Continuation<? super List<PublishedCreationEntity>> $completion) {
    final String _sql = "select * from creations order by createTime desc limit ? offset ?";
    // The query comes from a pool keyed by argument count (2 here) and must be released, which
    // happens in the callable's `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding happens on the calling thread before the callable runs; the pooled query carries the
    // values into it.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The signal is handed to execute, which ties it to the coroutine so that cancelling the
    // caller can cancel it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` marks this as a read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PublishedCreationEntity>>() {
      @Override
      @NonNull
      public List<PublishedCreationEntity> call() throws Exception {
        // `false` asks DBUtil not to copy the cursor into memory first, so rows are read directly
        // from the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so `select *` keeps working if the table's column order
          // changes; a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "themeId");
          final int _cursorIndexOfDrawId = CursorUtil.getColumnIndexOrThrow(_cursor, "drawId");
          final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
          final int _cursorIndexOfRemoteImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImage");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRemainTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainTime");
          final int _cursorIndexOfDiyType = CursorUtil.getColumnIndexOrThrow(_cursor, "diyType");
          // The list is sized from the row count up front, so adding rows in the loop does not
          // grow it.
          final List<PublishedCreationEntity> _result = new ArrayList<PublishedCreationEntity>(_cursor.getCount());
          // Each pass reads one row into a new entity; a page past the last row leaves the loop at
          // once and returns an empty list, not null.
          while (_cursor.moveToNext()) {
            final PublishedCreationEntity _item;
            final String _tmpCreationId;
            // Nullable string columns are checked with isNull first so a NULL becomes a null field
            // rather than whatever getString would return.
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreationId = null;
            } else {
              _tmpCreationId = _cursor.getString(_cursorIndexOfCreationId);
            }
            final int _tmpCategoryId;
            // Number columns are read without a null check; a NULL stored there would come back as
            // the cursor's default value.
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpThemeId;
            if (_cursor.isNull(_cursorIndexOfThemeId)) {
              _tmpThemeId = null;
            } else {
              _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            }
            final String _tmpDrawId;
            if (_cursor.isNull(_cursorIndexOfDrawId)) {
              _tmpDrawId = null;
            } else {
              _tmpDrawId = _cursor.getString(_cursorIndexOfDrawId);
            }
            final String _tmpLocalImage;
            if (_cursor.isNull(_cursorIndexOfLocalImage)) {
              _tmpLocalImage = null;
            } else {
              _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
            }
            final String _tmpRemoteImage;
            if (_cursor.isNull(_cursorIndexOfRemoteImage)) {
              _tmpRemoteImage = null;
            } else {
              _tmpRemoteImage = _cursor.getString(_cursorIndexOfRemoteImage);
            }
            final int _tmpImageWidth;
            _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            final int _tmpImageHeight;
            _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            final long _tmpLikeNum;
            _tmpLikeNum = _cursor.getLong(_cursorIndexOfLikeNum);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpRemainTime;
            _tmpRemainTime = _cursor.getLong(_cursorIndexOfRemainTime);
            final int _tmpDiyType;
            _tmpDiyType = _cursor.getInt(_cursorIndexOfDiyType);
            // Constructor arguments follow the entity's declared order, which differs from the
            // cursor column order resolved above.
            _item = new PublishedCreationEntity(_tmpCreationId,_tmpCategoryId,_tmpThemeId,_tmpDrawId,_tmpLocalImage,_tmpRemoteImage,_tmpImageWidth,_tmpImageHeight,_tmpLikeNum,_tmpCreateTime,_tmpRemainTime,_tmpDiyType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to the pool, and both happen even when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the entities whose ids are in the set; ids with no row are simply absent, and the list
  // order follows the database, not the set.
  @Override
  public Object getListByKeys(final Set<String> key, @NonNull final Continuation<? super List<PublishedCreationEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // SQL text is built per call because the placeholder count depends on the set size; the ids
    // themselves are still bound, never spliced into the string.
    _stringBuilder.append("select * from creations where creationId in (");
    final int _inputSize = key.size();
    // Appends one `?` per element, separated by commas; a set of 3 gives `in (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the set size, since the IN list is the only parameter.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Iteration order fixes which placeholder each id fills; any order works, because IN does not
    // depend on position.
    for (String _item : key) {
      // A null element binds NULL, which never equals a stored id, so it adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PublishedCreationEntity>>() {
      @Override
      @NonNull
      public List<PublishedCreationEntity> call() throws Exception {
        // Row mapping from here on matches getPage, except for the query and its arguments.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "themeId");
          final int _cursorIndexOfDrawId = CursorUtil.getColumnIndexOrThrow(_cursor, "drawId");
          final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
          final int _cursorIndexOfRemoteImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImage");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRemainTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainTime");
          final int _cursorIndexOfDiyType = CursorUtil.getColumnIndexOrThrow(_cursor, "diyType");
          // Presized from the result row count, which can be smaller than the key set.
          final List<PublishedCreationEntity> _result = new ArrayList<PublishedCreationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PublishedCreationEntity _item_1;
            final String _tmpCreationId;
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreationId = null;
            } else {
              _tmpCreationId = _cursor.getString(_cursorIndexOfCreationId);
            }
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpThemeId;
            if (_cursor.isNull(_cursorIndexOfThemeId)) {
              _tmpThemeId = null;
            } else {
              _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            }
            final String _tmpDrawId;
            if (_cursor.isNull(_cursorIndexOfDrawId)) {
              _tmpDrawId = null;
            } else {
              _tmpDrawId = _cursor.getString(_cursorIndexOfDrawId);
            }
            final String _tmpLocalImage;
            if (_cursor.isNull(_cursorIndexOfLocalImage)) {
              _tmpLocalImage = null;
            } else {
              _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
            }
            final String _tmpRemoteImage;
            if (_cursor.isNull(_cursorIndexOfRemoteImage)) {
              _tmpRemoteImage = null;
            } else {
              _tmpRemoteImage = _cursor.getString(_cursorIndexOfRemoteImage);
            }
            final int _tmpImageWidth;
            _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            final int _tmpImageHeight;
            _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            final long _tmpLikeNum;
            _tmpLikeNum = _cursor.getLong(_cursorIndexOfLikeNum);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpRemainTime;
            _tmpRemainTime = _cursor.getLong(_cursorIndexOfRemainTime);
            final int _tmpDiyType;
            _tmpDiyType = _cursor.getInt(_cursorIndexOfDiyType);
            _item_1 = new PublishedCreationEntity(_tmpCreationId,_tmpCategoryId,_tmpThemeId,_tmpDrawId,_tmpLocalImage,_tmpRemoteImage,_tmpImageWidth,_tmpImageHeight,_tmpLikeNum,_tmpCreateTime,_tmpRemainTime,_tmpDiyType);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads only the id and local image path for the given ids, skipping the other columns that a
  // full entity would need.
  @Override
  public Object getImageTupleByKeys(final Set<String> key,
      @NonNull final Continuation<? super List<CreationImageTuple>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select creationId, localImage from creations where creationId in (");
    final int _inputSize = key.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The condition after the IN list drops rows whose localImage is empty; a NULL localImage also
    // fails a `!=` comparison in SQL, so those rows are dropped too.
    _stringBuilder.append(") and localImage != ''");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The IN list holds all the query's arguments, so the count equals the set size, as in
    // getListByKeys.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : key) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CreationImageTuple>>() {
      @Override
      @NonNull
      public List<CreationImageTuple> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by position because the select lists exactly two columns, creationId
          // then localImage; changing that list requires changing these indexes too.
          final List<CreationImageTuple> _result = new ArrayList<CreationImageTuple>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CreationImageTuple _item_1;
            final String _tmpCreationId;
            // NULL checks remain even though the WHERE clause excludes NULL ids and NULL paths, so
            // the mapping does not rely on the filter.
            if (_cursor.isNull(0)) {
              _tmpCreationId = null;
            } else {
              _tmpCreationId = _cursor.getString(0);
            }
            final String _tmpLocalImage;
            if (_cursor.isNull(1)) {
              _tmpLocalImage = null;
            } else {
              _tmpLocalImage = _cursor.getString(1);
            }
            // Each tuple pairs an id with its path, so callers can match paths back to creations
            // without relying on list order.
            _item_1 = new CreationImageTuple(_tmpCreationId,_tmpLocalImage);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns null both when no row has the id and when the row's localImage is NULL; the result
  // alone cannot tell these two cases apart.
  @Override
  public Object getLocalImage(final String creationId,
      @NonNull final Continuation<? super String> $completion) {
    final String _sql = "select localImage from creations where creationId = ?";
    // One argument: the id bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (creationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, creationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first row is read; any later rows with the same id would be ignored.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the full entity for one id, or null when no row matches, including when creationId is
  // null.
  @Override
  public Object getOne(final String creationId,
      @NonNull final Continuation<? super PublishedCreationEntity> $completion) {
    final String _sql = "select * from creations where creationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (creationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, creationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PublishedCreationEntity>() {
      @Override
      @Nullable
      public PublishedCreationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved before moving to a row, so a schema mismatch throws even
          // when no row matches.
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "themeId");
          final int _cursorIndexOfDrawId = CursorUtil.getColumnIndexOrThrow(_cursor, "drawId");
          final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
          final int _cursorIndexOfRemoteImage = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImage");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRemainTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainTime");
          final int _cursorIndexOfDiyType = CursorUtil.getColumnIndexOrThrow(_cursor, "diyType");
          final PublishedCreationEntity _result;
          // moveToFirst returning false means no matching row, which becomes the null result
          // below.
          if (_cursor.moveToFirst()) {
            final String _tmpCreationId;
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreationId = null;
            } else {
              _tmpCreationId = _cursor.getString(_cursorIndexOfCreationId);
            }
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpThemeId;
            if (_cursor.isNull(_cursorIndexOfThemeId)) {
              _tmpThemeId = null;
            } else {
              _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
            }
            final String _tmpDrawId;
            if (_cursor.isNull(_cursorIndexOfDrawId)) {
              _tmpDrawId = null;
            } else {
              _tmpDrawId = _cursor.getString(_cursorIndexOfDrawId);
            }
            final String _tmpLocalImage;
            if (_cursor.isNull(_cursorIndexOfLocalImage)) {
              _tmpLocalImage = null;
            } else {
              _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
            }
            final String _tmpRemoteImage;
            if (_cursor.isNull(_cursorIndexOfRemoteImage)) {
              _tmpRemoteImage = null;
            } else {
              _tmpRemoteImage = _cursor.getString(_cursorIndexOfRemoteImage);
            }
            final int _tmpImageWidth;
            _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            final int _tmpImageHeight;
            _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            final long _tmpLikeNum;
            _tmpLikeNum = _cursor.getLong(_cursorIndexOfLikeNum);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpRemainTime;
            _tmpRemainTime = _cursor.getLong(_cursorIndexOfRemainTime);
            final int _tmpDiyType;
            _tmpDiyType = _cursor.getInt(_cursorIndexOfDiyType);
            // Fields are mapped the same way as in getPage, so a change to the entity needs the
            // same change in all three mapping blocks.
            _result = new PublishedCreationEntity(_tmpCreationId,_tmpCategoryId,_tmpThemeId,_tmpDrawId,_tmpLocalImage,_tmpRemoteImage,_tmpImageWidth,_tmpImageHeight,_tmpLikeNum,_tmpCreateTime,_tmpRemainTime,_tmpDiyType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts rows with a non-null creationId, since count(column) skips NULLs; rows with a NULL id
  // would not be counted.
  @Override
  public Object getTotalCount(@NonNull final Continuation<? super Integer> $completion) {
    final String _sql = "select count(creationId) from creations";
    // No arguments are bound, but the query still comes from the pool and is released in
    // `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate query without GROUP BY yields exactly one row, so the first branch is the
          // one normally taken; on an empty table the count is 0, not NULL.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // getInt is boxed into Integer to fit the Continuation's result type.
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
