/*
 * Declares Room's suspend queries over the creations table, keyed by creationId: single-row reads
 * and writes, key-set lookups, a count and newest-first pages. Inserts and updates carry
 * onConflict 1, REPLACE, so a row with a clashing creationId is overwritten instead of failing.
 */
package com.ralbetec.jalnoren.color.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ralbetec.jalnoren.color.data.entity.CreationImageTuple;
import com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface CreationDao {
    /**
     * Deleting a creationId that has no row changes nothing and raises no error.
     */
    @Nullable
    @Query("delete from creations where creationId = :creationId")
    Object delete(@NotNull String creationId, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Query("update creations set likeNum = :likeNum where creationId = :creationId")
    Object updateLikeNum(@NotNull String creationId, long likeNum, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Insert(onConflict = 1)
    Object insert(@NotNull PublishedCreationEntity entity, @NotNull Continuation<? super Unit> continuation);

    /**
     * getOne matches on the primary key, so it finds at most one row.
     */
    @Nullable
    @Query("select * from creations where creationId = :creationId")
    Object getOne(@NotNull String creationId, @NotNull Continuation<? super PublishedCreationEntity> continuation);

    /**
     * The update locates its row by creationId; an entity whose key is not in the table updates
     * nothing.
     */
    @Nullable
    @Update(onConflict = 1)
    Object update(@NotNull PublishedCreationEntity entity, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Query("select count(creationId) from creations")
    Object getTotalCount(@NotNull Continuation<? super Integer> continuation);

    /**
     * Within the list, a later entity with a repeated creationId replaces the earlier one.
     */
    @Nullable
    @Insert(onConflict = 1)
    Object batchInsert(@NotNull List<PublishedCreationEntity> entityList, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Update(onConflict = 1)
    Object batchUpdate(@NotNull List<PublishedCreationEntity> entityList, @NotNull Continuation<? super Unit> continuation);

    /**
     * Room expands the set into one placeholder per key. Rows whose localImage is the empty string
     * are left out, so only ids with a stored local image come back.
     */
    @Nullable
    @Query("select creationId, localImage from creations where creationId in (:keys) and localImage != ''")
    Object getImageTupleByKeys(@NotNull Set<String> keys, @NotNull Continuation<? super List<CreationImageTuple>> continuation);

    @Nullable
    @Query("select localImage from creations where creationId = :creationId")
    Object getLocalImage(@NotNull String creationId, @NotNull Continuation<? super String> continuation);

    @Nullable
    @Query("select * from creations where creationId in (:keys)")
    Object getListByKeys(@NotNull Set<String> keys, @NotNull Continuation<? super List<PublishedCreationEntity>> continuation);

    /**
     * Rows come newest createTime first; with pageSize 20 and offset 40 the query skips 40 rows
     * and returns rows 41 to 60, the third page.
     */
    @Nullable
    @Query("select * from creations order by createTime desc limit :pageSize offset :offset")
    Object getPage(int pageSize, int offset, @NotNull Continuation<? super List<PublishedCreationEntity>> continuation);
}
