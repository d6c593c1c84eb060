/*
 * Maps each kind of DIY tag to a string key and its DiyTagView class. A tag can be looked up by
 * key or by class, and a new view built by reflection. Every lookup returns null when nothing
 * matches.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;

import androidx.annotation.Keep;

import java.lang.reflect.Constructor;

@Keep
public enum DiyTagType {

    BITMAP("bitmap_tag", DiyBitmapTagView.class);

    private final String name;

    private final Class<? extends DiyTagView> cls;

    DiyTagType(String name, Class<? extends DiyTagView> cls) {
        this.name = name;
        this.cls = cls;
    }

    public static DiyTagType obtain(String name) {
        for (DiyTagType type : values()) {
            if (type.toString().equals(name)) return type;
        }
        return null;
    }

    /**
     * Uses the public constructor that takes only a Context; any failure is printed and yields
     * null.
     */
    public DiyTagView obtainView(Context context) {
        try {
            Constructor c = cls.getConstructor(Context.class);
            return (DiyTagView) c.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Classes are compared by name, so a subclass of a listed view finds no match.
     */
    public static DiyTagType obtain(Class<? extends DiyTagView> cls) {
        for (DiyTagType type : values()) {
            if (type.cls.getName().equals(cls.getName())) return type;
        }
        return null;
    }

    public static boolean isEffective(String type) {
        return obtain(type) != null;
    }

    /**
     * Returns the key that obtain(String) compares against, not the constant's name.
     */
    @Override
    public String toString() {
        return name;
    }
}
