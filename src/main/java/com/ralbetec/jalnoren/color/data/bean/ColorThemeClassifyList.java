/*
 * Holds the coloring home page's theme classifications as a list and keeps their theme items in
 * step with drawing saves. After registerEvent, each ThemeSaveEvent finds every theme item whose
 * id matches, refreshes it from the stored draw record or just stamps a new update time, then
 * posts a ThemeDataChangedEvent. The private owner object is the key the subscription is filed
 * under, so release must be called to drop it once the list is discarded.
 */
package com.ralbetec.jalnoren.color.data.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.ThemeDataChangedEvent;
import com.jalnoren.utils.rxbus.event.ThemeSaveEvent;
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem;
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Describe:涂色首页的主题列表实体类
 * <p>
 */
public class ColorThemeClassifyList extends ArrayList<ColorThemeClassifyItem> {

    /**
     * 只是一个对象，用于注销事件
     */
    private final Object owner = new Object();


    /**
     * Every classification is scanned, so a theme listed under several classifications gets each
     * of its copies updated.
     */
    public void registerEvent() {
        KidsRxBus.register(owner, ThemeSaveEvent.class, event -> {
            for (ColorThemeClassifyItem classifyItem : this) {
                for (ColorThemeItem themeItem : classifyItem.getThemeBeanList()) {
                    if (TextUtils.equals(themeItem.getThemeId(), event.themeId)) {
                        // The record is looked up per matching item; without a record the update
                        // time still changes, which alone makes the item unequal to earlier copies
                        // under ColorThemeItem.equals.
                        ThemeRecordBean record = DrawRecordManager.getInstance().getDrawRecord(event.themeId);
                        if (record != null) {
                            // Passing true asks updateRecord to give a preview path only when its
                            // file exists.
                            themeItem.updateRecord(record, true);
                        } else {
                            themeItem.setUpdateTime(System.currentTimeMillis());
                        }
                    }
                }
            }
            // Posted once per save event, even when no item in this list matched the saved id.
            KidsRxBus.post(new ThemeDataChangedEvent(event.themeId, event.hasPaint));
        });
    }

    public void release() {
        //反注册所有事件
        KidsRxBus.unregisterAll(owner);
    }

    public ColorThemeClassifyList() {

    }

    public ColorThemeClassifyList(@NonNull Collection<? extends ColorThemeClassifyItem> c) {
        super(c);
    }
}
