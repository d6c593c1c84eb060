/*
 * Holds the state that gates the verify screen: a timed lock after errors, a window in which
 * verification is skipped after an unlock, and an 800 ms throttle on repeated shows. get() returns
 * one lazily created instance for the whole process. get(int) returns a separate cached instance
 * for title kind 9, seeded from that global instance, and falls back to the global one for every
 * other kind. Callers read isOnce, isLock and avoidVerify, in that order, before launching a
 * screen.
 */
package com.ralbetec.jalnoren.verify.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Desc 验证配置类
 */
public class VerifyConfig {
    private boolean isLock;
    private long lockTime;
    private long lastTime;
    /**
     * Lock duration in milliseconds; 60000 is one minute.
     */
    private long lockMaxTime = 60000;
    private long lastUnLockTime;
    private boolean avoidVerify;
    /**
     * 15 * 60 * 1000 = 900000 ms, so the skip window is fifteen minutes after lastUnLockTime.
     */
    private long avoidVerifyTime = 15 * 60 * 1000;
    private int maxErrorTime = 3;

    /**
     * Keyed by a fixed string and only filled from get(int) for title kind 9.
     */
    private static volatile Map<String, VerifyConfig> verifyConfigMap = new ConcurrentHashMap<>();

    /**
     * Double-checked lazy creation; the volatile instance field keeps a half-built object from
     * being seen by another thread.
     */
    public static VerifyConfig get() {
        if (instance == null) {
            synchronized (VerifyConfig.class) {
                if (instance == null) {
                    instance = new VerifyConfig();
                }
            }
        }
        return instance;
    }

    private static volatile VerifyConfig instance;

    private VerifyConfig() {

    }

    public boolean avoidVerify() {
        // Both the flag and the time window must hold. With the flag on and an unlock 10 minutes
        // ago the result is true; at 16 minutes it is false. If lastUnLockTime is still 0, the gap
        // is the whole epoch time, so the result is false.
        return avoidVerify && Math.abs(System.currentTimeMillis() - lastUnLockTime) <= avoidVerifyTime;
    }

    public long getLockMaxTime() {
        return lockMaxTime;
    }

    public int getMaxErrorTime() {
        return maxErrorTime;
    }

    public boolean isLock() {
        // The lock expires lazily on read. Locked at t, a call at t + 60000 or later clears isLock
        // and returns false.
        if (isLock && Math.abs(System.currentTimeMillis() - lockTime) >= lockMaxTime) {
            isLock = false;
        }

        return isLock;
    }

    public boolean isOnce() {
        long time = System.currentTimeMillis();
        // Every call moves lastTime, even a refused one, so calls that keep coming under 800 ms
        // apart are all refused. The first call compares against 0 and passes.
        if (Math.abs(time - lastTime) < 800) {
            lastTime = time;
            return false;
        }
        lastTime = time;
        return true;
    }

    public void lock() {
        isLock = true;
        lockTime = System.currentTimeMillis();
    }

    public void setAvoidVerify(boolean avoidVerify) {
        this.avoidVerify = avoidVerify;
    }

    public void setAvoidVerifyTime(long avoidVerifyTime) {
        this.avoidVerifyTime = avoidVerifyTime;
    }

    public void setLastUnLockTime(long lastUnLockTime) {
        this.lastUnLockTime = lastUnLockTime;
    }

    public void setLockMaxTime(long lockMaxTime) {
        this.lockMaxTime = lockMaxTime;
    }

    public void setMaxErrorTime(int maxErrorTime) {
        this.maxErrorTime = maxErrorTime;
    }

    public static VerifyConfig get(int titleKind) {
        switch (titleKind) {
            // 标题类型 9 使用独立配置，初始值取自全局配置
            case 9:
                // Created once and then reused, so later changes to the global config's values do
                // not reach this copy.
                VerifyConfig verifyConfig = verifyConfigMap.get("HybridVerifyActivity");
                if (verifyConfig == null) {
                    verifyConfig = new VerifyConfig();
                    verifyConfig.setAvoidVerifyTime(get().avoidVerifyTime);
                    verifyConfig.setMaxErrorTime(get().maxErrorTime);
                    verifyConfig.setLockMaxTime(get().lockMaxTime);
                    verifyConfig.setAvoidVerify(get().avoidVerify);
                    verifyConfigMap.put("HybridVerifyActivity", verifyConfig);
                }
                return verifyConfig;
            default:
                return VerifyConfig.get();
        }
    }

}
