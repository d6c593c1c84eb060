/*
 * Carries a single int title type, which is 0 until setType is called.
 */
package com.ralbetec.jalnoren.verify.bean;

/**
 * 验证页标题数据，type 为标题类型（titleKind）
 */
public class TitleBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
