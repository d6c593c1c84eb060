/*
 * Groups the components merged under one classify entry and turns each into a resource bean rooted
 * at a given directory.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import androidx.annotation.Keep

import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean

@Keep
data class CompClassifyItemData(val classify: String, val cover: String, val merges: List<ComponentData>){

    fun toResBean(dir:String):List<ComponentResBean>{
        return merges.map {
            ComponentResBean.ofComponent(dir,it)
        }
    }

}
