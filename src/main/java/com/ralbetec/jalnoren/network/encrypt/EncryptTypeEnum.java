/*
 * Encryption choices, each with an int code; valueOf(int) maps a code back, and unknown codes such
 * as 5 give NONE.
 */
package com.ralbetec.jalnoren.network.encrypt;

public enum EncryptTypeEnum {
    AES(1),
    XXTEA(2),
    NONE(0);

    private final int type;

    EncryptTypeEnum(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }

    public static EncryptTypeEnum valueOf(int type) {
        for (EncryptTypeEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return NONE;
    }
}
