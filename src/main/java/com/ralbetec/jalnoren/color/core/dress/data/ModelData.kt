/*
 * Describes a model by id and name, with a canvas size that defaults to 2048 by 2048, plus its
 * component list.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

@Keep
class ModelData {
    var id: String = ""
    var name: String = ""
    var width: Int = 2048
    var height: Int = 2048
    val components: List<ComponentData> = emptyList()
}
