/*
 * Runs the model dress-up screen, where a model drawn in a GL surface view gets components picked
 * from a palette. onCreate restores the parameters, registers bus listeners and the back handler,
 * then the layout is inflated lazily: initView wires every listener, and initData loads
 * model.json, restores any saved record and fills the palette. Saving takes the record from the
 * view, reports it, may delete a matching paint draft, opens the model paint screen and then
 * finishes this one. The nullable binding, param and hasLoadSuccess are shared across these steps.
 * The saved snapshot in onPause depends on hasLoadSuccess.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.app.IPageIdentify
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.base.activity.BaseInitActivity
import com.jalnoren.base.activity.owner.LazyInflater
import com.jalnoren.download.ColorModelConfigHelper
import com.jalnoren.plugin.color.IActivityHolderController
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivityModelDressUpBinding
import com.jalnoren.service.api.ad.AdBasePao
import com.jalnoren.service.api.arouter.ARouteModuleManager
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider
import com.jalnoren.service.api.pay.GooglePayPao
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.HomeBgmManager
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean
import com.ralbetec.jalnoren.color.core.dress.data.CompResItemData
import com.ralbetec.jalnoren.color.core.dress.data.ModelData
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemeHelper
import com.ralbetec.jalnoren.color.ui.popup.DressUpCleanPopup
import com.ralbetec.jalnoren.color.ui.popup.bgm.SelectBgmPopup
import com.ralbetec.jalnoren.color.ui.view.PaintLoadingView
import com.ralbetec.jalnoren.color.util.EditBgmHelper
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.helper.LifecycleTimeHelper
import java.io.File
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class ModelDressUpActivity : BaseInitActivity(), IPageIdentify.IPaintPage {

    // ------------------------------------------------------
    private val paintLoadingView by lazy { PaintLoadingView(this).apply { setShowProgressText(true) } }
    /**
     * The loading view is the holder shown while the layout inflates; back presses are ignored
     * while it is attached, and it is removed only after initData succeeds.
     */
    override fun getContentHolderView(): View = paintLoadingView

    // ------------------------------------------------------
    private val lazyInflater = LazyInflater(this)
    /**
     * Stays null until the lazy inflater's callback binds the inflated view, so code outside that
     * callback reaches it through null checks.
     */
    private var binding: ColorActivityModelDressUpBinding? = null

    // ------------------------------------------------------
    override fun useTaskHolder(): Boolean {
        return true
    }

    // ------------------------------------------------------
    private var param = ModelDressUpParam()

    // ------------------------------------------------------
    private var hasLoadSuccess = false
    /**
     * Started in onCreate; reportComplete sends its elapsed time with the completion event.
     */
    private val lifecycleTimeHelper = LifecycleTimeHelper(this)

    // ------------------------------------------------------
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback is a suspending block (it calls withContext), so initData and the frame
        // wait run in order inside it.
        lazyInflater.inflateContentView(R.layout.color_activity_model_dress_up) {
            binding = ColorActivityModelDressUpBinding.bind(it)
            setContentView(it)
            // Runs before initData so the palette callbacks and initClassifyTabIndex are in place
            // before initData hands the palette its classify list.
            initView(binding!!)
            paintLoadingView.animStartTo(80)

            // A missing or unparsable model.json throws here; the activity then finishes, and the
            // holder removal and product query below are skipped.
            try {
                initData()
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
                return@inflateContentView
            }

            // Waits for a model animation frame, passing a 5000 ms limit, before the holder view
            // is removed.
            paintLoadingView.waitModelAnimFrame(5 * 1000L)
            activityCreateInitHandler.removeHolderView()
            DiySharjahPoint.modelEntryEnter()
            // 未解锁模特内购时，查询内购商品
            withContext(Dispatchers.Default) {
                val isUnlock: Boolean = SpCacheUtils.get(SpKey.InAppUnlock, "princess_stylestudio")
                if (!isUnlock) {
                    GooglePayPao.startQueryProduct(
                        "princess_stylestudio"
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Parsed before super.onCreate, so param already holds the intent or restored values while
        // base-class creation runs.
        param = ModelDressUpParam.CREATOR.parse(intent, savedInstanceState)
        super.onCreate(savedInstanceState)
        paintLoadingView.setModelPainting()

        // Only in test mode: a "model_dress_up_touch" debug event turns on touch handling in the
        // GL view.
        if (KidsAppUtil.isAppTestMode()) {
            KidsRxBus.registerMain<String>(this, KidsEvent.DEBUG_ACTION) {
                if (it == "model_dress_up_touch") {
                    binding?.glSurfaceView?.enableTouch()
                }
            }
            ARouteModuleManager.get().getPlugin<IARouteBaseProvider>("/Plugin_GoogleSubscribe/Subscribe")
        }
        // Every ad-close event asks for the next reward ad; preloadRewardAd itself skips this when
        // the unlock flag is set.
        KidsRxBus.registerMain(this, AdEvent::class.java) {
            if (it.isActionClose) {
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "模特页，广告关闭，预加载下一条")
                preloadRewardAd()
            }
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (paintLoadingView.isAttachedToWindow) return
                finish()
            }
        })

        // 背景音乐绑定页面生命周期
        HomeBgmManager.getMainHomeBgmManager()?.bindLifecycle(lifecycle)
        lifecycleTimeHelper.start()
        paintLoadingView.animStartTo(30)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the bus registrations made in onCreate, which were keyed on this activity.
        KidsRxBus.unregisterAll(this)
    }

    override fun onPause() {
        // The snapshot is taken before super.onPause, while the GL view is still active.
        if (hasLoadSuccess) {
            binding?.glSurfaceView?.saveSnapshot()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        param.setupBundle(outState)
    }

    /**
     * 初始化数据
     */
    private suspend fun initData() = withContext(Dispatchers.IO) {
        // If the binding is missing, loading stops quietly and hasLoadSuccess stays false.
        val binding = this@ModelDressUpActivity.binding ?: return@withContext
        val time = System.currentTimeMillis()
        // Both branches read model.json from under modelPath, from assets or from a file, and a
        // null Gson result throws, which onActivityCreated catches.
        val modelData: ModelData = if (KidsPathHelper.isAssetPath(param.modelPath)) {
            val json = assets.open(KidsPathHelper.getRelateAssetPath(param.modelPath + "/" + "model.json"))
                .bufferedReader()
                .use { it.readText() }
            KidsGsonUtil.fromJson(json, ModelData::class.java)
                ?: throw IllegalArgumentException("加载model.json文件失败")
        } else {
            val json = FileUtils.readTxt(param.modelPath + File.separator + "model.json")
            KidsGsonUtil.fromJson(json, ModelData::class.java)
                ?: throw IllegalArgumentException("加载model.json文件失败")
        }

        val modelResBean = ModelResBean(
            modelId = modelData.id,
            data = modelData,
            modelResDir = param.modelPath,
        )
        binding.glSurfaceView.loadModel(modelResBean)
        // Keeps the bean in ModelDataHelper, where onItemSelected reads the components for
        // asset-based resources.
        ModelDataHelper.setModelResBean(modelResBean)

        // A stored record is reloaded only when it is non-empty.
        binding.glSurfaceView.checkRecord()?.takeIf { it.isNotEmpty() }?.let {
            binding.glSurfaceView.loadRecord(it)
        }

        val modelType = ColorModelConfigHelper.getColorModelType()
        val modelConfig = ColorModelConfigHelper.getInstallModelConfig(modelType)
        val classifyCompResPath = ColorModelConfigHelper.getClassifyCompResPath(modelType)
        // Sets each classify's directory to the classify resource path plus its id, e.g. "root"
        // and "hair" give "root/hair"; entries with a null id keep their old directory.
        modelConfig.classifyList.forEach {
            it.classifyDir = it.id?.let { id -> classifyCompResPath + "/" + id } ?: return@forEach
        }
        // The component ids already on the model, including those from a restored record, are
        // marked chosen in the palette.
        val chosenList = binding.glSurfaceView.componentResList().orEmpty().map { it.compId }
        binding.layoutPalette.setClassifyList(modelConfig.classifyList, chosenList)

        val duration = System.currentTimeMillis() - time
        // Keeps loading at least 1000 ms: 300 ms elapsed adds a 700 ms delay, while 1500 ms adds
        // none.
        if (duration < 1000) {
            delay(1000 - duration)
        }
        hasLoadSuccess = true
        KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "模特数据加载完成，进行预加载激励")
        preloadRewardAd()
    }

    /**
     * 初始化View
     */
    private fun initView(binding: ColorActivityModelDressUpBinding) {
        // Gives the loading view its own back button so the user can leave during loading; 800 ms
        // double-click guards apply to every button here.
        paintLoadingView.getIvBack().setVisible(true)
        paintLoadingView.getIvBack().setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            finish()
        }
        binding.ivBack.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            finish()
            // Unlike the loading view's back button, this one also reports the stage change for
            // analytics.
            AioDiyPoint.stageChanged("模特阶段", "上一步")
        }

        binding.ivClear.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // The clean runs only after the popup's confirm callback, and afterwards the palette
            // selection is reset to whatever components remain.
            DressUpCleanPopup.show(this) {
                lifecycleScope.launch {
                    binding.glSurfaceView.clean()
                    val chosenList = binding.glSurfaceView.componentResList().orEmpty().map { it.compId }
                    binding.layoutPalette.resetSelected(chosenList)
                }
            }
        }
        binding.ivSave.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            lifecycleScope.launch(globalCoroutineExceptionHandler) {
                paintLoadingView.resetProgress()
                activityCreateInitHandler.showHolderViewWithDelay(10.seconds)
                // A null record shows a retry toast and ends the save.
                val record = binding.glSurfaceView.onSave() ?: run {
                    KidsToastUtil.showToastShort(R.string.net_try_again)
                    return@launch
                }

                reportComplete(record)
                AioDiyPoint.stageChanged("模特阶段", "下一步")

                // 如果是从涂画界面跳转过来的，需要删除对应的涂画草稿
                var hasDeleteRecord = false
                // Only when coming from the paint screen with a different modelDrawId, drafts
                // under param.modelDrawId whose drawId equals paintDrawId are deleted, and the
                // next screen then gets an empty paint draw id.
                if (param.isFromPaint()) {
                    withContext(Dispatchers.Default) {
                        if (record.modelDrawId != param.modelDrawId) {
                            DrawRecordManager.instance.getModelPaintRecord(param.modelDrawId).canvasPreviewList.forEach {
                                if (it.drawId == param.paintDrawId) {
                                    DrawRecordManager.instance.deleteModelPaintRecord(param.modelDrawId, it, true)
                                    hasDeleteRecord = true
                                }
                            }
                        }
                    }
                }
                // Held weakly so the callback object passed to the next activity does not keep
                // this one alive; closeHolder finishes it only if it still exists.
                val activityRef = WeakReference(this@ModelDressUpActivity)
                ThemeHelper.openModelPaintAct(
                    this@ModelDressUpActivity,
                    ModelPaintParam.Builder()
                        .withModelId(record.modelId)
                        .withModelDrawId(record.modelDrawId)
                        .withModelPath(param.modelPath)
                        .withPageFrom("模特换装")
                        .withPageRootFrom("模特换装")
                        .withPaintDrawId(if (hasDeleteRecord) "" else param.paintDrawId)
                        .withHolderController(object : IActivityHolderController.Stub() {
                            override fun closeHolder() {
                                activityRef.get()?.finish()
                            }
                        })
                        .build()
                )
                // Finishes after 2000 ms even if closeHolder was never called.
                delay(2000L)
                finish()
            }
        }

        binding.layoutPalette.initClassifyTabIndex = param.tabIndex
        // A tab index of 0 is replaced by the value from the develop config.
        if (param.tabIndex == 0) {
            binding.layoutPalette.initClassifyTabIndex = ConfigInitHelper.getInstance().getDevelopConfigBean().getDressUpClassifyTabIndex()
        }
        binding.layoutPalette.onClassifySelected = {
            binding.glSurfaceView.toggleFocusScale(it.focus)
        }
        // For asset resources, components whose id starts with the item's classify are taken from
        // the stored model data; otherwise resDir/config.json is parsed into CompResItemData and
        // converted. A missing file or a null parse result leaves the model unchanged.
        binding.layoutPalette.onItemSelected = {
            binding.glSurfaceView.toggleFocusScale(it.classifyFocus)
            lifecycleScope.launch(Dispatchers.IO + globalCoroutineExceptionHandler) {
                if (KidsPathHelper.isAssetPath(it.resDir)) {
                    val componentList = ArrayList<ComponentResBean>()
                    val modelData = ModelDataHelper.getModelData()
                    if (modelData != null) {
                        modelData.components.forEach { component ->
                            if (component.id.startsWith(it.item.classify)) {
                                componentList.add(ComponentResBean.ofComponent(it.resDir, component))
                            }
                        }
                        binding.glSurfaceView.onComponentGroupChanged(componentList)
                    }
                    return@launch
                }
                var filePath = it.resDir + "/config.json"
                if (!FileUtils.isFileExists(filePath)) {
                    return@launch
                }
                val overrideConfig = File(filePath).inputStream().bufferedReader().use { reader -> reader.readText() }

                KidsGsonUtil.fromJson(overrideConfig, CompResItemData::class.java)?.run {
                    binding.glSurfaceView.onComponentGroupChanged(toResBean(it.resDir))
                }
            }
        }

        lifecycleScope.launch {
            // Clear and save are visible only while the GL view reports at least one entity on its
            // stack.
            binding.glSurfaceView.stackFlow.collect { hasEntity ->
                binding.ivClear.setVisible(hasEntity)
                binding.ivSave.setVisible(hasEntity)
            }
        }

        windowInsetsOwner.observe(this) {
            binding.spTop?.run {
                val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return@run
                // The top margin is half the inset top plus 54 converted by getPx, e.g. an inset
                // of 80 gives 40 plus that value.
                lp.topMargin = it.top / 2 + 54.getPx()
                layoutParams = lp
            }
        }

        binding.ivBgmPlayer.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            SelectBgmPopup(this).show()
            // Reports the id of the currently selected background music with the click.
            AioClickPoint.reportDrawBgmClick(EditBgmHelper.getCurrentBgmEnum().id)
        }
    }

    private fun preloadRewardAd() {
        // Users who have bought the unlock skip the reward ad entirely.
        if (SpCacheUtils.get<Boolean>(SpKey.InAppUnlock, "princess_stylestudio")) {
            KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "已经购买模特内购，跳过广告预加载")
            return
        }

        // 预加载激励广告
        AdBasePao.RewardVideo.isRewordVideoLoaded()
    }

    /**
     * Builds a map that sets every palette classify id to "0", then overwrites it with the names
     * from the record. For example, classifies hair and dress with a hair record named "h1" give
     * hair to "h1" and dress to "0"; record classifies not in the palette are added.
     */
    private fun reportComplete(record: ModelRecordData) {
        val binding = binding ?: return
        val dataMap: MutableMap<String?, String?> =
            binding.layoutPalette.classifyList.associate { it.id to "0" }.toMutableMap()
        record.records.forEach {
            dataMap[it.classify] = it.name
        }
        DiySharjahPoint.modelComplete(lifecycleTimeHelper.getTime(), dataMap)
    }
}
