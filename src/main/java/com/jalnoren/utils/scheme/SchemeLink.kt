/*
 * Turns a raw link string into a SchemeLink holding its type, path and parameter map, and can
 * rebuild a link from it for routing. parse decodes the link and picks the type with
 * SchemeType.parse. It reads parameters as query pairs for http(s) links, and as a JSON object or
 * query pairs for jalnoren links. Any failure or unrecognised prefix gives a shared empty instance
 * of type Unknown. validTemplate and formatUri work from the parsed path and scheme, and the
 * getParam methods read typed values out of the map.
 */
package com.jalnoren.utils.scheme

import android.net.Uri
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsUrlUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.google.gson.reflect.TypeToken
import java.net.URLDecoder

/**
 * Describe：Scheme数据实体类
 */
data class SchemeLink(
    val schemeType: SchemeType,
    val param: Map<String, Any>,
    val path: String,
    val originLink: String
) {

    companion object {

        /**
         * Shared result for empty, unsupported or unparseable links; its Unknown type is what
         * makes isAvailable return false.
         */
        private val EMPTY = SchemeLink(SchemeType.Unknown, emptyMap(), "", "")

        /**
         * 解析Scheme链接
         */
        fun parse(link: String?): SchemeLink {
            return try {
                if (link.isNullOrEmpty()) {
                    return EMPTY
                }
                // The whole link is decoded once up front, so the JSON parsing below sees decoded
                // text; http parameters are read from the link itself, each value decoded alone. A
                // malformed escape sequence throws and ends in EMPTY.
                val decode = URLDecoder.decode(link, "utf-8")
                val schemeType = SchemeType.parse(decode)
                when (schemeType) {
                    SchemeType.Http, SchemeType.Https -> {
                        // 只提取 url 参数
                        val urlParams = KidsUrlUtil.getUrlParamsMap(link)
                        val path = Uri.parse(decode).let { it.authority.orEmpty() + it.path.orEmpty() }

                        SchemeLink(SchemeType.Https, urlParams, path, decode)
                    }

                    SchemeType.JalnoRen -> {
                        // 提取 url 和后续的 param 参数
                        val split = decode.split("?")
                        if (split.getOrNull(0) == null) {
                            return EMPTY
                        }

                        val newUrl = split[0].replace(SchemeType.JalnoRen.scheme, "")
                        var params: Map<String, Any>? = null
                        split.getOrNull(1)?.run {

                            // A part wrapped in braces, with or without surrounding quotes, is
                            // parsed as a JSON object; any other part is read as query pairs from
                            // the whole decoded link.
                            params = if (this.startsWith("\"{") && this.endsWith("}\"") || (this.startsWith("{") && this.endsWith("}"))) {
                                if (this.isEmpty()) {
                                    null
                                } else {
                                    KidsGsonUtil.fromJson<Map<String, Any>?>(
                                        this,
                                        object : TypeToken<Map<String, Any>>() {}.type
                                    )
                                }
                            } else {
                                KidsUrlUtil.getUrlParamsMap(decode)
                            }
                        }

                        if (params == null) {
                            params = emptyMap()
                        }

                        SchemeLink(schemeType, params ?: emptyMap(), newUrl, decode)
                    }

                    else -> {
                        EMPTY
                    }
                }
            } catch (e: Exception) {
                // Decoding and JSON errors are logged and reported as EMPTY instead of being
                // thrown to the caller.
                KidsLogUtil.printStackTrace(e)
                return EMPTY
            }
        }
    }

    fun isAvailable(): Boolean {
        // Only the Unknown type, used by EMPTY and by unrecognised prefixes, counts as
        // unavailable.
        return schemeType != SchemeType.Unknown
    }

    /**
     * 校验路径
     */
    fun validTemplate(template: String): Boolean {
        if (!isAvailable()) {
            return false
        }
        val newTemplate = template.replace(schemeType.scheme, "")

        return newTemplate == path
    }

    /**
     * 重构跳转链接
     */
    fun formatUri(): String {
        return when (schemeType) {
            SchemeType.Http, SchemeType.Https -> {
                // Builds "?a=1&b=2": the first pair follows "?" directly and later pairs get "&".
                // Values are encoded again. An empty map leaves a bare trailing "?".
                var paramLink = "?"
                param.forEach { (key, value) ->
                    paramLink = if (paramLink == "?") "$paramLink$key=${Uri.encode("$value")}" else "$paramLink&$key=${Uri.encode("$value")}"
                }
                "${schemeType.scheme}${path}$paramLink"
            }

            SchemeType.JalnoRen -> {
                // Parameters are written back as a JSON object after "?", the same form parse
                // reads for JalnoRen links.
                val paramLink = KidsGsonUtil.toJson(param)
                "${schemeType.scheme}${path}?$paramLink"
            }

            else -> originLink
        }
    }

    /**
     * 获取链接中指定key的值
     */
    inline fun <reified T> getParam(key: String): T? {
        return try {
            // The safe cast turns a value of another type into null instead of throwing, and a
            // missing key also gives null.
            param[key] as? T
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            null
        }
    }

    /**
     * 获取链接中指定key的值，如果为null，则返回默认值
     */
    inline fun <reified T : Any> getParamOrElse(key: String, default: T): T {
        return try {
            // Falls back to default both when the key is missing and when the stored value is not
            // a T.
            param[key] as? T ?: default
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            default
        }
    }

}
