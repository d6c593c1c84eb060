/*
 * Keeps an in-memory map of avatar widget entries keyed by title. It is filled first from a
 * locally stored JSON copy and then replaced by a fresh server response. requestDataAsync runs
 * these two steps in order on a background scope. The server step rebuilds the map through
 * convertAvatarWidgetList, swaps in the new map, sets the success flag and writes the map back to
 * storage. Readers look entries up by id or take a list snapshot, and errors in either step are
 * logged rather than thrown.
 */
package com.ralbetec.jalnoren.color.repository

import android.text.TextUtils
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.resp.PendantListResp
import com.ralbetec.jalnoren.color.data.data.AvatarWidgetDataBean
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *Description:管理头像挂件数据
 */

object AvatarWidgetRepository {
    /**
     * 头像挂件数据的本地缓存
     */
    private var cacheMap = Collections.synchronizedMap(mutableMapOf<String, AvatarWidgetDataBean>())

    /**
     * 接口是否请求成功
     */
    private var requestPendantListSuccess = false

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later requestDataAsync
     * calls.
     */
    private val coroutine = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @JvmStatic
    fun convertAvatarWidgetList(pageServerBean: PendantListResp): LinkedHashMap<String, AvatarWidgetDataBean> {
        // LinkedHashMap keeps server order; a repeated title overwrites the earlier value but
        // keeps its first position.
        val destList = LinkedHashMap<String, AvatarWidgetDataBean>()
        for (dataBean in pageServerBean.areaData) {
            for (dataDataBean in dataBean.data) {
                val itemBean = AvatarWidgetDataBean()
                itemBean.id = dataDataBean.title
                itemBean.coverImage = dataDataBean.fieldData.cover
                itemBean.widgetImage = dataDataBean.fieldData.fileUrl
                itemBean.isPay = dataDataBean.fieldData.isPay
                itemBean.isAdUnlock = dataDataBean.fieldData.isAd
                if (!TextUtils.isEmpty(dataDataBean.markTag)) {
                    // The new flag is set only when the tag contains that character and the title
                    // is not yet recorded as used under CommonNewTagUsed.
                    if (dataDataBean.markTag.contains("新")
                        && !(SpCacheUtils.get(SpKeyColor.CommonNewTagUsed, dataDataBean.title) as Boolean)
                    ) {
                        itemBean.isNew = true
                    }
                }
                destList[itemBean.id] = itemBean
            }
        }
        return destList
    }

    /**
     * 从本地读取数据
     */
    private suspend fun loadInLocalCache() {
        try {
            // Storage reads and writes go through mmkvCoroutineContext.
            val jsonStr = withContext(mmkvCoroutineContext) {
                KidsSpUtil.get(SpKeyColor.AvatarWidgetCacheData, object : TypeToken<String>() {}.type) as String
            }
            // An empty stored string skips parsing, so nothing is merged.
            val localCacheMap: LinkedHashMap<String, AvatarWidgetDataBean>? = if (jsonStr.isNotEmpty()) {
                KidsGsonUtil.fromJson(jsonStr, object : TypeToken<LinkedHashMap<String, AvatarWidgetDataBean>>() {}.type)
            } else {
                null
            }
            localCacheMap?.let {
                // Merges into the current map rather than replacing it.
                cacheMap.putAll(it)
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
    }

    @JvmStatic
    fun requestDataAsync() {
        coroutine.launch {
            // The local copy loads first so readers have entries while the request runs.
            loadInLocalCache()
            requestData()
        }
    }

    fun getAllWidgetData(): List<AvatarWidgetDataBean> {
        // Returns a copy, so later swaps or merges don't change a list already handed out.
        return cacheMap.values.toList()
    }

    fun getAvatarWidget(id: String?): AvatarWidgetDataBean? {
        // A null or empty id returns null without a lookup.
        if (!id.isNullOrEmpty()) {
            return cacheMap[id]
        }
        return null
    }

    fun getAvatarWidgetImage(widgetId: String): String? {
        return cacheMap[widgetId]?.widgetImage
    }

    suspend fun requestData() {
        withContext(Dispatchers.IO) {
            try {
                val pageServerBean = CommunityRequestManager.getPendantList()
                val newCacheMap = convertAvatarWidgetList(pageServerBean)
                // Replacing the reference drops entries merged from the local copy that the server
                // no longer returns.
                cacheMap = Collections.synchronizedMap(newCacheMap)
                // Set only after fetch and conversion succeed; nothing shown resets it.
                requestPendantListSuccess = true
                //替换本地缓存的数据
                withContext(mmkvCoroutineContext) {
                    // This stored map is what loadInLocalCache reads on the next start.
                    KidsSpUtil.set(SpKeyColor.AvatarWidgetCacheData, newCacheMap)
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e, false)
            }
        }
    }

    fun requestPendantListSuccess(): Boolean {
        return requestPendantListSuccess
    }
}
