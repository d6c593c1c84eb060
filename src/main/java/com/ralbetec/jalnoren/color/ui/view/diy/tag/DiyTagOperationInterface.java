/*
 * Operations a tag exposes for its scale, alpha and translation, plus a hook for a callback on
 * changes.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

public interface DiyTagOperationInterface {
    float getTagScale();
    void setTagScale(float tagScale);
    float getTagAlpha();
    void setTagAlpha(float tagAlpha);

    void setTranslate(float x,float y);
    void postTranslate(float x,float y);
    void postTagScale(float direction);

    void setOperationChangeCallback(DiyTagView.TagOperationChangeCallback operationChangeCallback);
}
