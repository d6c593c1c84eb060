/*
 * Resolves a per-area domain and builds request URLs from it. getDomain and getDomainUrl both call
 * initAreaDomain first. It fills the in-memory cache from the value persisted through SpDelegate,
 * and asks DomainApiService over the network only when that gives no non-empty domain. A
 * successful response is written to both the cache and storage. When nothing resolves, URLs use
 * the host UrlUtil returns for null. getDomainUrlBlock wraps the suspend call in runBlocking for
 * worker threads.
 */
package com.ralbetec.jalnoren.color.api

import android.os.Looper
import androidx.annotation.WorkerThread
import com.jalnoren.net.ApiExceptionHandler
import com.jalnoren.net.KidsNetwork
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.SpDelegate
import com.jalnoren.utils.sp.key.SpKey
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.api.resp.DomainBean
import kotlinx.coroutines.runBlocking

object DomainRequestManager {

    /**
     * Once set, this is not read from storage again. A cached bean with an empty domain still
     * triggers a network request on every call.
     */
    private var domainDataCache: DomainBean? = null

    private var areaDomainDataJson: String by SpDelegate.cacheValueLazy(SpKey.AreaDomainData)

    private val service by lazy { KidsNetwork.getInstance().create(DomainApiService::class.java) }

    @WorkerThread
    @JvmStatic
    @Throws(InterruptedException::class)
    fun getDomainUrlBlock(suffix: String): String = runBlocking {
        // The main-thread check runs only in test mode; in any other mode a main-thread call
        // blocks that thread until the lookup finishes.
        if (KidsAppUtil.isAppTestMode() && Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw IllegalStateException("getDomainUrlBlock should not be called on main thread")
        }
        getDomainUrl(suffix)
    }

    private fun log(msg: String, vararg args: Any?) {
        KidsLogUtil.d(KidsLogTag.App_State, "【域名】${msg}", *args)
    }

    suspend fun getDomain(): String? {
        initAreaDomain()
        return domainDataCache?.domain
    }

    suspend fun getDomainUrl(suffix: String): String {
        // A leading slash is added when absent, so "v1/x" becomes "/v1/x" before it is appended to
        // the host.
        var url = suffix
        if (!url.startsWith("/")) {
            url = "/$url"
        }
        // A false result, or a cached bean whose domain is null or empty, falls back to the host
        // for null.
        return if (initAreaDomain()) {
            val domain = domainDataCache?.domain
            if (domain.isNullOrEmpty()) {
                UrlUtil.getMatrixDataApiHost(null) + url
            } else {
                UrlUtil.getMatrixDataApiHost(domain) + url
            }
        } else {
            UrlUtil.getMatrixDataApiHost(null) + url
        }
    }

    suspend fun initAreaDomain(): Boolean {
        try {
            if (domainDataCache == null) {
                val json = areaDomainDataJson
                domainDataCache = if (json.isNullOrEmpty()) null else KidsGsonUtil.fromJson(json, object : TypeToken<DomainBean>() {}.type) as DomainBean?
            }
            if (domainDataCache != null && domainDataCache?.domain?.length ?: 0 > 0) {
                log("本地存在: %s", domainDataCache)
                return true
            }
            if (!KidsNetUtil.isConnect()) {
                return false
            }
            // A null response or no connection returns false, and callers then use the fallback
            // host.
            val resp = service.initAreaDomain() ?: return false
            // Only a response whose domain is an empty string is rejected
            if (resp.isSuccess && resp.data != null && resp.data?.domain?.isNotEmpty() != false) {
                domainDataCache = resp.data
                areaDomainDataJson = KidsGsonUtil.toJson(resp.data)
                log("请求成功，domain = %s", domainDataCache)
                return true
            } else {
                log("请求不成功，resp = %s", resp)
            }
            return false
        } catch (e: Exception) {
            ApiExceptionHandler.parseErrorData(e).apply {
                KidsLogUtil.e(KidsLogTag.App_State, "【域名】请求失败: errType = %s errMsg = %s message = %s", errType, errMsg, message)
                KidsLogUtil.printStackTrace(e, false)
            }
            return false
        }
    }

}
