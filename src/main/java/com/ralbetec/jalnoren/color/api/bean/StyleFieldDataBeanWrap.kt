/*
 * Wraps style data so that its raw JSON stays available. Deserializer maps the fields with a
 * default Gson and keeps the source JsonObject. getExtFieldBean turns that object into any
 * requested class, and Serializer emits the kept object unchanged. Only instances built by
 * Deserializer are usable, since the other two paths need originJsonObject set.
 */
package com.ralbetec.jalnoren.color.api.bean

import androidx.annotation.Keep
import com.jalnoren.utils.KidsGsonUtil
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralbetec.android.engine.bean.StyleFieldDataBean
import java.lang.reflect.Type

/**
 * @Desc 卡片扩展数据对象
 */
@Keep
class StyleFieldDataBeanWrap : StyleFieldDataBean() {

    /**
     * Assigned only in Deserializer; access before that throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var originJsonObject: JsonObject

    @Transient
    private var extFieldBean: Any? = null

    /**
     * Caches the first non-null conversion and returns it on every later call, even when a
     * different class is passed; a null conversion leaves the cache empty.
     */
    fun <T : Any?> getExtFieldBean(type: Class<T>): T? {
        extFieldBean?.let {
            @Suppress("UNCHECKED_CAST")
            return it as T
        }
        return KidsGsonUtil.fromJson(originJsonObject.toString(), type).also {
            extFieldBean = it
        }
    }

    class Deserializer : JsonDeserializer<StyleFieldDataBeanWrap> {
        private val gson = Gson()

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): StyleFieldDataBeanWrap {
            // asJsonObject throws IllegalStateException when the input is not a JSON object,
            // before any field mapping happens.
            val jsonObject = json.asJsonObject
            return gson.fromJson(json, StyleFieldDataBeanWrap::class.java).apply {
                originJsonObject = jsonObject
            }
        }
    }

    class Serializer : JsonSerializer<StyleFieldDataBeanWrap> {
        override fun serialize(
            src: StyleFieldDataBeanWrap,
            typeOfSrc: Type,
            context: JsonSerializationContext?
        ): JsonElement {
            // Edits made to the instance after parsing are lost, because only the original object
            // is returned.
            return src.originJsonObject
        }

    }

}
