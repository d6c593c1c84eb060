/*
 * Adds the current theme id to the stored open-theme list if it is not already there.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.ralbetec.jalnoren.color.data.sp.SpKeyColor

internal suspend fun ColorEditActivity.addOpenTheme() {
    if (!SpKeyColor.openThemeList.contains(themeId)) {
        // A new list is assigned, not mutated in place, so the property setter runs.
        SpKeyColor.openThemeList = ArrayList(SpKeyColor.openThemeList + themeId)
    }
}
