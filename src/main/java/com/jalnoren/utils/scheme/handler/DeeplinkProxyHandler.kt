/*
 * Routes a deep link addressed to this app's own package name either to an in-app web view or to
 * an external browser. handle parses the URL and checks its host. getProtocol then pulls an
 * encoded "protocol" value out of it, and the scheme of the decoded value picks the target. Any
 * exception along the way is logged and reported as not handled.
 */
package com.jalnoren.utils.scheme.handler

import android.net.Uri
import com.jalnoren.helper.BBHelper
import com.jalnoren.service.api.webview.WebViewManager
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.scheme.SchemeType
import org.json.JSONObject
import java.net.URLDecoder

class DeeplinkProxyHandler : IKidsRouteHandler {

    private fun getProtocol(uri: Uri): String? {
        val url = uri.toString()
        return when (SchemeType.parse(url)) {
            SchemeType.JalnoRen -> {
                // Only the segment between the first "?" and any second "?" is kept, and it must
                // be a JSON object. Otherwise JSONObject throws and handle returns false.
                val s = url.split("?").getOrNull(1) ?: return null
                JSONObject(s).optString("protocol")
            }

            SchemeType.Http, SchemeType.Https -> {
                uri.getQueryParameter("protocol")
            }

            else -> null
        }
    }

    override fun handle(url: String): Boolean {
        try {
            val packageName = BBHelper.getPackageName()
            val uri = Uri.parse(url)
            if (uri.host == packageName) {
                val protocol = getProtocol(uri)
                if (!protocol.isNullOrEmpty()) {
                    // The value is decoded as UTF-8 before its scheme is checked, so a
                    // percent-encoded "https%3A%2F%2F..." is routed as Https.
                    val protocolUrl = URLDecoder.decode(protocol, "UTF-8")
                    when (SchemeType.parse(protocolUrl)) {
                        SchemeType.JalnoRen -> {
                            //宝宝体系内H5跳转
                            val jsonStr = WebViewManager.get().openWebViewProtocol(protocolUrl)
                            // Success requires the returned JSON to carry status 1. A missing
                            // status reads as 0 and yields false.
                            if (JSONObject(jsonStr).optInt("status") != 1) {
                                //跳转Scheme失败
                                return false
                            }
                            return true
                        }

                        SchemeType.Http, SchemeType.Https -> {
                            //外链H5跳转，调用Pbc框架
                            WebViewManager.get().openPbcBrowser(protocolUrl, false)
                            return true
                        }

                        else -> {
                            //跳转失败
                            return false
                        }
                    }

                }
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, false)
        }
        return false
    }

    /**
     * Any URL with a recognised scheme matches here, but handle still rejects hosts other than the
     * package name.
     */
    override fun pattern(url: String): Boolean =
        SchemeType.parse(url) != SchemeType.Unknown
}
