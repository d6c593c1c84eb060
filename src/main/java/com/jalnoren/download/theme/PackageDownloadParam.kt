/*
 * Holds the fixed settings for one theme package download. They are filled through the fluent
 * Builder, whose chainable setters each store one value, and build() then copies those values into
 * read-only properties. A field that is never set keeps its default: an empty string, or 1000 for
 * version.
 */
package com.jalnoren.download.theme

/**
 * The constructor is private, so the only way to get an instance is Builder.build(), which passes
 * the builder whose fields are read below.
 */
class PackageDownloadParam private constructor(builder: Builder) {

    val downloadUrl: String = builder.downloadUrl
    val title: String = builder.title
    val fileMd5: String = builder.fileMd5
    val rootPath: String = builder.rootPath
    val version: Int = builder.version
    val themeId: String = builder.themId

    override fun toString(): String {
        // version is not part of this string, so two params that differ only in version print the
        // same.
        return "PackageDownloadParam(themeId='${themeId}', downloadUrl='${downloadUrl}', title='${title}', fileMd5='${fileMd5}', rootPath='${rootPath}')"
    }

    class Builder {
        internal var downloadUrl: String = ""
        internal var title: String = ""
        internal var fileMd5: String = ""
        internal var rootPath: String = ""
        /**
         * Used when setVersion is never called.
         */
        internal var version: Int = 1000
        /**
         * Its value is exposed as themeId on the built param.
         */
        internal var themId: String = ""

        /**
         * 设置文件存放路径
         */
        fun setDownloadPath(storePath: String): Builder {
            this.rootPath = storePath
            return this
        }

        /**
         * 下载链接
         */
        fun setDownloadUrl(downloadUrl: String): Builder {
            this.downloadUrl = downloadUrl
            return this
        }

        /**
         * 文件md5
         */
        fun setFileMd5(fileMd5: String): Builder {
            this.fileMd5 = fileMd5
            return this
        }

        /**
         * 主题Id
         */
        fun setThemeId(themeId: String): Builder {
            this.themId = themeId
            return this
        }


        /**
         * apply returns the Builder, so this chains the same way as the explicit setters above.
         */
        fun setTitle(title: String) = apply {
            this.title = title
        }

        /**
         * 版本号
         */
        fun setVersion(version: Int) = apply {
            this.version = version
        }

        fun build(): PackageDownloadParam {
            return PackageDownloadParam(this)
        }

    }
}
