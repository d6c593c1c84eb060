package com.ralbetec.jalnoren.color.ui.view.diy.tag;

import java.util.HashMap;

/**
 * 一个 DIY 贴纸的存档项：贴纸类型与其配置（位置、缩放、旋转、资源等），随 drawDiy.json 保存和恢复
 */
public class DiyItem {
    public DiyTagType tagType;
    public HashMap<String, String> configs;
}
