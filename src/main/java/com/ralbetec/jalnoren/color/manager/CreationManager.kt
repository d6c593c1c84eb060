/*
 * Manages a user's published creations: it loads paged creation lists as a flow, mirrors server
 * records into a local table through creationDao, and copies creation images into a private app
 * folder. Two in-memory maps hold like counts by creation id, one for the user's own works and one
 * for every user's works; they are read with a fallback default and written from list results or
 * single updates. updateCreationLikeNum only notifies the UI for ids already in the own-works map,
 * so that map must be filled first. Most database calls catch exceptions, log them, and return a
 * fallback value.
 */
package com.ralbetec.jalnoren.color.manager

import com.jalnoren.net.cache.RequestKeyBuilder
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toCreationEntity
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.dao.ColorDatabase
import com.ralbetec.jalnoren.color.dao.CreationDao
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean
import com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.state.ListUiState
import com.ralbetec.jalnoren.color.repository.NetCacheSource
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 作品管理者
 */
object CreationManager : ILog {

    /**
     * 作品页数大小
     */
    private const val PAGE_SIZE = 50

    /**
     * 作品的接口缓存数据
     */
    internal val cacheSource = NetCacheSource()

    /**
     * 作品存放的目录
     */
    private val creationsDir by lazy {
        // Built on first access and then reused; mkdirs runs only that once, and its result is not
        // checked.
        File(KidsAppUtil.getApp().filesDir, "creations").apply { mkdirs() }
    }

    /**
     * 作品点赞数
     */
    private val selfCreationLikeNum = ConcurrentHashMap<String, Long>()

    /**
     * 所有作品点赞数
     */
    private val allUserCreationLikeNum = ConcurrentHashMap<String, Long>()

    /**
     * 作品数据表变量
     */
    internal val creationDao: CreationDao get() = ColorDatabase.get().creationDao()

    /**
     * 获取作品列表
     */
    fun getUserCreationList(
        deviceId: String,
        page: Int,
        needRefresh: Boolean = false
    ): Flow<ListUiState<MyPublishedCreationItem>> {
        // LoadUserCreationList is invoked with the flow collector as its argument, and flowOn
        // moves that upstream work onto the IO dispatcher.
        return flow<ListUiState<MyPublishedCreationItem>> { LoadUserCreationList(deviceId, page, needRefresh)(this) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * 获取特定作品的云端点赞数，如果缓存没有数据则返回界面默认数量
     */
    fun getLikeNumOrElse(creationId: String, defaultNum: Long): Long {
        // Falls back only when no entry exists; for example, with no cached value for an id and a
        // default of 3, it returns 3.
        return selfCreationLikeNum[creationId] ?: defaultNum
    }

    /**
     * 获取特定作品的云端点赞数，如果缓存没有数据则返回界面默认数量
     */
    fun getUserLikeNumOrElse(creationId: String, defaultNum: Long): Long {
        return allUserCreationLikeNum[creationId] ?: defaultNum
    }

    /**
     * 获取合集列表
     */
    @Deprecated("已弃用")
    fun getMergeCreationList(page: Int): Flow<ListUiState<MyPublishedCreationItem>> {
        // Emits nothing, so collectors complete at once without receiving any state.
        return flow<ListUiState<MyPublishedCreationItem>> {}.flowOn(Dispatchers.IO)
    }

    /**
     * 清除用户作品列表第一页的接口缓存
     */
    suspend fun cleanUserCreationApiCache(deviceId: String) {
        // The key repeats page 1 and a page size of 50, the same value as PAGE_SIZE, so only the
        // cached first page is dropped and other pages stay.
        val key = RequestKeyBuilder.newBuilder()
            .path("/BabyColour/Paint/UserPaints")
            .param("deviceId", deviceId)
            .param("pageIndex", "1")
            .param("pageSize", "50")
            .build()
        // build() returns a nullable key, and the !! throws if it is null.
        cacheSource.clearCache(key!!)
    }

    /**
     * 服务端返回的数据同步到本地，分新增的数据和修改的数据两种情形。
     * @param creations 云端最新数据
     */
    internal suspend fun syncDataToLocal(creations: Map<String, CommunityPublishPaintBean>): Boolean {
        return try {
            // Returns false for an empty map before any database query is made.
            if (creations.isEmpty()) {
                return false
            }
            val modifyCreationList = mutableListOf<PublishedCreationEntity>()
            val creationIdSet = creations.keys
            // Only loads local rows whose ids appear in the server map, so local rows missing from
            // the server response are left unchanged.
            val localCreationList = creationDao.getListByKeys(creations.keys).orEmpty()
            val localCreationIdSet = localCreationList.map { it.creationId }.toSet()
            //找出还没存到本地的数据
            val batchSaveIds = creationIdSet.minus(localCreationIdSet)
            // A row is updated when either field differs. For example, a local row with likeNum 5
            // and remainTime 10 against a server row with 6 and 10 is copied with 6. The copy
            // keeps every other local field, such as the image paths.
            localCreationList.forEach { localEntity ->
                val serverData = creations[localEntity.creationId] ?: return@forEach
                //比对云端和本地数据，剩余时间或点赞数有变化时需要更新
                if (!(localEntity.remainTime == serverData.remainTime && localEntity.likeNum == serverData.likeNum)) {
                    //以服务端返回的数据为准
                    val modifyData = localEntity.copy(
                        likeNum = serverData.likeNum,
                        remainTime = serverData.remainTime
                    )
                    modifyCreationList.add(modifyData)
                }
            }
            val batchSaveCreation = mutableListOf<PublishedCreationEntity>()
            batchSaveIds.forEach { creationId ->
                val serverData = creations[creationId] ?: return@forEach
                // New rows get null image paths, because nothing has been downloaded for them
                // here.
                val saveData = serverData.toCreationEntity(null, null, serverData.remainTime)
                batchSaveCreation.add(saveData)
            }
            if (modifyCreationList.isNotEmpty()) {
                // Builds and logs an id-to-likeNum map only in test mode.
                if (KidsAppUtil.isAppTestMode()) {
                    val modifyMap = modifyCreationList.associate { it.creationId to it.likeNum }
                    log("作品数据同步到本地，需要更新的数据 => %s", modifyMap)
                }
                creationDao.batchUpdate(modifyCreationList)
            }
            if (batchSaveCreation.isNotEmpty()) {
                if (KidsAppUtil.isAppTestMode()) {
                    val saveMap = batchSaveCreation.associate { it.creationId to it.likeNum }
                    log("作品数据同步到本地，需要新增的数据 => %s", saveMap)
                }
                creationDao.batchInsert(batchSaveCreation)
            }
            // Returns true even when nothing needed an insert or an update.
            true
        } catch (e: Exception) {
            // Any failure in lookup, update or insert ends the sync with false, and writes that
            // already happened are not undone.
            KidsLogUtil.printStackTrace(e, false)
            false
        }
    }

    /**
     * 批量保存作品列表
     */
    suspend fun batchSaveCreation(
        creations: List<CommunityPublishPaintBean>,
        imagePathMap: Map<String, Pair<String, String>>
    ) {
        try {
            val batchSave = mutableListOf<PublishedCreationEntity>()
            for (model in creations) {
                // The map is keyed by cover URL. The first path in the pair is stored as is, and
                // the second path is copied into the creations folder. Beans with no entry are
                // skipped.
                val itemData = imagePathMap[model.coverUrl]
                val entity = itemData?.let {
                    // If the copy fails this is null, and the entity is still built and saved.
                    val displayPath = saveFileToCreationDir(it.second)
                    model.toCreationEntity(it.first, displayPath)
                }
                if (entity != null) {
                    batchSave.add(entity)
                }
            }
            // Runs even when no entity was built.
            creationDao.batchInsert(batchSave)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    /**
     * 保存单个作品
     */
    suspend fun saveCreation(
        model: CommunityPublishPaintBean,
        displayPath: String,
        imagePath: String
    ) {
        try {
            // A failed copy gives null here, and the entity is still inserted with that null path.
            val fullPath = saveFileToCreationDir(imagePath)
            val entity = model.toCreationEntity(displayPath, fullPath)
            creationDao.insert(entity)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }


    /**
     * 复制图片文件到作品目录，失败时返回null
     */
    private fun saveFileToCreationDir(sourcePath: String): String? {
        // Each call makes a new file name, so saving the same source twice makes two separate
        // copies.
        val localFile = File(creationsDir, BitmapUtil.generateUUIDFilename())
        return try {
            FileUtils.copy(sourcePath, localFile.absolutePath)
            localFile.absolutePath
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }

    /**
     * 获取本地作品
     */
    suspend fun getCreationEntity(creationId: String): PublishedCreationEntity? {
        return try {
            creationDao.getOne(creationId)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }

    /**
     * 获取作品总数
     */
    suspend fun getCreationCount(): Int {
        return try {
            // A null count from the DAO is reported as 0.
            creationDao.getTotalCount() ?: 0
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            0
        }
    }

    /**
     * 获取作品的本地图片，文件不存在时返回null
     */
    suspend fun getCreationLocalImage(creationId: String): String? {
        return try {
            val imagePath = creationDao.getLocalImage(creationId)
            // The stored path can point to a deleted file, so its existence is checked before it
            // is returned.
            if (FileUtils.isFileExists(imagePath)) {
                imagePath
            } else {
                null
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            null
        }
    }

    /**
     * 更新作品数据
     */
    suspend fun updateCreationEntity(entity: PublishedCreationEntity) {
        try {
            creationDao.update(entity)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    /**
     * 删除作品
     */
    suspend fun deleteCreation(creationId: String) {
        try {
            creationDao.delete(creationId)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    /**
     * 检查作品是否已经存在
     */
    suspend fun checkCreationExists(creationId: String): Boolean {
        return try {
            creationDao.getOne(creationId) != null
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
            false
        }
    }

    /**
     * 更新作品点赞数
     */
    suspend fun updateCreationLikeNum(creationId: String, likeNum: Long): Boolean {
        var isInMemory = false
        // Only ids already held in memory update the cache and post an event, so ids never loaded
        // into the own-works map change only in the database.
        if (selfCreationLikeNum.containsKey(creationId)) {
            //内存中找得到才发射更新界面的数据
            val cacheLikeNum = selfCreationLikeNum[creationId]
            tempUpdateLikeNum(creationId, likeNum)
            // The event fires only on a real change. With 5 cached, a new value of 5 posts
            // nothing, while 6 posts an event.
            if (cacheLikeNum == null || cacheLikeNum != likeNum) {
                KidsRxBus.post(KidsEvent.COMMUNITY_ITEM_LIKE_CHANGED, creationId)
            }
            isInMemory = true
        }
        //更新持久化数据
        try {
            // The database is updated whether or not the id was in memory, and failures are only
            // logged.
            creationDao.updateLikeNum(creationId, likeNum)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
        // Tells the caller whether the in-memory count was updated, not whether the database write
        // succeeded.
        return isInMemory
    }

    /**
     * 临时更新缓存中的点赞数
     */
    fun tempUpdateLikeNum(creationId: String, tempLikeNum: Long) {
        selfCreationLikeNum[creationId] = tempLikeNum
    }

    /**
     * 更新作品点赞数
     */
    internal fun updateSelfCreationLikeNum(likeList: List<MyPublishedCreationItem>) {
        // putAll overwrites existing counts, so the latest list wins for duplicate ids.
        selfCreationLikeNum.putAll(likeList.associate { it.creationId to it.likeNum })
    }

    /**
     * 缓存用户作品的点赞数
     */
    internal fun updateUserCreationLikeNum(likeList: List<MyPublishedCreationItem>) {
        // If the list repeats an id, associate keeps its last value.
        allUserCreationLikeNum.putAll(likeList.associate { it.creationId to it.likeNum })
    }

    /**
     * 更新单个用户作品的缓存点赞数
     */
    fun updateUserCreationLikeNum(creationId: String, likeNum: Long) {
        allUserCreationLikeNum[creationId] = likeNum
    }

    /**
     * These tags label every log call made through ILog in this object.
     */
    override fun mainTag() = KidsLogTag.Community

    override fun subTag(): String = "作品"

}
