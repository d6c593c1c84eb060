/*
 * Mutable component fields with defaults; repeat starts at 4, while the other numbers start at
 * zero.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

@Keep
class ComponentData {
    var id: String = ""
    var name = ""
    var width = 0
    var height = 0
    var offsetX = 0F
    var offsetY = 0F
    var level = 0
    var classify = ""
    var repeat = 4

}
