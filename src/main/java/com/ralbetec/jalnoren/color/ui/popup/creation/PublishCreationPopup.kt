/*
 * Lets the user pick finished drawings and publish them in one batch. initPopup binds the views,
 * sets up the grid with a loading state and starts loadPaint. loadPaint works on a background
 * dispatcher. It merges local and model creations, shows the creation-type items at once, and
 * while the OldCreationCache flag is set it may also render preview items and append them one by
 * one. Selection changes switch the button between Gray and Light. Tapping a Light button runs
 * handlePublish, which collects the repository flow into handleState. Loading and publishing share
 * one coroutineScope, and onDismiss cancels it, which stops both.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorPopupPublishCreationBinding
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.widgets.ColorLoadingView
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.core.helper.SaveImageHandler
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.item.DrawCreationItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.data.state.ErrorState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.SuccessState
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.MainStaggeredGridLayoutManager
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView
import com.ralbetec.jalnoren.color.ui.view.publish.BatchPublishButton
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.px
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * 摘要：分享创作弹窗
 */
class PublishCreationPopup(context: Context) : BaseXPopup(context) {

    /**
     * Assigned in initPopup; reading it before that call throws because it is lateinit.
     */
    lateinit var binding: ColorPopupPublishCreationBinding

    /**
     * Built only the first time it is set as the adapter's state view. Its action posts
     * NAVIGATION_HOME with 0 and then closes the popup.
     */
    private val adapterEmptyView: ContentEmptyView by lazy {
        ContentEmptyView(
            context
        ).apply {
            showCreationEmpty {
                KidsRxBus.post(KidsEvent.NAVIGATION_HOME, 0)
                dismiss()
            }
        }
    }

    private val loadingView: ColorLoadingView by lazy {
        ColorLoadingView(context)
    }

    /**
     * The adapter calls onSelectedChanged with the current selection, which drives the publish
     * button state.
     */
    private val creationAdapter = CreationAdapter(this::onSelectedChanged)

    // 协程管理器
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + globalCoroutineExceptionHandler)

    /**
     * Touches outside the popup do not close it, so it closes only through the close button, the
     * empty-view action or a successful publish.
     */
    init {
        // 禁用点击外部关闭功能
        canceledOnTouchOutside = false
        setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
    }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_publish_creation
    }

    /**
     * Cancelling here stops any running load or publish coroutine. Later launches in this scope
     * are cancelled at once, so the instance cannot load again after dismissal.
     */
    override fun onDismiss() {
        super.onDismiss()
        coroutineScope.cancel()
    }

    /**
     * hashCode makes the key differ for each popup instance.
     */
    override fun popupKey(): String {
        return "发布作品@${hashCode()}"
    }

    override fun initPopup(popupView: BaseXPopupView) {
        // 初始化binding
        binding = ColorPopupPublishCreationBinding.bind(getView(R.id.popup_content_layout))
        // 刘海屏适配
        binding.spTop?.apply {
            // The top spacer is moved down by half the notch height; for example, an 80 px notch
            // gives a 40 px margin.
            val lp = layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = NotchScreenUtil.getNotchSize(this@PublishCreationPopup.context) / 2
                layoutParams = lp
            }
        }
        // 关闭按钮事件监听
        binding.flClose.setOnClickListener {
            // Taps within 800 ms of the previous one on the same view are ignored.
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            dismiss()
        }
        // 批量发布按钮事件监听
        binding.publishButton.setOnClickListener {
            // 先判断快速点击，再判断是否点亮
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            // Only the Light state publishes. Taps in Gray, None, Publishing or Published do
            // nothing, so a second publish cannot start while one is running.
            if (binding.publishButton.getState() == BatchPublishButton.State.Light) {
                handlePublish(creationAdapter.getSelectedList())
            }
        }
        // 阻断底部点击触摸事件，防止透传
        binding.vMask.setOnClickListener {
        }
        // 设置recyclerView
        binding.paintList.adapter = creationAdapter
        binding.paintList.layoutManager = MainStaggeredGridLayoutManager()
        // Padding values are converted with the px extension.
        binding.paintList.setPadding(10.px, 27.px, 10.px, 27.px) // 设置间距
        binding.paintList.addItemDecoration(CreationItemDecoration())
        // 初始化背景
        binding.vBg.background = DrawableCache.whitePanelNoRoundDrawable
        // 显示加载动画
        creationAdapter.stateView = loadingView
        // The loading view stays as the state view until loadPaint replaces it with items, the
        // empty view or null.
        loadPaint()
    }

    /**
     * 判断绘画过程的完成度是否满足要求
     * @param item DrawCreationItem 作品信息
     * @return Boolean 是否满足要求
     */
    private fun checkPercentage(item: DrawCreationItem): Boolean {
        // Decodes a small copy of the image and returns BitmapUtil's white-pixel verdict; true
        // means the preview is complete enough to keep.
        val start = System.currentTimeMillis()
        var compositeBitmap: Bitmap? = null
        try {
            val imagePath = item.creationPath
            val latestBitmapOption = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            latestBitmapOption.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, latestBitmapOption)
            val bitmapWidth = latestBitmapOption.outWidth
            val bitmapHeight = latestBitmapOption.outHeight
            val bitmapRadio = bitmapWidth.toFloat() / bitmapHeight.toFloat()
            latestBitmapOption.inJustDecodeBounds = false
            // width / (width / height) gives back the source height. For example, 1000x2000 has
            // ratio 0.5, so the request is 128 by 2000.
            latestBitmapOption.inSampleSize = BitmapUtil.calculateInSampleSize(latestBitmapOption, 128, (bitmapWidth / bitmapRadio).toInt())
            // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of the decoded
            // copy.
            latestBitmapOption.inPreferredConfig = Bitmap.Config.RGB_565
            compositeBitmap = BitmapFactory.decodeFile(
                imagePath,
                latestBitmapOption
            )
            // 计算完成度
            return BitmapUtil.calculateWhitePixelPercentage(compositeBitmap)
        } catch (e: Exception) {
            // Any decode or calculation failure makes the item count as not complete, so it is
            // skipped.
            KidsLogUtil.printStackTrace(e)
            // 处理图片解析失败，忽略这个作品
            return false
        } finally {
            // Runs on every exit path, including the returns above, so the bitmap is always
            // recycled once decoded.
            Timber.tag("BAAA").d("处理一个图片耗时 = %s", (System.currentTimeMillis() - start))
            compositeBitmap?.recycle()
        }
    }

    /**
     * 处理发布
     * @param list MutableList<DrawCreationItem> 待发布的作品列表
     */
    private fun handlePublish(list: MutableList<DrawCreationItem>) {
        // Offline taps only show a toast and leave the UI unchanged.
        if (KidsNetUtil.isConnect().not()) {
            KidsToastUtil.showToastShort(R.string.mvp_net_error)
            return
        }
        // 状态处理
        binding.vMask.setVisible(true)
        binding.ivClose.setImageResource(R.drawable.color_ic_arrow_left_white)
        binding.publishButton.changeState(BatchPublishButton.State.Publishing)
        coroutineScope.launch {
            MainCommunityRepository.batchPublishCreation(list)
                .onCompletion {
                    // A non-null cause that is not a cancellation restores the UI. Normal
                    // completion does nothing here because handleState already handled the emitted
                    // states. The exception still reaches the scope's handler after this block.
                    it?.let {
                        if (it !is CancellationException) {
                            // 不是手动取消，失败时直接Toast提示
                            KidsToastUtil.showToastShort(R.string.mvp_loadservice_data_error)
                            // 状态处理
                            binding.ivClose.setImageResource(R.drawable.color_ic_arrow_left)
                            binding.vMask.setVisible(false)
                            binding.publishButton.changeState(BatchPublishButton.State.Light)
                        }
                    }
                }
                .collect {
                    // 处理发布响应
                    handleState(it)
                }
        }
    }

    /**
     * 处理发布状态
     * @param state PageUiState 发布状态
     */
    private suspend fun handleState(state: PageUiState) {
        // On success, it plays a sound, shows Published, waits 1200 ms, shows a toast, waits 2000
        // ms more and then dismisses; the dismiss cancels this coroutine too. ErrorState restores
        // the mask, icon and Light button, and other states are ignored.
        when (state) {
            is SuccessState -> {
                // 音效
                SoundManager.getInstance().play(SoundType.PublichCompleted)
                // 发布成功
                binding.publishButton.changeState(BatchPublishButton.State.Published)
                // 延迟一会儿
                delay(1200)
                // 提示发布成功
                KidsToastUtil.showToastLong(R.string.color_publish_creation_share_success)
                delay(2000)
                dismiss()
            }

            is ErrorState -> {
                // 发布失败
                KidsToastUtil.showToastLong(state.error)
                // 恢复关闭按钮
                binding.ivClose.setImageResource(R.drawable.color_ic_arrow_left)
                // 恢复遮罩
                binding.vMask.setVisible(false)
                // 恢复发布按钮状态
                binding.publishButton.changeState(BatchPublishButton.State.Light)
            }

            else -> {}
        }
    }

    /**
     * 加载作品数据
     */
    private fun loadPaint() {
        // Shared by the loader and its completion handler. It starts true and is cleared whenever
        // something is shown or the empty view is already set, so the handler shows the empty view
        // only if nothing appeared.
        var showEmpty = true
        // File and bitmap work runs on Default, and each UI change switches to Main.
        coroutineScope.launch(Dispatchers.Default) {
            val localList = DrawRecordManager.instance.getCreationItemList()
            val modelList = DrawRecordManager.instance.getModelPaintCreation()
            // The two lists are concatenated without removing duplicates, then sorted newest first
            // by updateTime.
            val totalList = localList + modelList
            // 按更新时间倒序排列，新作品排在最前面
            val reverseList = totalList.sortedByDescending {
                it.updateTime
            }
            if (reverseList.isEmpty()) {
                // The empty view is set right here, so the flag is cleared to keep the completion
                // handler from setting it a second time.
                showEmpty = false
                // 没有作品，显示空状态
                withContext(Dispatchers.Main) {
                    creationAdapter.stateView = adapterEmptyView
                    binding.publishButton.changeState(BatchPublishButton.State.None)
                }
                return@launch
            }

            // 先分类下，区分预览作品还是既成作品
            val firstList = reverseList.filter {
                it.isCreationType
            }
            // Set difference drops every item equal to one in firstList, keeping the newest-first
            // order.
            val secondList = reverseList - firstList.toSet()

            // 展示作品数据
            KidsLogUtil.d(KidsLogTag.Community, "【作品】作品列表: %s", firstList.map {
                "${it.themeId}_${it.drawId}"
            })
            // 预览图数据处理
            KidsLogUtil.d(KidsLogTag.Community, "【作品】预览列表: %s", secondList.map {
                "${it.themeId}_${it.drawId}"
            })
            // 显示作品数据
            withContext(Dispatchers.Main) {
                // The list is submitted even when empty, which leaves the loading view in place
                // for the preview pass.
                if (firstList.isNotEmpty()) {
                    // 有作品时隐藏状态视图
                    creationAdapter.stateView = null
                    binding.publishButton.changeState(BatchPublishButton.State.Gray)
                    showEmpty = false
                }
                creationAdapter.submitList(firstList)
            }

            // The completion handler clears this flag whenever the job ends, even on cancellation,
            // so preview processing runs only on a load that starts while the flag is true.
            val oldCreationCache = KidsSpUtil.get<Boolean>(SpKeyColor.OldCreationCache)
            if (oldCreationCache && secondList.isNotEmpty()) {
                // 历史缓存是否可用
                // 判断预览图片的完成度进行显示
                // 1、分类
                // 2、对分类后的结果进行判断，如果有符合预期的则放在一个列表中
                val tempList = mutableListOf<DrawCreationItem>()
                val start = System.currentTimeMillis()
                try {
                    // mutableMapOf keeps insertion order, so themes are ordered by their newest
                    // item, newest theme first.
                    val groupMap = mutableMapOf<String, MutableList<DrawCreationItem>>()
                    secondList.forEach {
                        val key = it.themeId
                        var group = groupMap[key]
                        if (group == null) {
                            group = mutableListOf<DrawCreationItem>()
                            groupMap[key] = group
                        }
                        group.add(it)
                    }
                    for (entry in groupMap.entries) {
                        val category = entry.key
                        val items = entry.value
                        val sortItems = items.sortedByDescending {
                            it.updateTime
                        }
                        // Per theme, the newest item that passes wins. For example, if the newest
                        // fails and the second passes, the third is never decoded.
                        for (item in sortItems) {
                            // 按排序顺序检查完成度是否达标
                            if (checkPercentage(item)) {
                                KidsLogUtil.d(KidsLogTag.Community, "【作品】选中预览合适作品 %s_%s", category, item.drawId)
                                // 分别在每个分类，挑选一个最新的且完成度达标的作品
                                tempList.add(item)
                                // 找到后不继续遍历了
                                break
                            }
                        }
                    }
                } catch (oom: OutOfMemoryError) {
                    // Out of memory ends the whole job and appends no previews; the completion
                    // handler then decides on the empty view.
                    System.gc()
                    return@launch
                } catch (throwable: Throwable) {
                    // Other errors end the grouping early but keep the picks made so far.
                    KidsLogUtil.d(KidsLogTag.Community, "【作品】完成度判断出现问题，当前已完成判断的列表数量 = %s", tempList.size)
                    KidsLogUtil.printStackTrace(throwable)
                }
                KidsLogUtil.d(KidsLogTag.Community, "【作品】取图片计算图片完成度耗时 = %s", (System.currentTimeMillis() - start))
                if (tempList.isEmpty()) {
                    return@launch
                }
                // 限制处理的预览作品数量
                val maxSize = ConfigInitHelper.getInstance().developConfigBean.maxHandlePreviewImageSize
                // Only the first maxSize picks are kept, in theme order; for example, 25 picks
                // with a limit of 20 keep the first 20.
                val resultList = if (tempList.size > maxSize) tempList.subList(0, maxSize) else tempList

                KidsLogUtil.d(KidsLogTag.Community, "【作品】选中最大20条预览作品 %s", resultList.map {
                    "${it.themeId}_${it.drawId}"
                })
                // 对结果列表中的作品进行图片处理
                val reqWidth = 900
                for (item in resultList) {
                    val start = System.currentTimeMillis()
                    try {
                        val (width, height) = BitmapUtil.getBitmapFileWH(item.creationPath)
                        // The decode height follows the aspect ratio; for example, 1200x1600 gives
                        // a ratio of 0.75 and a request of 900 by 1200.
                        val radio = width.toFloat() / height.toFloat()
                        var bitmap = BitmapUtil.decodeBitmapFromFileWithSize(
                            item.creationPath,
                            reqWidth,
                            (reqWidth / radio).toInt()
                        )
                        // 添加相框
                        if (item.photoFramePath.isNullOrEmpty().not()) {
                            val newBitmap = BitmapUtil.offscreenRenderThemeWithFrame(bitmap, item.photoFramePath)
                            // The source is recycled only when framing returned a different
                            // bitmap, so the bitmap still in use is never recycled.
                            if (newBitmap != bitmap) {
                                bitmap.recycle()
                            }
                            bitmap = newBitmap
                        }
                        // 写入文件
                        SaveImageHandler.saveCreationToFile(
                            item.themeId,
                            item.drawId,
                            bitmap,
                            item.categoryId
                        )
                        bitmap.recycle()
                        // The item is reloaded after saving; if the manager returns null, the item
                        // is skipped and no UI change is made.
                        val processItem = DrawRecordManager.instance.getCreationItem(
                            item.themeId,
                            item.drawId
                        )
                        if (processItem == null) {
                            continue
                        }
                        // Each rendered item is appended on its own, so the list grows while later
                        // items are still being processed.
                        withContext(Dispatchers.Main) {
                            // 图片生成完毕，就先显示吧
                            binding.publishButton.changeState(BatchPublishButton.State.Gray)
                            showEmpty = false
                            creationAdapter.stateView = null
                            creationAdapter.add(processItem)
                        }
                    } catch (oom: OutOfMemoryError) {
                        // Out of memory stops all remaining items; those already appended stay.
                        System.gc()
                        return@launch
                    } catch (cancel: CancellationException) {
                        // Cancellation is rethrown so that dismissing stops the loop; without
                        // this, the Throwable catch below would swallow it.
                        throw cancel
                    } catch (throwable: Throwable) {
                        // Any other failure skips only this item.
                        KidsLogUtil.d(KidsLogTag.Community, "【作品】计算图片完成度出错, 跳过这个作品 %s", item)
                        KidsLogUtil.printStackTrace(throwable)
                    }
                    KidsLogUtil.d(KidsLogTag.Community, "【作品】处理一次预览图片耗时 %s", System.currentTimeMillis() - start)
                }
            } else {
                KidsLogUtil.d(KidsLogTag.Community, "【作品】预览图缓存已处理过或者无预览图，跳过")
            }
        }.apply {
            // 全部协程执行完成后，判断是否需要展示空状态
            invokeOnCompletion {
                // Marks preview preprocessing as done, whether the job succeeded, failed or was
                // cancelled.
                if (KidsSpUtil.get<Boolean>(SpKeyColor.OldCreationCache)) {
                    // 标记缓存预处理已经执行过
                    KidsSpUtil.set(SpKeyColor.OldCreationCache, false)
                }
                // Cancellation means the popup was dismissed, so the UI is left alone.
                if (it != null && it is CancellationException) {
                    // 手动取消
                    return@invokeOnCompletion
                }
                KidsLogUtil.printStackTrace(it)
                // Completion handlers can run on any thread, so the UI update is launched on Main.
                coroutineScope.launch(Dispatchers.Main) {
                    // Still true when nothing was shown. For example, only preview items exist and
                    // none passed the check, or the flag was already false.
                    if (showEmpty) {
                        creationAdapter.stateView = adapterEmptyView
                        binding.publishButton.changeState(BatchPublishButton.State.None)
                    }
                }
            }
        }
    }

    /**
     * 选中变化
     * @param list List<DrawCreationItem> 选中变化后列表
     */
    private fun onSelectedChanged(list: List<DrawCreationItem>) {
        // Emptying the selection greys the button; any selection lights it and enables publishing.
        if (list.isEmpty()) {
            binding.publishButton.changeState(BatchPublishButton.State.Gray)
        } else {
            binding.publishButton.changeState(BatchPublishButton.State.Light)
        }
    }
}
