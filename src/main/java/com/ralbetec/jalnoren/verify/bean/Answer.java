/*
 * Holds one choice of an image-verification question: whether it is right is fixed when built,
 * while its slot index and drawable name are filled in afterwards.
 */
package com.ralbetec.jalnoren.verify.bean;

/**
 * 图片验证的一个答案：图片序号、图片资源名（如 ic_verify_15）以及是否为正确答案
 */
public class Answer {
    private final boolean right;
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;
    private String drawableId;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(String drawableId) {
        this.drawableId = drawableId;
    }
}
