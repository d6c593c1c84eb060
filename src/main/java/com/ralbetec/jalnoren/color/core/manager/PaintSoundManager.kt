/*
 * Plays looping brush sounds through one lazily built SoundPool, keyed by raw resource id. The
 * first request for a sound only starts loading it. The load listener then starts it looping at
 * volume zero, and later calls change that stream's volume. stopAllBrushSound stops and forgets
 * the streams but keeps the loaded samples. release drops everything, so the next call builds a
 * new pool and loads again.
 */
package com.ralbetec.jalnoren.color.core.manager

import android.media.AudioAttributes
import android.media.SoundPool
import com.ralbetec.android.base.BBModuleManager

/**
 * 画笔音效：笔刷滑动时循环播放，音量随滑动速度变化，抬手时停止
 */
object PaintSoundManager {

    private var soundPool: SoundPool? = null

    /**
     * raw 资源 id -> 已加载的声音 id
     */
    private val soundIds = HashMap<Int, Int>()

    /**
     * raw 资源 id -> 正在播放的流 id
     */
    private val streamIds = HashMap<Int, Int>()

    /**
     * Builds the pool on first use and caches it; at most four streams play at once.
     */
    private fun requirePool(): SoundPool {
        return soundPool ?: SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
            .also { pool ->
                // A sound is started only once it has finished loading.
                pool.setOnLoadCompleteListener { _, sampleId, status ->
                    if (status != 0) return@setOnLoadCompleteListener
                    // Reverse lookup from sample id to raw id, done by a linear scan over the
                    // loaded sounds.
                    val raw = soundIds.entries.firstOrNull { it.value == sampleId }?.key
                        ?: return@setOnLoadCompleteListener
                    if (!streamIds.containsKey(raw)) {
                        // Volume 0 with loop -1: the stream loops silently until playBrushSound
                        // sets a volume.
                        streamIds[raw] = pool.play(sampleId, 0f, 0f, 1, -1, 1f)
                    }
                }
                soundPool = pool
            }
    }

    /**
     * 初始化（并开始播放）一个笔刷音效
     * @param soundId raw 资源 id，小于等于 0 表示无音效
     */
    @Synchronized
    fun initSound(soundId: Int, volume: Float, loop: Boolean) {
        if (soundId <= 0) return
        val pool = requirePool()
        val sampleId = soundIds[soundId]
        // The first call for a sound only starts the load and returns. Playback begins in the load
        // listener, so this call's volume and loop flag go unused.
        if (sampleId == null) {
            soundIds[soundId] = pool.load(BBModuleManager.getContext(), soundId, 1)
            return
        }
        val streamId = streamIds[soundId]
        // SoundPool.play returns 0 on failure, so a stored 0 is treated like no stream and play is
        // tried again.
        if (streamId == null || streamId == 0) {
            streamIds[soundId] = pool.play(sampleId, volume, volume, 1, if (loop) -1 else 0, 1f)
        } else {
            pool.setVolume(streamId, volume, volume)
        }
    }

    /**
     * 按滑动速度设置笔刷音量
     */
    @Synchronized
    fun playBrushSound(soundId: Int, volume: Float) {
        if (soundId <= 0) return
        val streamId = streamIds[soundId]
        // With no stream yet, it goes through initSound with looping on. Both methods lock the
        // same object, and the JVM monitor is reentrant, so the nested call does not block.
        if (streamId == null || streamId == 0) {
            initSound(soundId, volume, true)
        } else {
            soundPool?.setVolume(streamId, volume, volume)
        }
    }

    /**
     * 喷枪音效以最大音量播放
     */
    fun playSpraySound(soundId: Int) {
        playBrushSound(soundId, 1f)
    }

    /**
     * 停止所有笔刷音效
     */
    @Synchronized
    fun stopAllBrushSound() {
        val pool = soundPool ?: return
        // Loaded samples stay in soundIds, so the next stroke can play again without reloading.
        streamIds.values.forEach { pool.stop(it) }
        streamIds.clear()
    }

    /**
     * 释放音效资源
     */
    @Synchronized
    fun release() {
        soundPool?.release()
        soundPool = null
        soundIds.clear()
        streamIds.clear()
    }
}
