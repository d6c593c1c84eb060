/*
 * Integer codes for fill kinds; Texture uses the same 1, 2 and 3 as its types.
 */
package com.ralbetec.jalnoren.color.core.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ColorType {
    int COLOR = 1;
    int GRADIENT = 2;
    int TEXTURE = 3;
}
