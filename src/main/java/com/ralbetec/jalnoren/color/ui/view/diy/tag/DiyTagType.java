/*
 * Links each tag kind to a stable string name and its view class. Saved names or live views can be
 * turned back into a type, and a type can build a new view.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public enum DiyTagType {
    /**
     * BITMAP is the only constant. toString returns "bitmap_tag", so obtain(String) matches that
     * name and not "BITMAP".
     */
    BITMAP("bitmap_tag", DiyBitmapTagView.class);

    private final String name;
    private final Class<? extends DiyTagView> cls;
    DiyTagType(String name, Class<? extends DiyTagView> cls) {
        this.name = name;
        this.cls = cls;
    }

    public static boolean isEffective(String name) {
        return obtain(name) != null;
    }

    public static DiyTagType obtain(String name) {
        for (DiyTagType type : DiyTagType.values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static DiyTagType obtain(Class<? extends DiyTagView> cls){
        for (DiyTagType type : DiyTagType.values()) {
            // Classes are compared by exact name, so a subclass of a listed view class gives null.
            if (type.cls.getName().equals(cls.getName())) {
                return type;
            }
        }
        return null;
    }

    /**
     * 使用该类型构造一个DiyTagView
     */
    public DiyTagView obtainView(Context context){
        try {
            // Needs a public constructor that takes a single Context; any reflection failure is
            // printed and null is returned.
            DiyTagView mDiyTagView = ((DiyTagView) this.cls.getConstructor(Context.class).newInstance(context));
            return mDiyTagView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
