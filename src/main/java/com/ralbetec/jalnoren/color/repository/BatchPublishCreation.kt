/*
 * Publishes a batch of the user's drawings as a flow of page states. It emits loading, then
 * uploads each drawing's image or reuses a URL cached from an earlier failed attempt, then sends
 * one batch publish request. On an upload failure or a rejected response it emits an error and
 * saves the URLs already uploaded, keyed by drawId, so a retry skips them. On success it adds the
 * returned items to the shared update list under its lock, posts an event with the affected
 * category ids and emits success. It then records analytics and removes the local drafts, files
 * and cached URLs.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.ralbetec.jalnoren.color.util.DataConvertHelper.toCommunityItem
import com.jalnoren.managers.UserManager
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.req.CreationPublishReq
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.event.BatchCreationPublishEvent
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.exception.UploadException
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

/**
 * Description:批量发布自创数据
 */
internal suspend fun FlowCollector<PageUiState>.batchPublish(drawCreationList: List<DrawCreationItem>) {
    // Loading is emitted before any upload, so the collector sees one loading state for the whole
    // batch.
    emit(LoadingState)
    // Maps drawId to uploaded URL; it is written to preferences only on the failure paths, so
    // later attempts can reuse finished uploads.
    val drawIdUrlMap = mutableMapOf<String, String>()
    val nickname = UserManager.getNickname()
    val headUrl = UserManager.getAvatar()
    val validItemList = mutableListOf<DrawCreationItem>()
    val batchPublishItemList = mutableListOf<CreationPublishReq>()
    val categoryIdList = mutableSetOf<Int>()
    // 始终包含首页分类 0
    categoryIdList += 0
    // Maps each uploaded URL to its (drawId, local file path) pair and is passed to the batch save
    // after a successful publish.
    val urlBitmapInfoMap = mutableMapOf<String, Pair<String, String>>()
    drawCreationList.forEach {
        // Model paints are flagged 1 and are sent with theme id "0" instead of their own theme id.
        val isSpecialPaint = if (it.isModelPaint) 1 else 0
        val themeId = it.themeId
        val thumbCategoryId = it.categoryId
        val paintCreationPath = it.creationPath
        val timSecond = PaintDrawTimeHelper.getPaintTimeSeconds(themeId, it.drawId)
        try {
            // Dimensions are read before uploading, so an unreadable file fails the item before
            // any upload is made for it.
            val (paintWidth, paintHeight) = BitmapUtil.getBitmapFileWH(paintCreationPath)
            val uploadImageUrl: String =
                KidsSpUtil.get(SpKeyColor.CacheUploadImageUrl, it.drawId)
            if (uploadImageUrl.isNotEmpty()) {
                MainCommunityRepository.log("主题: $themeId，作品: ${it.drawId}，使用缓存地址: $uploadImageUrl")
            }
            val finalUploadImageUrl = if (uploadImageUrl.isEmpty()) {
                // 上传作品
                MainCommunityRepository.uploadImage(File(paintCreationPath))
            } else {
                uploadImageUrl
            }
            // These collections are filled only after a URL is obtained, so an item that throws
            // adds no entries of its own.
            categoryIdList += thumbCategoryId
            validItemList += it
            drawIdUrlMap[it.drawId] = finalUploadImageUrl
            urlBitmapInfoMap[finalUploadImageUrl] = Pair(it.drawId, paintCreationPath)
            batchPublishItemList += CreationPublishReq(
                nickname!!,
                headUrl,
                thumbCategoryId,
                if (it.isModelPaint) "0" else themeId,
                finalUploadImageUrl,
                paintWidth,
                paintHeight,
                timSecond,
                isSpecialPaint
            )
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            // Any other exception, including a null nickname hitting the !! above, is reported
            // with the fixed code "2000".
            val errorCode = if (e is UploadException) e.errCode else "2000"
            val msg = BBModuleManager.getContext()
                .getString(R.string.common_server_error) + "(${errorCode})"
            emit(ErrorState(msg))
            // The loop stops at the first failure, so later items are never tried, while URLs
            // uploaded before it stay cached for the retry.
            batchPublishCreationSaveCacheUrl(drawIdUrlMap)
            return
        }
    }
    try {
        // 执行批量发布作品接口
        val response = CommunityRequestManager.batchCreatePublish(batchPublishItemList)
        val data = response.data
        // A response with a null data body is handled the same way as a failed one.
        if (!response.isSuccess || data == null) {
            emit(ErrorState.ofResponse(response))
            batchPublishCreationSaveCacheUrl(drawIdUrlMap)
            return
        }
        // Every key here was uploaded, because any earlier failure has already returned.
        drawIdUrlMap.keys.forEach {
            KidsSpUtil.set(SpKeyColor.ThemePublishDrawId, it, true)
        }
        // 在最新列表加入新创建的作品
        val homeUpdateList = data.paints.map {
            it.toCommunityItem().apply { categoryId = 0 }
        }
        // 在对应的分类列表加入新创建的作品
        val categoryUpdateList = data.paints.map {
            it.toCommunityItem()
        }.filter {
            it.categoryId != 0
        }
        if (KidsAppUtil.isAppTestMode()) {
            MainCommunityRepository.log("首页更新列表: %s", homeUpdateList)
            MainCommunityRepository.log("其他分类更新列表: %s", categoryUpdateList)
        }
        // Locked because uploadItemUpdateList is shared through MainCommunityRepository.
        synchronized(MainCommunityRepository.uploadItemUpdateList) {
            MainCommunityRepository.uploadItemUpdateList.addAll(homeUpdateList)
            MainCommunityRepository.uploadItemUpdateList.addAll(categoryUpdateList)
        }
        // The set always holds 0 and drops repeats in insertion order. For example, items in
        // categories 3, 3 and 5 give [0, 3, 5].
        KidsRxBus.post(BatchCreationPublishEvent(categoryIdList.toList()))
        // 发送成功状态
        emit(SuccessState)
        // 缓存打点信息
        val cacheAttr = data.paints.associate {
            it.paintID.toString() to it.id
        }
        // 打点
        drawCreationList.forEach {
            PaintDrawTimeHelper.resetPaintTime(it.themeId, it.drawId)
            MainSharjahPoint.communityPublish(
                it.paintingId,
                it.categoryId,
                "社区页面",
                cacheAttr[it.themeId],
                it.function
            )
        }
        // 发布完成图片删除待保存作品列表
        DrawRecordManager.instance.apply {
            batchCleanCreation(validItemList.map { Pair(it.themeId, it.drawId) })
        }
        // 发布成功删除模特作画本地图
        validItemList.forEach {
            if (it.isModelPaint) {
                SaveImageHandler.cleanCreation(it.themeId, it.drawId, true)
            }
        }
        // 批量保存作品
        CreationManager.batchSaveCreation(data.paints, urlBitmapInfoMap)
        // 清除url缓存
        validItemList.forEach {
            // Deletion errors are swallowed per item, so one bad file does not stop the rest or
            // the model publish time update.
            try {
                SpKeyColor.CacheUploadImageUrl.delete(it.drawId)
                FileUtils.delete(it.creationPath)
            } catch (e: Exception) {
            }
            if (it.isModelPaint) {
                // Records the publish time per theme, and only for model paints.
                KidsSpUtil.set(SpKeyColor.ModelPaintPublishTime, it.themeId, System.currentTimeMillis())
            }
        }
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e)
        emit(ErrorState.ofException(e))
    }
}

/**
 * Description:保存已上传批量发布的图片url
 */
private fun batchPublishCreationSaveCacheUrl(drawIdUrlMap: MutableMap<String, String>) {
    // Each entry is keyed as (CacheUploadImageUrl, drawId) and all of them are written in one
    // batchSet call.
    drawIdUrlMap.map {
        Pair(SpKeyColor.CacheUploadImageUrl, it.key,) to it.value
    }.apply {
        KidsSpUtil.batchSet(this)
    }
}
