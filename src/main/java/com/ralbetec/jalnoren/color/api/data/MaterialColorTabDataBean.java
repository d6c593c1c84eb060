/*
 * Gson-mapped tab description holding display fields and an item list that is created on first
 * use. toString serialises the whole object to JSON behind a prefix.
 */
package com.ralbetec.jalnoren.color.api.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalnoren.utils.KidsGsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class MaterialColorTabDataBean {
    public String tabName;//tab名称
    public String headerTitle;//头部区域名称
    public boolean isPay = false;//是否付费
    public boolean isAd = false;//是否广告
    public int sortIndex = 2;
    public String areaID;//地区ID
    public String defaultIcon = "";//默认图标
    public String selectIcon = "";//选中图标


    public void addItem(MaterialColorItemBean bean) {
        getItems().add(bean);
    }

    @NotNull
    public List<MaterialColorItemBean> getItems() {
        // items can be null after deserialisation or after setItems(null). Creating and storing a
        // list here means addItem and other callers always get a list, and their additions
        // persist.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<MaterialColorItemBean> items) {
        this.items = items;
    }

    public List<MaterialColorItemBean> items;

    @Override
    @NonNull
    public String toString() {
        // Output is the prefix followed by the JSON of this object, including its items.
        return "MaterialColorTab#" + KidsGsonUtil.toJson(this);

    }

    public static class MaterialColorItemBean {
        public String title;
        public String icon;
    }
}
