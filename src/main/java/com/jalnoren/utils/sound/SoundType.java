/*
 * Catalogs the app's sound effects: each constant ties a raw audio resource id to a short label
 * and carries a memory-limit flag that SoundManager checks before playing. Every constant here is
 * built through the two-argument constructor, so the flag is false for all of them.
 */
package com.jalnoren.utils.sound;

import com.jalnoren.R;

public enum SoundType {

    /**
     * Played by SoundManager.playClick through the shared global scope.
     */
    Click                   (R.raw.sfxq0200008, "通用点击"),                           //点击
    /************************* 顶部分类 *************************/
    ClickThemeClassify      (R.raw.sfxq0200002, "点击分类"),                         //点击分类
    ClickTheme              (R.raw.sfxq0200003, "点击主题"),                         //点击主题
    ClickSetting            (R.raw.sfxq0200017, "点击设置"),                         //点击设置
    /************************* 画板顶部 *************************/
    ClickDelete             (R.raw.sfxq0200005, "点击删除"),                        //点击删除
    ClickRevoke             (R.raw.sfxq0200024, "点击撤回"),                        //点击撤回
    ClickSave               (R.raw.sfxq0200006, "点击保存"),                           //点击保存
    ClickRandom             (R.raw.sfxq0200007, "点击一键填色"),                        //点击一键填色

    /************************* 画板底部部 *************************/
    ClickPaletteChanged     (R.raw.sfxq0200009, "点击色盘切换"),                      //点击色盘切换
    ClickScaleOut           (R.raw.sfxq0200010, "点击放大"),                              //点击放大
    ClickScaleIn            (R.raw.sfxq0200011, "点击缩小"),                              //点击缩小

    /**
     * ClickPaint1 to ClickPaint3 form the pool that SoundManager.playPaint picks from at random;
     * removing or renaming one breaks its paintArray.
     */
    ClickPaint1             (R.raw.sfxq0200012, "填色随机1"),                            //填色随机1
    ClickPaint2             (R.raw.sfxq0200013, "填色随机2"),                            //填色随机2
    ClickPaint3             (R.raw.sfxq0200014, "填色随机3"),                            //填色随机3

    ClickSlider             (R.raw.sfxq0200015, "点击颜色进度条"),                        //点击颜色进度条
    DrawComplete            (R.raw.sfxq0200018, "画作完成"),                           //画作完成
    ClickLikeItem            (R.raw.sfxq0200019, "点击点赞喜欢"),                           //点击点赞喜欢


    /************************* 贴纸 *************************/
    ClickSelectSticker      (R.raw.sfxq0200020, "点击选择贴纸"),                        //点击选择贴纸
    /**
     * Two separate resources for the same labelled action.
     */
    ClickReverseSticker1    (R.raw.sfxq0200021, "点击翻转贴纸"),                        //点击翻转贴纸
    ClickReverseSticker2    (R.raw.sfxq0200022, "点击翻转贴纸"),                        //点击翻转贴纸
    ClickDeleteSticker      (R.raw.sfxq0200004, "点击删除贴纸"),                        //点击删除贴纸

    /************************* 发布作品相关 *************************/
    PublichCompleted      (R.raw.sfxq0200023, "发布完成"),                        //发布完成

    //填色音效
    PencilPaint             (R.raw.sfxq0200025, "铅笔涂鸦"),
    CrayonPaint             (R.raw.sfxq0200026, "蜡笔涂鸦"),
    MarkerPaint             (R.raw.sfxq0200027, "马克笔涂鸦"),
    RowBrushPaint           (R.raw.sfxq0200028, "排刷涂鸦"),
    SprayPaint              (R.raw.sfxq0200029, "喷雾涂鸦"),
    RollerPaint             (R.raw.sfxq0200030, "滚笔涂鸦"),
    SealPaint               (R.raw.sfxq0200031, "印章涂鸦"),
    EraserPaint          (R.raw.sfxq0200032,"橡皮擦涂鸦"),


    /**
     * The lone semicolon ends the constant list, so new constants go above it, each followed by a
     * comma.
     */
    ;

    /**
     * Raw resource id that SoundManager passes to KidsSoundUtil.play.
     */
    private final int rawId;
    /**
     * When true, SoundManager skips the sound while UIUtil.needLimitMemoryUsage is true.
     */
    private final boolean needLimitMemoryUsage;

    public int getRawId() {
        return rawId;
    }

    public boolean isNeedLimitMemoryUsage() {
        return needLimitMemoryUsage;
    }

    /**
     * Defaults the flag to false; a constant declared with a third argument of true would opt into
     * skipping.
     */
    SoundType(int rawId, String describle) {
        this(rawId, describle, false);
    }

    SoundType(int rawId, String describle, boolean needLimitMemoryUsage) {
        this.rawId = rawId;
        this.needLimitMemoryUsage = needLimitMemoryUsage;
    }
}
