/*
 * Two singleton payload markers that separate a state refresh from an image refresh.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

sealed class ThemeListPayload{
    data object RefreshStatePayload : ThemeListPayload()
    data object RefreshImagePayload : ThemeListPayload()
}
