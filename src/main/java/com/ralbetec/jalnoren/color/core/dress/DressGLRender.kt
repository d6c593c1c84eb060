/*
 * Drives an OpenGL dress-up canvas where a model is built from component layers keyed by level,
 * with an undo/redo stack and saved records and snapshots. Layer bitmaps are loaded off the GL
 * thread, and textures are created and the shared componentLayerMap is changed on
 * glThreadDispatcher. Replaced layers are released as they are swapped out. Each applied component
 * change is pushed to the dress-up stack, and saveMutex keeps record, snapshot and
 * snapshot-removal writes from running at once. loadModel must run before dressing, saving or
 * clearing does anything useful; until then the size getters use their fallbacks.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.SdUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelCompRecordData
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.dress.layer.ModelBackgroundLayer
import com.ralbetec.jalnoren.color.core.dress.layer.ModelCompLayer
import com.ralbetec.jalnoren.color.core.dress.stack.ModelDressUpStack
import com.ralbetec.jalnoren.color.core.helper.ColorRenderHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.log.IModelLog
import java.io.File
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 换装模式渲染器
 */
class DressGLRender(
    private val surfaceView: GLSurfaceView,
    renderHelper: ColorRenderHelper,
    glThreadDispatcher: CoroutineDispatcher,
) : BaseModelRenderer<ModelCompLayer>(renderHelper, glThreadDispatcher), IModelLog {

    /**
     * Re-read on each access, so once a model is set it uses that model's size, and falls back to
     * 2048 by 3260 before one is loaded.
     */
    private val baseWidth get() = model?.data?.width ?: 2048
    private val baseHeight get() = model?.data?.height ?: 3260

    /**
     * True while onComponentGroupChanged loads a group; it is reset on both failure returns and
     * after the new layers are placed.
     */
    private val loadingFlow = MutableStateFlow(false)

    private val dressUpStack = ModelDressUpStack()

    /**
     * Layers at this level are built as ModelBackgroundLayer and drawn apart from the others in
     * onDrawFrame.
     */
    internal val backgroundLevel = 56

    //保存记录和保存、删除快照时加锁，避免同时操作换装数据
    private val saveMutex = Mutex()

    /**
     * Stays null until loadModel; clear does nothing while it is null.
     */
    private var model: ModelResBean? = null

    /**
     * 背景层级对应的背景层
     */
    internal var backgroundLayer: ModelBackgroundLayer? = null

    /**
     * 加载模型的全部部件素材，并替换当前的图层
     */
    private suspend fun loadModelComponent(res: ModelResBean) {
        // All component bitmaps are loaded here, off the GL thread, before the current layers are
        // touched, so a slow load never leaves the canvas half-cleared. If two components share a
        // level, the later one is the one kept in the map.
        val layerMap = LayerTreeMap<ModelCompLayer>().also { map ->
            res.data.components.forEach { data ->
                map[data.level] = createLayer(ComponentResBean.ofComponent(res.modelResDir, data)).apply {
                    load(baseWidth, baseHeight)
                }
            }
        }
        // Releasing, clearing and texture creation all touch GL state, so they run together on the
        // GL thread.
        withContext(glThreadDispatcher) {
            componentLayerMap.forEach {
                it.value.release()
            }
            componentLayerMap.clear()
            // Reset before the new layers are walked, so a model without a background level leaves
            // no stale background layer behind.
            backgroundLayer = null
            layerMap.values.forEach { layer ->
                layer.initTexture()
                componentLayerMap[layer.level] = layer
                //如果有异形，则记录background层
                if (layer.level == backgroundLevel && layer is ModelBackgroundLayer) {
                    backgroundLayer = layer
                }
            }
            renderHelper.dressUpSurfaceChanged()
        }
    }

    /**
     * 检测模型换装记录存储是否完整，返回存储目录的路径
     * @return 存储目录的路径
     */
    fun checkRecord(): String? {
        return dressUpStack.checkRecord()
    }

    /**
     * 清除记录，并重新加载整个模型
     */
    suspend fun clear() {
        model?.let { model ->
            dressUpStack.clear()
            //清空记录后对整个模型进行重新加载
            loadModelComponent(model)
        }
    }

    suspend fun componentResList() : List<ComponentResBean>{
        return withContext(glThreadDispatcher) {
            componentLayerMap.values.map { layer ->
                layer.resBean
            }
        }
    }

    override fun createLayer(resBean: ComponentResBean): ModelCompLayer {
        // The level alone picks the layer class; only ModelBackgroundLayer also gets renderHelper.
        return if (resBean.level == backgroundLevel) {
            ModelBackgroundLayer(resBean, shareShaderHelper, renderHelper)
        } else {
            ModelCompLayer(resBean, shareShaderHelper)
        }
    }

    /**
     * 还原下一步操作
     */
    override fun forward() {
        // Only moves the stack; the layers on screen are not changed here.
        dressUpStack.forward()
    }

    override fun subTag(): String = "换装"

    /**
     * 生成GL Bitmap
     */
    suspend fun generateBitmap(): Bitmap? {
        // Any failure while drawing or reading back is logged and turned into a null result.
        return try {
            withContext(glThreadDispatcher) {
                // Every layer, the background one included, is drawn through onDrawFrame with
                // reverseYMatrix into the result frame buffer, unlike the on-screen path, which
                // uses mvpMatrix and onBackgroundDraw.
                resultFrameBuffer.withFrameBuffer {
                    for (layer in componentLayerMap) {
                        layer.value.onDrawFrame(reverseYMatrix)
                    }
                }
                resultFrameBuffer.outputBitmap()
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e, true)
            null
        }
    }

    fun getStackFlow(): Flow<Boolean> {
        return dressUpStack.stackFlow
    }

    suspend fun loadModel(res: ModelResBean) {
        withContext(Dispatchers.IO) {
            // Cleared first so onDrawFrame draws nothing while the old layers are swapped for the
            // new model's layers.
            reading.set(false)
            model = res
            renderHelper.setRenderSize(res.data.width, res.data.height)
            dressUpStack.init(res)
            //加载资源数据
            loadModelComponent(res)
            //内存加载和GL渲染准备完成，开始绘制
            reading.set(true)
        }
    }

    /**
     * 加载记录，记录路径
     */
    suspend fun loadRecord(recordPath: String) {
        //加载记录数据
        dressUpStack.loadRecord(recordPath, glThreadDispatcher)
        // Only the completed part of the loaded record is turned into layers.
        val data = dressUpStack.peekCompleted()
        //先加载再显示
        val layerMap = LayerTreeMap<ModelCompLayer>().also { map ->
            data.forEach {
                val layer = createLayer(ComponentResBean.ofRecord(it.savePath, it))
                // A record entry that fails to load is released and skipped, so the rest of the
                // record still shows.
                val loaded = try {
                    layer.load(baseWidth, baseHeight)
                    true
                } catch (e: Exception) {
                    false
                }
                if (loaded) {
                    map[layer.level] = layer
                } else {
                    layer.release()
                }
            }
        }

        withContext(glThreadDispatcher) {
            layerMap.values.forEach { layer ->
                layer.initTexture()
                // Levels present in the record replace and release the current layer; levels
                // absent from it keep whatever is already on the canvas.
                val lastLayer = componentLayerMap.put(layer.level, layer)
                lastLayer?.release()
                //如果有异形，则记录background层
                if (layer.level == backgroundLevel && layer is ModelBackgroundLayer) {
                    backgroundLayer = layer
                }
            }
        }
        log("加载快照记录数据完成")
    }

    override fun onDrawFrame(gl: GL10?) {
        renderHelper.initMatrix(mvpMatrix)
        if (reading.get()) {
            //绘制背景层
            backgroundLayer?.onBackgroundDraw()
            // The background level is skipped here because it was already drawn first, beneath
            // every other layer.
            for (layer in componentLayerMap) {
                //背景层已单独绘制，跳过
                if (layer.key == backgroundLevel) continue
                layer.value.onDrawFrame(mvpMatrix)
            }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        renderHelper.dressUpSurfaceChanged()
    }

    suspend fun onComponentGroupChanged(
        data: List<ComponentResBean>,
    ): Boolean {
        // An empty group is refused before loadingFlow is touched.
        if (data.isEmpty()) {
            return false
        }
        // Only the first bean per level is kept; for levels 3, 3 and 7 two layers are loaded, at
        // levels 3 and 7.
        val distList = data.distinctBy { it.level }
        loadingFlow.value = true
        // 加载各层级的素材
        val layerMap = LayerTreeMap<ModelCompLayer>().also { map ->
            distList.forEach { info ->
                val layer = createLayer(info)
                try {
                    layer.load(baseWidth, baseHeight)
                    map[info.level] = layer
                } catch (e: Exception) {
                    e.printStackTrace()
                    layer.release()
                }
            }
        }
        // The group is all or nothing: with levels 3 and 7, if level 7 fails to load, layerMap has
        // 1 entry against 2 needed and nothing is swapped in.
        if (layerMap.size != distList.size) {
            log("加载组件失败，已加载 %s 需要加载 %s", layerMap.size, distList.size)
            loadingFlow.value = false
            return false
        }
        // Textures are created before any layer is placed, so a GL failure releases only the new
        // layers and leaves the canvas as it was.
        try {
            withContext(glThreadDispatcher) {
                layerMap.entries.forEach { layer ->
                    layer.value.initTexture()
                }
            }
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            layerMap.entries.forEach { layer ->
                layer.value.release()
            }
            loadingFlow.value = false
            return false
        }
        withContext(glThreadDispatcher) {
            layerMap.entries.forEach {
                val layer = it.value
                //如果有异形，则记录background层
                if (layer.level == backgroundLevel && layer is ModelBackgroundLayer) {
                    backgroundLayer = layer
                }
                val lastLayer = componentLayerMap.put(layer.level, layer)
                //换装素材替换时释放原有图层
                lastLayer?.release()
            }
        }
        loadingFlow.value = false
        // One record per applied level is pushed only after the swap has succeeded, so the stack
        // matches what is on screen.
        layerMap.entries.forEach {
            dressUpStack.push(ModelCompRecordData.ofResBean(it.value.resBean))
        }
        surfaceView.requestRender()
        return true
    }

    /**
     * 删除当前保存的快照
     */
    suspend fun removeSnapshot() {
        saveMutex.withLock {
            dressUpStack.removeSnapshot()
        }
    }

    override fun revoke() {
        dressUpStack.pop()
    }

    /**
     * 保存记录
     *
     * @param glBitmap 按范围截取的GL bitmap，
     */
    suspend fun saveRecord(glBitmap: Bitmap? = null): ModelRecordData {
        // The layer beans are read on the GL thread, where componentLayerMap is changed, and the
        // rest of the work runs on IO.
        return withContext(Dispatchers.IO) {
            log("保存记录")
            val componentResMap = LayerTreeMap<ComponentResBean>().also { map ->
                withContext(glThreadDispatcher) {
                    componentLayerMap.forEach { (key, layer) ->
                        map[key] = layer.resBean
                    }
                }
            }
            //保存当前数据快照
            val data = saveMutex.withLock {
                dressUpStack.saveDetail(componentResMap)
            }
            //保存图片文件到本地
            val file = File(ThemePathHelper.getModelDressUpRecordPath(data.modelDrawId))
            if (glBitmap != null) {
                val bitmapFile = File(file, "images.png")
                // The preview is saved at half the base size, for example 1024 by 1630 with the
                // fallback size. The passed bitmap is recycled here, so callers must not use it
                // afterwards.
                val scaleBitmap = BitmapUtil.drawBitmap(glBitmap, baseWidth / 2, baseHeight / 2)
                glBitmap.recycle()
                BitmapUtil.saveToFile(scaleBitmap, bitmapFile.absolutePath)
                scaleBitmap.recycle()
                //更新预览图路径
                dressUpStack.savePreview(data, bitmapFile.absolutePath)
            }
            data
        }
    }

    /**
     * 保存当前画布的部件快照
     */
    suspend fun saveSnapshot() {
        // NonCancellable lets a started snapshot finish even if the caller's scope is cancelled.
        withContext(Dispatchers.IO + NonCancellable) {
            // When space is short the snapshot is skipped without any error; the toast appears
            // only in test mode.
            if (SdUtil.isNoEnoughSpace()) {
                if (KidsAppUtil.isAppTestMode()) {
                    KidsToastUtil.showToastLong("测试:空间不足不保存快照")
                }
                return@withContext
            }
            log("保存快照数据")
            val componentResMap = LayerTreeMap<ComponentResBean>().also { map ->
                componentLayerMap.forEach { (key, value) ->
                    map[key] = value.resBean
                }
            }
            //保存当前数据快照
            saveMutex.withLock {
                dressUpStack.saveSnapshot(componentResMap)
            }
        }
    }
}
