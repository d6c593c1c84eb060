/*
 * Loads a bundled default color page from assets and delivers it as a ColorThemeClassifyList
 * through a callback. buildDefaultPageData launches on a shared IO scope and calls
 * loadDefaultPage. That method first checks a stored DefaultPageStatus flag, then reads the JSON
 * asset under the DEFAULT language path and parses it with Gson. Any failed step yields null to
 * the callback instead of data.
 */
package com.ralbetec.jalnoren.color.manager

import androidx.core.util.Consumer
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.kt.safeGetAssetString
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.resp.ColorPageDataResp
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList
import com.ralbetec.jalnoren.color.util.DataConvertHelper
import com.ralbetec.jalnoren.color.util.IColorLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 默认页面管理
 *
 * @constructor 创建[DefaultPageManager]对象
 */
class DefaultPageManager private constructor() : IColorLog {

    /**
     * Lazy singleton behind a private constructor; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    companion object {
        @JvmStatic
        val instance: DefaultPageManager by lazy { DefaultPageManager() }
    }

    /**
     * One scope shared by every buildDefaultPageData call, so loads run on the IO dispatcher's
     * thread pool.
     */
    private val ioCoroutine: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    //是否使用默认页面数据
    var isUseDefaultPage: Boolean = false

    /**
     * 获取defaultPage的json数据路径
     */
    private fun getDefaultPageAssetPath(): String {
        // Locale is ignored here, so the path is always
        // "res_splite/default-page/default_page_data_theme.json".
        val splitLanguage = SplitLanguage.DEFAULT
        return "${splitLanguage.resAssetPath}/default-page/default_page_data_theme.json"
    }

    /** 加载defaultPage */
    private suspend fun loadDefaultPage(): ColorPageDataResp? {
        //是否支持defaultPage配置
        val isSupport: Boolean = withContext(mmkvCoroutineContext) {
            // The flag is read on the MMKV coroutine context rather than the calling IO thread.
            KidsSpUtil.get(SpKey.DefaultPageStatus, object : TypeToken<Boolean>() {}.type)
        }
        if (!isSupport) {
            lw("不支持defaultPage配置")
            return null
        }
        val context = BBModuleManager.getContext()
        // orEmpty maps a null read result to "", so the single isEmpty check covers both a failed
        // read and an empty file.
        val json = context.safeGetAssetString(getDefaultPageAssetPath()).orEmpty()
        if (json.isEmpty()) {
            lw("读取数据为空")
            return null
        }
        // The type token is nullable, so a JSON literal null parses to null and flows to the
        // callback as null.
        val data = KidsGsonUtil.fromJson<ColorPageDataResp?>(
            json,
            object : TypeToken<ColorPageDataResp?>() {}.type
        )
        log("数据 = %s", KidsGsonUtil.toJsonInLog(data))
        return data
    }

    /**
     * 构建defaultPage数据
     * @param loadCallback 加载回调
     */
    fun buildDefaultPageData(loadCallback: Consumer<ColorThemeClassifyList?>) {
        ioCoroutine.launch {
            val defaultPageData = loadDefaultPage()
            // A response without areaData is treated like a failed load and reports null.
            if (defaultPageData != null && defaultPageData.areaData != null) {
                val classifyList = DataConvertHelper.convertClassifyList(defaultPageData)
                // The callback runs on an IO thread, so UI work in it must switch threads itself.
                loadCallback.accept(classifyList)
            } else {
                loadCallback.accept(null)
            }
        }
    }

    override fun subTag(): String {
        return "DefaultPage"
    }
}
