/*
 * Int codes telling a popup whether it came from the user's paints or from their creations.
 */
package com.ralbetec.jalnoren.color.constant;

public @interface PopupIdentify {

    int MY_PAINTS = 1;//来自我的涂色
    int MY_CREATION = 2;//来自我的作品

}
