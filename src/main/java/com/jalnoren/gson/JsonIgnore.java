/*
 * Marks a field for Gson to skip, separately for serialization and deserialization; both default
 * to skipping, and JsonIgnoreExclusionStrategy reads them at runtime.
 */
package com.jalnoren.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonIgnore {
    /**
     * 序列化时忽略该字段
     */
    boolean serialize() default true;

    /**
     * 反序列化时忽略该字段
     */
    boolean deserialize() default true;
}
