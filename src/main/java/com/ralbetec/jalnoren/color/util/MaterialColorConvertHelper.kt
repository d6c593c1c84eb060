/*
 * Turns the server's area list into material tabs, stores them under one preference key, and
 * downloads each tab's two icons and its items' icons into per-area files under the OnlineMaterial
 * directory. convertMaterialColorList and handleDataBean build the tabs, and saveMaterialColorData
 * stores them. checkMaterialDataDown reads them back through getMaterialColorData and fetches
 * every image that has no file yet at the path from getMaterialPicFilePath. Two volatile flags are
 * shared: one blocks a second run while a run is active, and the other blocks further runs after a
 * fully successful one until resetMaterialDownloadSuccess clears it. After a success the stored
 * list is read again and copied to a second key, which getMaterialColorDownData reads.
 */
package com.ralbetec.jalnoren.color.util

import android.text.TextUtils
import com.jalnoren.download.FileUrlMd5ValueHelper
import com.jalnoren.utils.KidsFileUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsSimpleDownUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.engine.bean.AreaDataBean
import com.ralbetec.android.engine.bean.StyleBean
import com.ralbetec.jalnoren.color.api.data.MaterialColorFieldDataBean
import com.ralbetec.jalnoren.color.api.data.MaterialColorStyleFieldDataBean
import com.ralbetec.jalnoren.color.api.data.MaterialColorTabDataBean
import com.ralbetec.jalnoren.color.api.resp.MaterialColorDataResp
import com.ralbetec.jalnoren.color.core.manager.PaletteManager
import com.ralbetec.jalnoren.color.data.sp.SpKeyMaterialColorFile
import java.io.File

object MaterialColorConvertHelper {
    /** 是否正在下载 */
    @Volatile
    private var isMaterialDowning = false

    /** 是否下载成功 */
    @Volatile
    private var isMaterialDownloadSuccess = false

    /** 在线材质图片目录路径 */
    const val MATERIAL_DATA_FILE_DIR = "OnlineMaterial"

    /** 路由码 */
    const val ROUTE_CODE = "Color"

    /** 纹理模块码 */
    private const val MATERIAL_MODULE_CODE = "CategoryColor"

    /**
     * 检测纹理数据更新
     */
    @JvmStatic
    @Synchronized
    fun checkMaterialDataDown() {
        // Returns without work when a run is active, when an earlier run fully succeeded, or when
        // KidsNetUtil reports no connection. Because the method is synchronized, this check and
        // the flag set below happen as one step, so two callers cannot both start a task.
        if (isMaterialDowning || isMaterialDownloadSuccess || !KidsNetUtil.isConnect()) {
            return
        }
        // The work runs as a task handed to KidsThreadUtil. The running flag is raised before
        // the task is handed over.
        isMaterialDowning = true
        KidsThreadUtil.executeMore({
            KidsLogUtil.d(KidsLogTag.DrawColor,"【纹理】-开始: 检测是否需要下载材质数据")
            // The finally clears the running flag even when the body throws, for example from the
            // !! on a null icon field, so a later call can start again.
            try {
            var hasError = false
            // Reads the list saved by saveMaterialColorData. A null or empty list skips the loop,
            // and the success flag stays false, since a true value would have returned early
            // above. Nothing is then copied to the download key.
            getMaterialColorData()
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { tab ->
                    KidsLogUtil.d(KidsLogTag.DrawColor,"【纹理】tab = %s", tab)
                    // 每个分类单独统计失败数
                    var errorNum = 0
                    // 分类图标
                    val defaultIconURL = tab.defaultIcon!!
                    // An empty icon URL is skipped and is not counted as an error.
                    if (defaultIconURL.isNotEmpty()) {
                        val areaID = tab.areaID
                        val savePath = getMaterialPicFilePath(defaultIconURL, areaID, true)
                        // A file already at the path counts as done, so only a missing file
                        // triggers a download, and a false result from downloadImageByURL adds one
                        // to this tab's error count. Tab icons pass isTab = true, so their file
                        // names get the Tab_ prefix.
                        if (!File(savePath).exists() && !KidsSimpleDownUtil.downloadImageByURL(
                                defaultIconURL,
                                savePath
                            )
                        ) {
                            errorNum++
                        }
                    }
                    // 分类选择图标
                    val selectIconURL = tab.selectIcon!!
                    if (selectIconURL.isNotEmpty()) {
                        val areaID = tab.areaID
                        val savePath = getMaterialPicFilePath(selectIconURL, areaID, true)
                        if (!File(savePath).exists() && !KidsSimpleDownUtil.downloadImageByURL(
                                selectIconURL,
                                savePath
                            )
                        ) {
                            errorNum++
                        }
                    }
                    // 分类子图
                    tab.items.forEach { item ->
                        val iconURL = item.icon!!
                        // Item icons go into the same area folder as the tab's icons but get no
                        // prefix, so an item icon and a tab icon with the same URL are saved as
                        // two files.
                        if (iconURL.isNotEmpty()) {
                            val areaID = tab.areaID
                            val savePath = getMaterialPicFilePath(iconURL, areaID)
                            KidsLogUtil.d(KidsLogTag.DrawColor,
                                "【纹理】title = %s icon = %s 是否下载 = %s",
                                item.title,
                                iconURL,
                                File(savePath).exists()
                            )
                            if (!File(savePath).exists() && !KidsSimpleDownUtil.downloadImageByURL(
                                    iconURL,
                                    savePath
                                )
                            ) {
                                errorNum++
                            }
                        }
                    }
                    // This is set once per tab and stays false once any tab processed so far has
                    // failed. With a null or empty stored list no tab runs and the flag
                    // keeps its value.
                    if (errorNum != 0) hasError = true
                    isMaterialDownloadSuccess = !hasError
                    KidsLogUtil.d(KidsLogTag.DrawColor,"【纹理】errorNum = %s", errorNum)
                }
            // Example: tab one has no failures and tab two has one, so the flag ends false. This
            // copy is then skipped, and the next call retries only the files that are still
            // missing.
            if (isMaterialDownloadSuccess) {
                // The list is read again from storage rather than reusing the one iterated above,
                // and a null result is stored as an empty list.
                val newData = getMaterialColorData() ?: arrayListOf()
                // 将刚刚下载成功的数据列表存下来
                KidsSpUtil.set(SpKeyMaterialColorFile.MaterialColorTabDownList, newData)
            }
            // The palette reload runs whether or not every download succeeded.
            PaletteManager.instance.reloadPaletteBeanList()
            KidsLogUtil.d(KidsLogTag.DrawColor,
                "【纹理】-结束: 检测是否需要下载材质数据 isMaterialDownloadSuccess=%s",
                isMaterialDownloadSuccess
            )

            } finally {
            isMaterialDowning = false
            }
        }, "downloadMaterialColorData")
    }

    /**
     * 转换 批量数据 => 纹理数据
     *
     * @param pageServerBean 批量数据
     * @return 纹理数据
     */
    @JvmStatic
    fun convertMaterialColorList(pageServerBean: MaterialColorDataResp): ArrayList<MaterialColorTabDataBean> {
        val list: ArrayList<MaterialColorTabDataBean> = ArrayList()
        val areaDataList: List<AreaDataBean<MaterialColorFieldDataBean, MaterialColorStyleFieldDataBean>> =
            pageServerBean.areaData
        // Keeps only areas whose moduleCode equals MATERIAL_MODULE_CODE, in server order.
        // TextUtils.equals is used, so a null moduleCode never matches. sortIndex is copied but
        // not used for sorting here.
        for (serverAreaData in areaDataList) {
            // 该模块段不是纹理数据
            if (!TextUtils.equals(MATERIAL_MODULE_CODE, serverAreaData.moduleCode)) {
                continue
            }
            val singleMaterial = MaterialColorTabDataBean()
            singleMaterial.areaID = serverAreaData.areaID
            singleMaterial.tabName = serverAreaData.areaName
            // An area with no style, or no style field data, is dropped whole, even though areaID
            // and tabName were already set on the new bean.
            val styleDataBean: StyleBean<MaterialColorStyleFieldDataBean> =
                serverAreaData.style ?: continue
            val styleABean: MaterialColorStyleFieldDataBean = styleDataBean.getFieldData()
                ?: continue
            singleMaterial.headerTitle = styleDataBean.headerTitle
            singleMaterial.isPay = styleABean.isPay
            singleMaterial.isAd = styleABean.isAd
            singleMaterial.defaultIcon = styleABean.defaultIcon
            singleMaterial.selectIcon = styleABean.selectIcon
            singleMaterial.sortIndex = styleABean.sortIndex
            // Items come from the area's data list, not from its style.
            val materialItemList = handleDataBean(serverAreaData)
            singleMaterial.items = materialItemList
            list.add(singleMaterial)
        }
        return list
    }

    /**
     * 获得本地保存的纹理数据
     *
     * @return 纹理数据
     */
    @JvmStatic
    fun getMaterialColorData(): ArrayList<MaterialColorTabDataBean>? {
        // The TypeToken supplies the generic element type for the stored list. This is the key
        // that saveMaterialColorData writes and that checkMaterialDataDown iterates.
        val type = object : TypeToken<List<MaterialColorTabDataBean>>() {}.type
        return KidsSpUtil.get<ArrayList<MaterialColorTabDataBean>>(SpKeyMaterialColorFile.MaterialColorTabList, type)
    }

    /**
     * 获得上次刚刚下载完成的纹理数据
     *
     * @return 纹理数据
     */
    @JvmStatic
    fun getMaterialColorDownData(): ArrayList<MaterialColorTabDataBean>? {
        val type = object : TypeToken<List<MaterialColorTabDataBean>>() {}.type
        // checkMaterialDataDown writes this key after a run in which no tab had a failed download.
        return KidsSpUtil.get<ArrayList<MaterialColorTabDataBean>>(SpKeyMaterialColorFile.MaterialColorTabDownList, type)
    }

    /**
     * 获取材质PNG保存路径
     *
     * @param iconUrl 下载路径
     * @param areaID 材质tab区域ID
     * @param isTab 是否是tabIcon
     * @return 本地保存路径
     */
    @JvmStatic
    fun getMaterialPicFilePath(
        iconUrl: String,
        areaID: String,
        isTab: Boolean = false
    ): String {
        // The path is the external folder for OnlineMaterial and areaID, plus prefix, plus
        // getUrlMd5Value(iconUrl), plus ".png". For example, a tab icon in area A1 becomes
        // .../Tab_<value>.png, and an item icon with the same URL becomes .../<value>.png.
        // checkMaterialDataDown uses this one path both for its existence test and as the download
        // target.
        val prefix = if (isTab) "Tab_" else ""
        val fileNameMD5 = FileUrlMd5ValueHelper.getUrlMd5Value(iconUrl)
        val savePath = File(
            KidsFileUtils.getExternalFileDir(MATERIAL_DATA_FILE_DIR, areaID),
            prefix + fileNameMD5 + ".png"
        ).absolutePath
        return savePath
    }

    /**
     * 重置纹理下载状态
     */
    @JvmStatic
    fun resetMaterialDownloadSuccess() {
        // Clearing the flag lets the next checkMaterialDataDown call run again. It does not stop a
        // run already in progress.
        isMaterialDownloadSuccess = false
    }

    /**
     * 保存纹理数据到本地
     *
     * @param tabList 纹理数据
     */
    @JvmStatic
    fun saveMaterialColorData(tabList: ArrayList<MaterialColorTabDataBean>) {
        KidsLogUtil.d(KidsLogTag.DrawColor,"【纹理】数据 = %s => %s", tabList.size, tabList)
        // Replaces the list that checkMaterialDataDown reads. The download key is left as it is,
        // so it keeps the last fully downloaded list until the next successful run.
        KidsSpUtil.set(SpKeyMaterialColorFile.MaterialColorTabList, tabList)
    }

    /**
     * 转换 同步数据 => 纹理数据
     *
     * @param serverAreaData 同步数据
     * @return 纹理数据
     */
	private fun handleDataBean(serverAreaData: AreaDataBean<MaterialColorFieldDataBean, MaterialColorStyleFieldDataBean>): ArrayList<MaterialColorTabDataBean.MaterialColorItemBean> {

        // Capacity is the raw data size. Entries with no field data are skipped, so the list may
        // be shorter. Only title and icon are copied to each item.
        val materialColorItemList: ArrayList<MaterialColorTabDataBean.MaterialColorItemBean> =
            ArrayList<MaterialColorTabDataBean.MaterialColorItemBean>(serverAreaData.data.size)
        for (dataBean in serverAreaData.data) {
            val materialData = dataBean.getFieldData() ?: continue
            val serverDataSingle: MaterialColorTabDataBean.MaterialColorItemBean =
                MaterialColorTabDataBean.MaterialColorItemBean()
            serverDataSingle.title = dataBean.title
            serverDataSingle.icon = materialData.icon
            materialColorItemList.add(serverDataSingle)
        }
        return materialColorItemList
    }
}
