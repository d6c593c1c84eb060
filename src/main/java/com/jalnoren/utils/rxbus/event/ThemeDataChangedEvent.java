/*
 * Reuses ThemeSaveEvent's theme id and paint flag under a distinct type that adds nothing.
 */
package com.jalnoren.utils.rxbus.event;

/**
 * @Description: 主题数据变化
 */
public class ThemeDataChangedEvent extends ThemeSaveEvent{

    public ThemeDataChangedEvent(String themeId, boolean hasPaint) {
        super(themeId, hasPaint);
    }
}
