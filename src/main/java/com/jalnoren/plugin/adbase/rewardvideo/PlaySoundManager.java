/*
 * Plays a short voice clip or shows a toast when a rewarded ad fails, there is no network, or
 * there is no Wi-Fi. Each public play method passes a raw resource id to playSound, which first
 * checks the current UI language and stays silent for a few languages. Playback goes through the
 * shared KidsSoundUtil with this singleton as the first argument, and stopSound passes the same
 * singleton to release.
 */
package com.jalnoren.plugin.adbase.rewardvideo;

import com.jalnoren.plugin.adbase.R;
import com.jalnoren.utils.KidsSoundUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Description：激励激励广告播放失败/无网/无wifi 语音
 */

public final class PlaySoundManager {

    @NotNull
    public static final PlaySoundManager INSTANCE = new PlaySoundManager();

    private PlaySoundManager() {
    }

    /**
     * Returns false only for de, it, ms, pl and tr; every other language, including a null one, is
     * treated as supported.
     */
    private final boolean isSupportLang() {
        //支持语种才可以播放语音
        String language = UIUtil.getLanguage();
        if (language != null) {
            // Switching on hashCode and then calling equals inside each case means a different
            // string with the same hash falls through to break and still counts as supported.
            switch (language.hashCode()) {
                case 3201:
                    if (language.equals("de")) {
                        return false;
                    }
                    break;
                case 3371:
                    if (language.equals("it")) {
                        return false;
                    }
                    break;
                case 3494:
                    if (language.equals("ms")) {
                        return false;
                    }
                    break;
                case 3580:
                    if (language.equals("pl")) {
                        return false;
                    }
                    break;
                case 3710:
                    if (language.equals("tr")) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Every sound request funnels through here, so the language gate applies to all three voice
     * clips.
     */
    private final void playSound(int rawId) {
        if (!isSupportLang()) {
            return;
        }
        // stopSound releases with the same INSTANCE passed here, so both calls work against one
        // shared singleton.
        KidsSoundUtil.getInstance().play(this, rawId);
    }

    public final void playADAwardFailedSound() {
        playSound(R.raw.ad_award_failed);
    }

    public final void playNoNetSound() {
        playSound(R.raw.nonet);
    }

    public final void playNoWifiSound() {
        playSound(R.raw.not_wifi);
    }

    /**
     * The toast is not language-gated, so it shows even when the matching voice clip is
     * suppressed.
     */
    public final void showADAwardFailedToast() {
        KidsToastUtil.showToastLong(R.string.ad_reward_failure);
    }

    public final void stopSound() {
        KidsSoundUtil.getInstance().release(this);
    }
}
