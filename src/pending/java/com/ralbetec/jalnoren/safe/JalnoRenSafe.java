/*
 * Static facade over device and runtime checks (root, emulator, virtual container, Xposed,
 * debugging, signature, loaded native libraries, open ports, permissions) and device readings such
 * as battery, brightness, SIM presence and three file modification times. Every method here
 * forwards its arguments unchanged to DeviceSecurityChecks, SafeInitializer or DebugModeConfigurer
 * and returns that result as is. No state is kept here. Setup runs through init, and
 * initAfterAgreePrivacy is a separate entry that SafeInitializer also handles.
 */
package com.ralbetec.jalnoren.safe;

import android.content.Context;

import com.ralbetec.jalnoren.safe.a.DebugModeConfigurer;
import com.ralbetec.jalnoren.safe.a.DeviceSecurityChecks;
import com.ralbetec.jalnoren.safe.a.SafeInitializer;

public class JalnoRenSafe {

    public static void init(Context context, SafeConfig config) {
        // Debug mode is applied before SafeInitializer.init runs, so it is already in effect
        // during that setup. A null config fails here with a NullPointerException before any
        // initialization starts.
        DebugModeConfigurer.setDebug(config.isDebug());
        SafeInitializer.init(context, config);
    }

    public static void initAfterAgreePrivacy(Context context) {
        SafeInitializer.initAfterAgreePrivacy(context);
    }

    public static boolean checkIsPortUsing(String host, int port) {
        return DeviceSecurityChecks.isPortUsing(host, port);
    }

    public static boolean checkIsRoot() {
        return DeviceSecurityChecks.isRoot();
    }

    public static String checkSignature(Context context) {
        return DeviceSecurityChecks.checkSignature(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return DeviceSecurityChecks.hasPermission(context, permission);
    }

    public static boolean checkIsBeingTracedByJava() {
        return DeviceSecurityChecks.isBeingTracedByJava();
    }

    public static boolean checkIsDebug(Context context) {
        return DeviceSecurityChecks.isDebug(context);
    }

    public static boolean checkHasLoadSO(String soName) {
        return DeviceSecurityChecks.hasLoadedSo(soName);
    }

    /**
     * The callback is passed through with the context, and the boolean comes back from
     * DeviceSecurityChecks unchanged.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        return DeviceSecurityChecks.isRunningInEmulator(context, callback);
    }

    public static boolean checkIsRunningInVirtualApk(String path, VirtualCheckCallback callback) {
        return DeviceSecurityChecks.isRunningInVirtualApk(path, callback);
    }

    public static boolean checkIsCharging(Context context) {
        return DeviceSecurityChecks.isCharging(context);
    }

    public static int getBatteryLevel(Context context) {
        return DeviceSecurityChecks.getBatteryLevel(context);
    }

    public static int getBrightness(Context context) {
        return DeviceSecurityChecks.getBrightness(context);
    }

    public static long getQQLastModified(Context context) {
        return DeviceSecurityChecks.getQQLastModified(context);
    }

    public static long getWxLastModified(Context context) {
        return DeviceSecurityChecks.getWxLastModified(context);
    }

    public static long getAliLastModified(Context context) {
        return DeviceSecurityChecks.getAliLastModified(context);
    }

    /**
     * Unlike checkIsXposedExist, this delegates to disableXposedIfExists, so the call may change
     * state as well as report it.
     */
    public static boolean checkXposedExistAndDisableIt() {
        return DeviceSecurityChecks.disableXposedIfExists();
    }

    public static boolean checkIsXposedExist() {
        return DeviceSecurityChecks.isXposedExist();
    }

    public static boolean hasSimCard(Context context) {
        return DeviceSecurityChecks.hasSimCard(context);
    }

}
