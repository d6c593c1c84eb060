/*
 * Opens the model dress-up page for the fixed model001, whose files come from the bundled asset
 * path model/model001, and reports the caller's page as pageFrom.
 */
package com.ralbetec.jalnoren.color.util.helper

import android.app.Activity
import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpParam

/**
 * 打开模特换装页（model001）
 */
object DressUpHelper {

    /**
     * @param source 来源页，作为 pageFrom 上报
     * @param onOpened 页面打开后回调
     */
    @JvmStatic
    @JvmOverloads
    fun openDressUp(activity: Activity, source: String, onOpened: (() -> Unit)? = null) {
        val param = ModelDressUpParam.CREATOR.newBuilder()
            .withModelId("model001")
            .withModelPath(KidsPathHelper.createAssetPath("model/model001"))
            .withPageFrom(source)
            .build()
        ThemeHelper.openModelDressUpAct(activity, param)
        // Runs as soon as openModelDressUpAct returns; a null callback is skipped.
        onOpened?.invoke()
    }
}
