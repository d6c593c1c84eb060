/*
 * Nine tag anchor positions with ids 0 to 8, laid out row by row from the top-left, plus
 * conversions between those ids and Android Gravity flags. toViewGravity turns an id into a
 * Gravity value. obtainFromViewGravity splits a Gravity into its horizontal and vertical parts and
 * maps the pair back to a constant. Any value outside the nine combinations resolves to CENTER in
 * both directions.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.view.Gravity;

public enum TagGravity {
    /** 左上对齐 */
    TOP_LEFT(0),
    /** 上端对齐 */
    TOP_CENTER(1),
    /** 右上对齐 */
    TOP_RIGHT(2),
    /** 左端对齐 */
    CENTER_LEFT(3),
    /** 居中对齐 */
    CENTER(4),
    /** 右端对齐 */
    CENTER_RIGHT(5),
    /** 左下对齐 */
    BOTTOM_LEFT(6),
    /** 下端对齐 */
    BOTTOM_CENTER(7),
    /** 右下对齐 */
    BOTTOM_RIGHT(8);

    /**
     * The id is row times 3 plus column, e.g. BOTTOM_LEFT is 2*3+0 = 6.
     */
    private final int mTagGravity;
    TagGravity(int tagGravity) {
        this.mTagGravity = tagGravity;
    }

    public int getId(){
        return this.mTagGravity;
    }

    /**
     * 获取当前重力依附的View的重力
     */
    public static int toViewGravity(int tagGravity) {
        // The cases follow the ids of the constants above; any other id gives Gravity.CENTER.
        switch (tagGravity) {
            case 0:
                return Gravity.TOP | Gravity.LEFT;
            case 1:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.TOP | Gravity.RIGHT;
            case 3:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case 4:
                return Gravity.CENTER;
            case 5:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case 6:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 7:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 8:
                return Gravity.BOTTOM | Gravity.RIGHT;
            default:
                return Gravity.CENTER;
        }
    }

    /**
     * Scans every constant and returns the one with a matching id, or CENTER when none matches;
     * ids are unique, so at most one matches.
     */
    private static TagGravity obtain(int param) {
        TagGravity defaultTag = TagGravity.CENTER;

        for (TagGravity tagGravity : TagGravity.values()) {
            if (tagGravity.getId() == param) {
                defaultTag = tagGravity;
            }
        }
        return defaultTag;
    }

    /**
     * 获取当前依附View重力对应tag的重力
     */
    public static TagGravity obtainFromViewGravity(int gravity){
        int tagGravity = TagGravity.CENTER.getId();
        // The masks split the value into its two axes. Example: Gravity.BOTTOM | Gravity.RIGHT
        // gives RIGHT and BOTTOM, so the result is BOTTOM_RIGHT, id 8. Gravity.TOP alone has no
        // horizontal part, so no branch matches and it becomes CENTER.
        int hGravity = Gravity.HORIZONTAL_GRAVITY_MASK & gravity;
        int vGravity = Gravity.VERTICAL_GRAVITY_MASK & gravity;
        if (hGravity == Gravity.LEFT && vGravity == Gravity.TOP) {
            tagGravity = TagGravity.TOP_LEFT.getId();
        } else if (hGravity == Gravity.CENTER_HORIZONTAL && vGravity == Gravity.TOP) {
            tagGravity = TagGravity.TOP_CENTER.getId();
        } else if (hGravity == Gravity.RIGHT && vGravity == Gravity.TOP) {
            tagGravity = TagGravity.TOP_RIGHT.getId();
        } else if (hGravity == Gravity.LEFT && vGravity == Gravity.CENTER_VERTICAL) {
            tagGravity = TagGravity.CENTER_LEFT.getId();
        } else if (hGravity == Gravity.CENTER_HORIZONTAL && vGravity == Gravity.CENTER_VERTICAL) {
            tagGravity = TagGravity.CENTER.getId();
        } else if (hGravity == Gravity.RIGHT && vGravity == Gravity.CENTER_VERTICAL) {
            tagGravity = TagGravity.CENTER_RIGHT.getId();
        } else if (hGravity == Gravity.LEFT && vGravity == Gravity.BOTTOM) {
            tagGravity = TagGravity.BOTTOM_LEFT.getId();
        } else if (hGravity == Gravity.CENTER_HORIZONTAL && vGravity == Gravity.BOTTOM) {
            tagGravity = TagGravity.BOTTOM_CENTER.getId();
        } else if (hGravity == Gravity.RIGHT && vGravity == Gravity.BOTTOM) {
            tagGravity = TagGravity.BOTTOM_RIGHT.getId();
        }
        // The chosen id goes back through obtain to get the constant.
        return TagGravity.obtain(tagGravity);
    }
}
