// Stand-in for XPopup 2.x (com.lxj.xpopup): the show/dismiss animations the project picks.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromBottom,
    TranslateAlphaFromBottom,
    TranslateAlphaFromRight,
    NoAnimation
}
