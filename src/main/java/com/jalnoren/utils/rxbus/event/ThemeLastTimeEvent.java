/*
 * Public-field holder of a theme id and a show flag, both set by the constructor.
 */
package com.jalnoren.utils.rxbus.event;

/**
 * @Description: 显示上次画过的模板
 */
public class ThemeLastTimeEvent {

    public String themeId;

    public boolean show;

    public ThemeLastTimeEvent(String themeId, boolean show) {
        this.themeId = themeId;
        this.show = show;
    }
}
