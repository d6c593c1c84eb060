/*
 * Returns the encryption type configured on the shared BBNetwork instance, ignoring the parameter
 * object passed in.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

/**
 * <p>
 * 加密类型提供者
 */


public final class EncryptTypeProvider {

    public static EncryptTypeEnum getEncryptType(IDynamicParam object) {
        return BBNetwork.getInstance().getEncryptTypeEnum();
    }
}
