/*
 * Room database that holds the published creation and model classify download tables; callers
 * reach it through get(), which returns one instance for the whole process, and take their DAOs
 * from that instance.
 */
package com.ralbetec.jalnoren.color.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownEntity
import com.ralbetec.jalnoren.color.core.dress.download.dao.ModelClassifyDownDao
import com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity

/**
 * 数据存储功能类
 */
@Database(
    entities = [
        PublishedCreationEntity::class,
        ModelClassifyDownEntity::class,
    ],
    exportSchema = true,
    version = 3,
)
abstract class ColorDatabase : RoomDatabase() {

    companion object {

        /**
         * 单例引用
         */
        private val instance by lazy {
            // The builder runs only on the first get() call, using the context from
            // BBModuleManager, and opens the file princess_color.db.
            Room.databaseBuilder(
                BBModuleManager.getContext(),
                ColorDatabase::class.java,
                "princess_color.db"
            ).build()
        }

        /**
         * JvmStatic lets Java callers write ColorDatabase.get() without going through Companion.
         */
        @JvmStatic
        fun get(): ColorDatabase = instance
    }

    /**
     *  创建作品表的Dao
     */
    abstract fun creationDao(): CreationDao

    /**
     *  模型下载数据表Dao
     */
    abstract fun modelClassifyDownDao(): ModelClassifyDownDao

}
