/*
 * Holds the link that opened the app and routes it later. setupLink stores the link from an
 * incoming intent and records the push title and content. The is-checks and parsePendingLink read
 * that link. handleSchemeAsync waits briefly, then dispatches the link through KidsRouteUtil,
 * falling back to the link's protocol parameter. The pending link and the push flag are shared
 * state. setupLink, release and the last step of handleSchemeAsync all lock on the single
 * instance, so a new link or a release during the wait stops the older attempt.
 */
package com.jalnoren.utils.scheme

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.jalnoren.utils.KidsUrlUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Describe：交互链接跳转等
 */
class SchemeLinkManager private constructor() {

    companion object {

        const val LOCAL_PUSH_ACTION = "com.ralbetec.jalnoren.princess.LOCAL_PUSH_ACTION"

        @JvmStatic
        val instance: SchemeLinkManager by lazy { SchemeLinkManager() }
    }

    /**
     * Reset on every setupLink from the intent's action, and cleared by release.
     */
    private var isLocalPush: Boolean = false
    /**
     * Link waiting to be handled; null or empty means none. It is cleared by release, or by
     * handleSchemeByProtocol once that calls go.
     */
    private var pendingOpenLink: String? = null
    private val coroutine = CoroutineScope(Dispatchers.IO)

    /**
     * 是否打开了某个App的Scheme链接
     */
    fun isSchemeOpen(): Boolean {
        return !pendingOpenLink.isNullOrEmpty()
    }

    /**
     * 是否本地推送打开App的
     */
    fun isLocalPush(): Boolean {
        // The push flag alone is not enough; it counts only while a link is still pending.
        return isLocalPush && !pendingOpenLink.isNullOrEmpty()
    }

    /**
     * 解析链接
     */
    fun parsePendingLink(): SchemeLink {
        val scheme = SchemeLink.parse(pendingOpenLink)
        if (scheme.isAvailable()) {
            KidsLogUtil.d(KidsLogTag.Scheme, "解析链接，scheme = %s", scheme)
        } else {
            KidsLogUtil.d(KidsLogTag.Scheme, "解析链接，不可用")
        }

        return scheme
    }

    /**
     * 清除链接
     */
    @Synchronized
    fun release() {
        KidsLogUtil.d(KidsLogTag.Scheme, "release: %s", pendingOpenLink)
        pendingOpenLink = null
        isLocalPush = false
    }

    /**
     * 跳转链接解析
     */
    @Synchronized
    fun setupLink(intent: Intent?) {
        KidsLogUtil.d(KidsLogTag.Scheme, "intent = %s", intent)
        // 保存 Firebase 的推送信息
        saveFirebaseMessageInfo(intent)
        // 标记是否是通知栏消息推送的入口
        isLocalPush = intent?.action == LOCAL_PUSH_ACTION
        // An explicit "url" extra is preferred over the intent's data URI.
        pendingOpenLink = intent?.getStringExtra("url") ?: intent?.dataString
        // 若有routeInfo优先跳转routeInfo
        val urlParamsMap = KidsUrlUtil.getUrlParamsMap(pendingOpenLink)
        val routeInfoUrl = urlParamsMap["routeInfo"] ?: ""
        if (!TextUtils.isEmpty(routeInfoUrl)) {
            // A non-empty routeInfo query value replaces the whole pending link.
            pendingOpenLink = routeInfoUrl
        }
        KidsLogUtil.d(KidsLogTag.Scheme, "获取链接 = %s", pendingOpenLink)
    }

    /**
     * 保存 Firebase 的推送信息
     */
    private fun saveFirebaseMessageInfo(intent: Intent?) {
        val bundle = intent?.extras
        // Bundle.getInt returns 0 for a missing key, so only intents with a nonzero
        // google.product_id extra are treated as Firebase pushes, and both title and content must
        // be non-empty to be saved.
        if (bundle != null && bundle.getInt("google.product_id") != 0) {
            val title = bundle.getString("title")
            val content = bundle.getString("content")
            if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
                KidsSpUtil.set(SpKey.LastPushTitle, title)
                KidsSpUtil.set(SpKey.LastPushContent, content)
            }
        }
    }

    /**
     * 异步处理链接：先按路由分发，失败则按链接中的 protocol 参数（uri编码后的url）处理
     */
    fun handleSchemeAsync() {
        KidsLogUtil.d(KidsLogTag.Scheme, "handleSchemeAsync: %s", pendingOpenLink)
        coroutine.launch(globalCoroutineExceptionHandler) {
            if (pendingOpenLink.isNullOrEmpty()) {
                return@launch
            }
            // Kept so that, after the delay, the run can tell whether setupLink or release changed
            // the pending link in the meantime.
            val link = pendingOpenLink

            val scheme = parsePendingLink()
            if (!scheme.isAvailable()) {
                return@launch
            }

            delay(500L)
            synchronized(this@SchemeLinkManager) {
                // This check holds the same lock as setupLink and release; if the link changed
                // during the 500 ms wait, this run stops and leaves the newer link alone.
                if (pendingOpenLink != link) {
                    return@launch
                }
                // Routing uses the link rebuilt by formatUri. On success release clears both
                // fields; on failure the protocol parameter is tried, which clears only
                // pendingOpenLink, and only when a protocol is present.
                if (!KidsRouteUtil.dispatch(scheme.formatUri())) {
                    handleSchemeByProtocol()
                } else {
                    release()
                }
            }
        }
    }

    /**
     * 提取URL中的 protocol，并进行url解码
     */
    private fun handleSchemeByProtocol(): Boolean {
        KidsLogUtil.d(KidsLogTag.Scheme, "处理scheme: %s", pendingOpenLink)

        if (pendingOpenLink.isNullOrEmpty()) {
            return false
        }

        try {
            //解析 url 中的协议参数
            val paramsMap = KidsUrlUtil.getUrlParamsMap(pendingOpenLink)
            val protocol = paramsMap["protocol"] ?: ""
            val protocolUri = Uri.decode(protocol)
            if (protocolUri.isNullOrEmpty()) {
                return false
            }

            return try {
                //处理 scheme 事件
                KidsRouteUtil.go(protocolUri)
            } finally {
                // Clears the link whether go returns or throws; isLocalPush keeps its value.
                pendingOpenLink = null
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            return false
        }
    }
}
