/*
 * Maps a link's prefix to one of three known schemes or to Unknown, and keeps each prefix so links
 * can be stripped and rebuilt.
 */
package com.jalnoren.utils.scheme

/**
 * Describe：Scheme Link类型
 */
enum class SchemeType(val scheme: String) {
    JalnoRen("jalnoren://"),
    Http("http://"),
    Https("https://"),
    Unknown("");

    companion object {
        /**
         * 根据链接判断类型
         */
        @JvmStatic
        fun parse(link: String?): SchemeType {
            return when {
                link?.startsWith(JalnoRen.scheme) == true -> JalnoRen
                link?.startsWith(Http.scheme) == true -> Http
                link?.startsWith(Https.scheme) == true -> Https
                else -> Unknown
            }
        }
    }
}
