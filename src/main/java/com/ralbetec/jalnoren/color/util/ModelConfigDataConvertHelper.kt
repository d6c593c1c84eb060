/*
 * Converts server page responses into a component classify config and into a sticker list.
 * convertModelCompClassifyList builds one classify bean per area that has style field data, and
 * fills its items through handleDataBean, which drops repeated titles within an area. convert
 * flattens the data entries of every area into stickers, then keeps the first sticker for each
 * paintId.
 */
package com.ralbetec.jalnoren.color.util

import com.jalnoren.app.inithelper.config.ModelCompClassifyBean
import com.jalnoren.app.inithelper.config.ModelCompClassifyConfigBean
import com.jalnoren.app.inithelper.config.ModelCompItemBean
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.engine.bean.AreaDataBean
import com.ralbetec.jalnoren.color.api.resp.DiyPageDataResp
import com.ralbetec.jalnoren.color.api.resp.ModelConfigPageDataResp
import com.ralbetec.jalnoren.color.data.bean.ModelConfigFieldDataBean
import com.ralbetec.jalnoren.color.data.bean.ModelConfigStyleFieldDataBean
import com.ralbetec.jalnoren.color.data.bean.diy.DiyStickerDataBean

object ModelConfigDataConvertHelper {

    /**
     * 转换 批量数据 => 组件分类
     *
     * @param pageServerBean 服务数据
     * @return 数据Bean
     */
    @JvmStatic
    fun convertModelCompClassifyList(pageServerBean: ModelConfigPageDataResp): ModelCompClassifyConfigBean {
        val compClassifyConfig = ModelCompClassifyConfigBean()
        // No module code filter applies here: every area with a style and style field data becomes
        // a classify bean, in server order. The id comes from categoryID and the name from the
        // area.
        for (serverAreaData in pageServerBean.areaData) {
            val singleModelCompClassify = ModelCompClassifyBean()
            val dataBean = serverAreaData.style ?: continue
            val fieldDataBean = dataBean.fieldData ?: continue
            singleModelCompClassify.id = fieldDataBean.categoryID
            singleModelCompClassify.name = serverAreaData.areaName
            singleModelCompClassify.normalIcon = fieldDataBean.normalIcon
            singleModelCompClassify.selectIcon = fieldDataBean.selectIcon
            singleModelCompClassify.focus = fieldDataBean.focus
            val items = handleDataBean(serverAreaData)
            singleModelCompClassify.items = items
            compClassifyConfig.addModelCompClassifyBean(singleModelCompClassify)
        }
        return compClassifyConfig
    }

    /**
     * 转换 同步数据 => 组件分类下的数据
     *
     * @param serverAreaData 服务数据
     * @return 数据Bean
     */
	private fun handleDataBean(serverAreaData: AreaDataBean<ModelConfigFieldDataBean, ModelConfigStyleFieldDataBean>): ArrayList<ModelCompItemBean> {

        val modelCompItemList: ArrayList<ModelCompItemBean> =
            ArrayList<ModelCompItemBean>(serverAreaData.data.size)
        // The title acts as the component ID. The first entry with a given title is kept, and any
        // later one in the same area is logged as an error and skipped. The set is local to one
        // call, so the same title in two areas appears in both.
        val existIDs = HashSet<String>()
        for (dataBean in serverAreaData.data) {
            // Entries with no field data are skipped before the duplicate check, so they do not
            // reserve their title.
            val modelCompItemData = dataBean.fieldData ?: continue
            val serverDataSingle = ModelCompItemBean()
            if (existIDs.contains(dataBean.title)) {
                KidsLogUtil.e(KidsLogTag.ModelConfigLog, "重复组件ID: " + dataBean.title)
                continue
            }
            existIDs.add(dataBean.title)
            serverDataSingle.classify = dataBean.title
            serverDataSingle.cover = modelCompItemData.cover
            serverDataSingle.isPay = modelCompItemData.isPay
            serverDataSingle.isAd = modelCompItemData.isAd
            serverDataSingle.fileUrl = modelCompItemData.fileUrl
            serverDataSingle.setMarkTag(dataBean.markTag)
            modelCompItemList.add(serverDataSingle)
        }
        return modelCompItemList
    }

    /**
     * @Description: 配置数据 -> 贴纸数据
     * @return: java.util.List<com.ralbetec.jalnoren.color.data.bean.diy.DiyStickerDataBean>
     */
    fun convert(pageServerBean: DiyPageDataResp): List<DiyStickerDataBean> {
        val tempList = ArrayList<DiyStickerDataBean>()
        for (serverAreaData in pageServerBean.areaData) {
            // Every area is read, with no module code or style check. Entries without field data
            // are skipped.
            for (aData in serverAreaData.data) {
                val fieldDataBean = aData.fieldData ?: continue
                val diyStickerDataBean = DiyStickerDataBean()
                val dataId = aData.title
                diyStickerDataBean.dataId = dataId
                diyStickerDataBean.cover = fieldDataBean.cover
                diyStickerDataBean.fileUrl = fieldDataBean.fileUrl
                diyStickerDataBean.isPay = fieldDataBean.isPay
                diyStickerDataBean.isAd = fieldDataBean.isAd
                // A null markTag is stored as an empty string.
                val markTag = aData.markTag ?: ""
                diyStickerDataBean.markTag = markTag
                tempList.add(diyStickerDataBean)
            }
        }
        // 去重
        val idSet = HashSet<Any?>()
        val fileters = ArrayList<DiyStickerDataBean>()
        for (stickerDataBean in tempList) {
            // HashSet.add returns false for a value already present, so only the first sticker for
            // each paintId is kept and the original order is preserved. All stickers whose paintId
            // is null collapse to the first such sticker.
            if (idSet.add(stickerDataBean.paintId)) {
                fileters.add(stickerDataBean)
            }
        }
        return fileters
    }
}
