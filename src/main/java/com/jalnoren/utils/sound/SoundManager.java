/*
 * Plays sound effects by SoundType through the KidsSoundUtil singleton, tagging each playback with
 * a scope object that callers later pass to release. The lazily created single instance registers
 * a predicate with KidsSoundUtil when it is constructed.
 */
package com.jalnoren.utils.sound;

import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.managers.UserManager;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsSoundUtil;
import com.jalnoren.utils.UIUtil;

import java.util.Random;

/**
 * @Description: 声音播放管理
 */
public class SoundManager {

    private static SoundManager INSTANCE;

    /**
     * Private, so no caller can pass it to release; global sounds all share this one scope.
     */
    private final Object globalScope = new Object();

    private final SoundType[] paintArray = {
            SoundType.ClickPaint1,
            SoundType.ClickPaint2,
            SoundType.ClickPaint3
    };

    public static SoundManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SoundManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SoundManager();
                }
            }
        }
        return INSTANCE;
    }

    private SoundManager() {
        // Passes only when the sound index is 0 or the develop config enables audio resources, and
        // in either case the main screen is in the foreground and the user's sound setting is on.
        KidsSoundUtil.getInstance().addPredicate((soundIndex, soundTag) -> {
            boolean ok = soundIndex == 0 ||
                    ConfigInitHelper.getInstance().getDevelopConfigBean().isAudioResourceEnable();
            return ok && KidsAppUtil.isMainOnForeground() && UserManager.isSound();
        });
    }

    public void play(Object scope, SoundType soundType) {
        play(scope, soundType, null);
    }

    public void play(Object scope, SoundType soundType, KidsSoundUtil.CallBack callBack) {
        // Flagged types are skipped while UIUtil.needLimitMemoryUsage is true.
        if (soundType.isNeedLimitMemoryUsage() && UIUtil.needLimitMemoryUsage()) {
            return;
        }
        KidsSoundUtil.getInstance().play(scope, soundType.getRawId(), null, callBack);
    }

    public void play(SoundType soundType) {
        play(null, soundType, null);
    }

    public void release(Object scope) {
        KidsSoundUtil.getInstance().release(scope);
    }

    /**
     * 播放全局音效
     */
    public void playGlobal(SoundType soundType) {
        play(globalScope, soundType, null);
    }

    public void playClick() {
        playGlobal(SoundType.Click);
    }

    /**
     * 随机播放填色音效
     */
    public void playPaint() {
        // nextInt(3) gives 0 to 2; for example, 1 plays ClickPaint2 under the null scope.
        int randomIndex = new Random().nextInt(paintArray.length);
        play(paintArray[randomIndex]);
    }
}
