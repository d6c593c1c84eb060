/*
 * Gson exclusion strategy that skips fields according to their JsonIgnore settings; each instance
 * serves one direction, chosen by the constructor flag.
 */
package com.jalnoren.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class JsonIgnoreExclusionStrategy implements ExclusionStrategy {

    private final boolean serialize;

    public JsonIgnoreExclusionStrategy(boolean serialize) {
        this.serialize = serialize;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        JsonIgnore annotation = f.getAnnotation(JsonIgnore.class);
        if (annotation == null) {
            return false;
        }
        // Unannotated fields are always kept. For example, @JsonIgnore(serialize = false) is
        // skipped only by the deserializing instance.
        return serialize ? annotation.serialize() : annotation.deserialize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

}
