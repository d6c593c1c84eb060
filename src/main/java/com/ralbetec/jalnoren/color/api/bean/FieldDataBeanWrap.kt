/*
 * Wraps card data so that its raw JSON is kept: Deserializer fills the inherited fields with a
 * plain Gson and stores the source object. getExtFieldBean re-reads that object as a type the
 * caller chooses, and Serializer writes the stored object back. Instances must come from
 * Deserializer, because both other paths read originJsonObject.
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
import com.ralbetec.android.engine.bean.FieldDataBean
import java.lang.reflect.Type

/**
 * 卡片信息
 */
@Keep
class FieldDataBeanWrap : FieldDataBean() {

    /**
     * Set only by Deserializer; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var originJsonObject: JsonObject

    @Transient
    private var extFieldBean: Any? = null

    /**
     * The first non-null result is cached and returned on later calls whatever class they pass; a
     * null result is not cached, so the next call parses again.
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

    class Deserializer : JsonDeserializer<FieldDataBeanWrap> {
        /**
         * A default Gson has no adapter registered for this class, so this parse does not call
         * back into this deserializer.
         */
        private val gson = Gson()

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): FieldDataBeanWrap {
            val jsonObject = json.asJsonObject
            return gson.fromJson(json, FieldDataBeanWrap::class.java).apply {
                originJsonObject = jsonObject
            }
        }
    }

    class Serializer : JsonSerializer<FieldDataBeanWrap> {
        override fun serialize(
            src: FieldDataBeanWrap,
            typeOfSrc: Type,
            context: JsonSerializationContext?
        ): JsonElement {
            // Returns the stored source object, so field changes made after parsing are not
            // written out.
            return src.originJsonObject
        }

    }

}
