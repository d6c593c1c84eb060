/*
 * Returns the theme creation directory as a new File built from ThemePathHelper's path on every
 * call.
 */
package com.ralbetec.jalnoren.color.manager

import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import java.io.File

/**
 * 主题作品目录
 */
internal object ThemeCreationDir: () -> File {
    override fun invoke(): File {
        return File(ThemePathHelper.getThemeCreationDir())
    }
}
