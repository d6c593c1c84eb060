/*
 * Declares Room queries over the model_classify table, read by modelId for listings and by downUrl
 * for a single download record. Each suspend method takes a Kotlin Continuation, and the update
 * queries rewrite only their named columns on the row whose downUrl matches.
 */
package com.ralbetec.jalnoren.color.core.dress.download.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ModelClassifyDownDao {
    /**
     * The Flow emits the current rows again whenever model_classify changes, so an observer
     * follows progress without polling.
     */
    @NotNull
    @Query("select * from model_classify where modelId = :modelId")
    Flow<List<ModelClassifyDownEntity>> flowByModelId(@NotNull String modelId);

    @Nullable
    @Query("select * from model_classify where modelId = :modelId")
    Object queryByModelId(@NotNull String modelId, @NotNull Continuation<? super List<ModelClassifyDownEntity>> continuation);

    /**
     * downUrl has a unique index, so at most one row can match.
     */
    @Nullable
    @Query("select * from model_classify where downUrl = :url")
    Object queryByUrl(@NotNull String url, @NotNull Continuation<? super ModelClassifyDownEntity> continuation);

    /**
     * onConflict 1 is REPLACE, so inserting a downUrl that already exists replaces the earlier
     * row.
     */
    @Nullable
    @Insert(onConflict = 1)
    Object insert(@NotNull ModelClassifyDownEntity entity, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Update
    Object update(@NotNull ModelClassifyDownEntity entity, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Query("update model_classify set downState = :state where downUrl = :url")
    Object updateDownState(@NotNull String url, int state, @NotNull Continuation<? super Unit> continuation);

    /**
     * Progress, total size and state change in one statement, so no reader sees new progress
     * paired with an old state.
     */
    @Nullable
    @Query("update model_classify set downProgress = :progress, fileSize = :total, downState = :state where downUrl = :url")
    Object updateDownProgress(@NotNull String url, long progress, long total, int state, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    @Query("select 1 from model_classify where downUrl = :url")
    Object queryExistsByUrl(@NotNull String url, @NotNull Continuation<? super Boolean> continuation);
}
