/*
 * Maps each merged component under an id to a resource bean in the given directory; no merges
 * yields an empty list.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean

@Keep
data class CompResItemData(val id: String, val merges: List<ComponentData>){

    fun toResBean(dir:String):List<ComponentResBean>{
        return merges.map {
            ComponentResBean.ofComponent(dir,it)
        }
    }

}
