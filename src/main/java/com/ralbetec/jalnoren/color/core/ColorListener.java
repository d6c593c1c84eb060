/*
 * Callback that receives the DrawColorStack after it has changed.
 */
package com.ralbetec.jalnoren.color.core;

public interface ColorListener {
    void onColorStackChanged(DrawColorStack colorStack);
}
