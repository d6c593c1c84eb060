/*
 * Immutable default resource entry with id, path, MD5, type, version.
 */
package com.ralbetec.jalnoren.color.data.data

import androidx.annotation.Keep

@Keep
data class DefaultCompResData(val id: String, val path: String, val md5: String, val type: Int, val version: String)
