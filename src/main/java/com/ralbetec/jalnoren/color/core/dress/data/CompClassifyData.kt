/*
 * Describes one component category with its labels, icons, focus flag and items; classifyDir is a
 * var, so it can be reassigned.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

@Keep
data class CompClassifyData(val id: String, val name: String,
                            val focus: Boolean,
                            val selectIcon: String, val normalIcon: String, val items: List<CompClassifyItemData>,
                            var classifyDir: String)
