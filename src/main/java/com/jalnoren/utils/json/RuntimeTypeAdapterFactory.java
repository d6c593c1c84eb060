/*
 * Gives Gson one adapter for a base class that reads and writes its registered subtypes by label.
 * Subtypes are registered first, filling two maps that are kept as exact inverses. For each Gson
 * instance, create builds a delegate adapter per subtype that skips this factory, so the delegates
 * do not loop back here. Reading parses a JSON tree, chooses the delegate by the label and
 * decodes. Writing encodes with the delegate for the exact runtime class and puts the label field
 * first.
 */
package com.jalnoren.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson support for a class hierarchy stored under its base type: each object carries a label in
 * the field typeFieldName that names its subtype. Objects without the field are read as the
 * default label's subtype. With maintainType the field is a real field of the classes (kept as
 * is); otherwise it is added on write and removed on read.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<?> baseType;
    private final String typeFieldName;
    private final boolean maintainType;
    private final String defaultLabel;
    /**
     * Label to class, and below, class to label; registerSubtype keeps the two one-to-one.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    /**
     * With a null default label, an object lacking the field can only be read if some subtype was
     * registered under a null label.
     */
    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName, boolean maintainType, String defaultLabel) {
        if (baseType == null || typeFieldName == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
        this.maintainType = maintainType;
        this.defaultLabel = defaultLabel;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName, boolean maintainType, String defaultLabel) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName, maintainType, defaultLabel);
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName, false, null);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        // A repeated label or a repeated class throws, so every label names exactly one class and
        // the reverse.
        if (labelToSubtype.containsKey(label) || subtypeToLabel.containsKey(type)) {
            throw new IllegalArgumentException("subtype or label already registered: " + label);
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only an exact match on the base class is handled; asking for a subtype's own adapter
        // bypasses this factory and writes no label.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's normal adapter
            // instead of this one again.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = JsonParser.parseReader(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                // Throws if the JSON is an array or a primitive rather than an object.
                JsonObject object = element.getAsJsonObject();
                // Example with the field "kind": {"kind":"circle","r":2} gives the label "circle".
                // Without maintainType the field is removed, so the delegate never sees it; with
                // maintainType it is left in place for the class's own field.
                JsonElement labelElement = maintainType ? object.get(typeFieldName) : object.remove(typeFieldName);
                // A missing or JSON-null field falls back to defaultLabel; a non-primitive field
                // makes getAsString throw.
                String label = labelElement == null || labelElement.isJsonNull() ? defaultLabel : labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot read " + baseType + " with label " + label);
                }
                return delegate.fromJsonTree(object);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                // The lookup uses the exact runtime class, so a subclass of a registered subtype
                // is not found and is rejected below.
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot write unregistered subtype " + srcType.getName());
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                if (maintainType) {
                    // With maintainType, the label is expected to come from the object's own
                    // field, so the delegate's output is written unchanged.
                    gson.toJson(object, out);
                    return;
                }
                // The label goes in first, then every other field except one with the same name,
                // so the label appears once. Example: a circle encoded as {"r":2} is written as
                // {"kind":"circle","r":2}.
                JsonObject clone = new JsonObject();
                clone.add(typeFieldName, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    if (!e.getKey().equals(typeFieldName)) {
                        clone.add(e.getKey(), e.getValue());
                    }
                }
                gson.toJson(clone, out);
            }
        }.nullSafe();
    }
}
