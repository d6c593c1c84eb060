/*
 * Maps the Room table "creations": one row per published creation, keyed by the unique creationId.
 */
package com.ralbetec.jalnoren.color.data.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room uses the SQL column default 0 for diyType wherever an insert or migration supplies no
 * value.
 */
@Keep
@Entity(tableName = "creations")
data class PublishedCreationEntity(
    @PrimaryKey val creationId: String,
    @ColumnInfo val categoryId: Int,
    @ColumnInfo val themeId: String,
    @ColumnInfo val drawId: String,
    @ColumnInfo val localImage: String,
    @ColumnInfo val remoteImage: String,
    @ColumnInfo val imageWidth: Int,
    @ColumnInfo val imageHeight: Int,
    @ColumnInfo val likeNum: Long,
    @ColumnInfo val createTime: Long,
    @ColumnInfo val remainTime: Long,
    @ColumnInfo(defaultValue = "0") val diyType: Int
)
