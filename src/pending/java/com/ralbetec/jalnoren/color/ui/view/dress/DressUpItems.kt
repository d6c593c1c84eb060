package com.ralbetec.jalnoren.color.ui.view.dress

import com.jalnoren.app.inithelper.config.ModelCompItemBean
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.utils.sp.KidsSpUtil
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemePathHelper

/**
 * 换装面板的一个分类页
 *
 * @property id 分类 id
 * @property items 该分类下的组件
 */
data class DressUpClassifyItem(
    val id: String,
    val name: String?,
    val focus: Boolean,
    val selectIcon: String?,
    val normalIcon: String?,
    val items: List<DressUpCompItem>
)

/**
 * 换装面板里的一个组件
 *
 * @property inClassify 所在分类 id
 * @property resDir 组件资源目录（assets 或本地下载目录）
 * @property cover 封面图
 * @property classifyFocus 所在分类是否需要聚焦放大
 * @property item 组件配置
 * @property compExist 组件资源是否已就绪
 */
class DressUpCompItem(
    val inClassify: String,
    val resDir: String,
    val cover: String,
    val classifyFocus: Boolean,
    val item: ModelCompItemBean,
    var compExist: Boolean
) {
    /** 最近一次的下载进度信息，重新绑定时据此恢复下载状态 */
    var downloadInfo: PackageDownloadInfo? = null

    /** 组件是否被使用过（按组件类型记录） */
    var compUsed: Boolean
        get() = KidsSpUtil.get<Boolean>(SpKeyColor.ModelCompUsed, item.classify) == true
        set(value) {
            KidsSpUtil.set(SpKeyColor.ModelCompUsed, item.classify, value)
        }

    /** 带“新”角标且还没用过时显示新标签 */
    val isShowNewTag: Boolean
        get() = item.isNewTag && !compUsed

    /** 组件资源目录是否完整（下载并解压完成） */
    fun checkDownload(): Boolean {
        val valid = ThemePathHelper.validCompPath(resDir)
        compExist = valid
        return valid
    }
}
