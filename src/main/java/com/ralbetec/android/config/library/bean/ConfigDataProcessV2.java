package com.ralbetec.android.config.library.bean;

/**
 * Rollout row of the V2 config (own table).
 */
public class ConfigDataProcessV2 extends ConfigDataProcess {
}
