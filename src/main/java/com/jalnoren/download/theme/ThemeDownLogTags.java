/*
 * Gives every theme-download log source the same package-download tag, whatever the argument.
 */
package com.jalnoren.download.theme;

import com.jalnoren.utils.log.KidsLogTag;

public final class ThemeDownLogTags {

    public static KidsLogTag getLogTag(IThemeDownLog subLogTag) {
        return KidsLogTag.PACKAGE_DOWN;
    }
}
