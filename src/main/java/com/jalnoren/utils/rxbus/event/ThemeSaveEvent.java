/*
 * Base holder of a theme id and a hasPaint flag; ThemeDataChangedEvent extends it.
 */
package com.jalnoren.utils.rxbus.event;

public class ThemeSaveEvent {
    public String themeId;
    public boolean hasPaint;

    public ThemeSaveEvent(String themeId,boolean hasPaint) {
        this.themeId = themeId;
        this.hasPaint = hasPaint;
    }
}
