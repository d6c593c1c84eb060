/*
 * Persisted developer option "DeviceRegister", default 0L; a change runs no extra action.
 */
package com.jalnoren.utils.developkit.bean;

/**
 * 设备注册时间
 */
public class DevelopKitDeviceRegister extends DevelopKitOption<Long> {

    public DevelopKitDeviceRegister() {
        super("DeviceRegister", 0L);
    }

    @Override
    void onDataChanged(Long data) {

    }

}
