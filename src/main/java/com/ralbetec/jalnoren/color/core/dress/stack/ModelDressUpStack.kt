/*
 * Keeps an undo/redo history of component changes for a dressed-up model and saves the current
 * dress-up state to disk. push, pop and forward move records between stack (applied changes) and
 * popBackStack (undone changes), and stackFlow tells observers whether anything can be undone.
 * init must run first: saveDetail throws without the model bean and saveSnapshot silently returns.
 * Both saves hash the ordered component ids into an id, copy the model's base components and the
 * chosen components into a folder, and write record.json there. loadRecord reads such a folder
 * back and refills the stack.
 */
package com.ralbetec.jalnoren.color.core.dress.stack

import androidx.annotation.WorkerThread
import com.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsPathHelper
import com.jalnoren.utils.MD5
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelCompRecordData
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import java.io.File
import java.util.Stack
import java.util.TreeMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 模型换装栈
 */
class ModelDressUpStack {

    /**
     * 操作栈
     */
    internal val stack = arrayListOf<ModelCompRecordData>()

    /**
     * 回退栈
     */
    private val popBackStack = Stack<ModelCompRecordData>()

    /**
     * 当前模型数据
     */
    private var modelResData: ModelResBean? = null

    /**
     * 最后 uniqueId
     */
    private var lastUniqueId: String? = null

    /**
     * 当前记录的数据
     */
    internal var currentModelRecordData: ModelRecordData = ModelRecordData()

    /**
     * True while stack holds at least one record, meaning undo is possible; every method that
     * changes stack refreshes it.
     */
    val stackFlow = MutableStateFlow(false)

    @WorkerThread
    fun init(model: ModelResBean) {
        modelResData = model
        // Replaces any earlier record data with a fresh one built from the model bean.
        currentModelRecordData = ModelRecordData.ofModelResBean(model)
    }

    fun push(record: ModelCompRecordData): Boolean {
        // Only the top record is compared, so pushing the same record twice in a row returns false
        // and keeps the redo history, while non-adjacent duplicates are allowed.
        if (stack.lastOrNull() == record) return false
        stack.add(record)
        // A new action starts a new branch, so the undone records can no longer be redone.
        popBackStack.clear()
        stackFlow.value = stack.isNotEmpty()
        return true
    }

    fun peek(): ModelCompRecordData? {
        return stack.lastOrNull()
    }

    fun peekCompleted(): List<ModelCompRecordData> {
        if (stack.isEmpty()) return listOf()
        val set = hashSetOf<Any>()
        val list = arrayListOf<ModelCompRecordData>()
        // Walks from newest to oldest and keeps the first record seen for each level, giving the
        // latest record per level, newest first; e.g. stack [A(level 1), B(level 2), C(level 1)]
        // yields [C, B].
        for (i in (stack.size - 1) downTo 0) {
            stack[i].let {
                if (!set.contains(it.level)) {
                    list.add(it)
                    set.add(it.level)
                }
            }
        }
        return list
    }

    fun pop(): ModelCompRecordData? {
        // The removed record is kept on popBackStack so forward can reapply it; on an empty stack
        // nothing moves and null is returned.
        val data = stack.removeLastOrNull()
        stackFlow.value = stack.isNotEmpty()
        return if (data != null) {
            popBackStack.push(data)
            data
        } else {
            null
        }
    }

    fun forward(): ModelCompRecordData? {
        if (popBackStack.isEmpty()) return null
        // Takes the most recently undone record and appends it back to stack; unlike push, the
        // remaining redo records are kept.
        val data = popBackStack.pop()
        stackFlow.value = stack.isNotEmpty()
        return if (data != null) {
            stack.add(data)
            stackFlow.value = stack.isNotEmpty()
            data
        } else {
            null
        }
    }

    fun clear() {
        stack.clear()
        popBackStack.clear()
        stackFlow.value = stack.isNotEmpty()
    }

    /**
     * 保存预览图
     */
    @WorkerThread
    fun savePreview(
        record: ModelRecordData,
        previewPath: String
    ) {
        DrawRecordManager.instance
            .saveModelDressUpRecord(record, previewPath)
    }

    /**
     * 检测是否有快照
     */
    @WorkerThread
    fun checkRecord(): String? {
        val parent = File(ThemePathHelper.getModelDiySnapshotPath())
        // A snapshot counts only when both the folder and its record.json exist; the returned
        // folder path is what loadRecord expects.
        return if (parent.exists() && File(parent, "record.json").exists()) {
            parent.absolutePath
        } else {
            null
        }
    }

    /**
     * 删除快照
     */
    @WorkerThread
    fun removeSnapshot() {
        val path = ThemePathHelper.getModelDiySnapshotPath()
        val parent = File(path)
        if (!parent.exists()) {
            parent.mkdirs()
        }
        FileUtils.delete(parent)
    }

    /**
     * 保存详细信息
     */
    @WorkerThread
    fun saveDetail(componentMap: TreeMap<Int, ComponentResBean>): ModelRecordData {
        val modelRes = modelResData
            ?: throw IllegalArgumentException("数据错误")
        val (uniqueId, compIds) = generateUniqueId(componentMap)
        // Works on a copy, so unlike saveSnapshot this save leaves currentModelRecordData
        // unchanged.
        val resBean = currentModelRecordData
            .copy(modelDrawId = uniqueId, componentIds = compIds)
        KidsLogUtil.d(
            KidsLogTag.Model,
            "换装保存，uniqueId = %s, componentIds = %s",
            uniqueId,
            compIds
        )
        // Each distinct component combination gets its own folder named by its hash, so saving the
        // same combination again writes into the same folder.
        val targetSaveParent = File(ThemePathHelper.getModelDressUpRecordPath(uniqueId))
        if (!targetSaveParent.exists()) {
            targetSaveParent.mkdirs()
        }
        return saveRecordDetailTo(
            componentMap, resBean, modelRes, targetSaveParent
        )
    }

    /**
     * 保存快照
     */
    @WorkerThread
    fun saveSnapshot(componentMap: TreeMap<Int, ComponentResBean>) {
        val modelRes = modelResData ?: return
        val (uniqueId, compIds) = generateUniqueId(componentMap)
        // Skips the save when the combination matches the last snapshot or the record currently
        // held, avoiding a repeated copy of all resources.
        if (uniqueId == lastUniqueId
            || uniqueId == currentModelRecordData.modelDrawId
        ) {
            KidsLogUtil.d(KidsLogTag.Model, "快照相同，不保存快照")
            return
        }
        KidsLogUtil.d(
            KidsLogTag.Model,
            "快照保存，uniqueId = %s, componentIds = %s",
            uniqueId,
            compIds
        )
        // These are set before any file is written, so even if copying fails, the next snapshot of
        // the same combination is skipped.
        lastUniqueId = uniqueId
        val resBean = currentModelRecordData
            .copy(modelDrawId = uniqueId, componentIds = compIds)
        currentModelRecordData = resBean
        val targetSaveParent = File(ThemePathHelper.getModelDiySnapshotPath())
        if (!targetSaveParent.exists()) {
            targetSaveParent.mkdirs()
        }
        // Names of the subfolders already inside the snapshot folder.
        val snapshotChildFiles = targetSaveParent.listFiles()
            ?.filter { it.isDirectory }
            ?.map { it.name }
            ?.toSet() ?: setOf<String>()
        val parentAbsoluteFile = targetSaveParent.absolutePath

        // Ids of components whose resources already live inside the snapshot folder.
        val compFiles = componentMap.values.filter {
            it.resourceDir.startsWith(parentAbsoluteFile)
        }.map { it.compId }.toSet()
        val toDeleteFiles = compFiles - snapshotChildFiles
        if (toDeleteFiles.isNotEmpty()) {
            toDeleteFiles.forEach {
                val needDeleteFile = File(targetSaveParent, it)
                FileUtils.delete(needDeleteFile)
            }
        }
        // The held record now carries the records list and stack size written by this save.
        currentModelRecordData = saveRecordDetailTo(
            componentMap, resBean, modelRes, targetSaveParent
        )
    }

    /**
     * 加载记录
     * @param recordDir String
     * @param dispatcher CoroutineDispatcher
     */
    suspend fun loadRecord(recordDir: String, dispatcher: CoroutineDispatcher) =
        withContext(Dispatchers.IO) {
            val recordJson = File(recordDir, "record.json")
            // readText throws if the file is missing; an empty file or a parse that gives null
            // ends in IllegalArgumentException below.
            val jsonText = recordJson.readText()
            val data = if (jsonText.isNotEmpty()) {
                KidsGsonUtil.fromJson(jsonText, ModelRecordData::class.java)
            } else {
                null
            }
            if (data == null) {
                throw IllegalArgumentException("数据错误")
            }
            // File reading stays on the IO dispatcher, while the stack and flow are changed on the
            // caller's dispatcher.
            withContext(dispatcher) {
                currentModelRecordData = data
                for (record in currentModelRecordData.records) {
                    // Only records whose savePath passes validCompPath are restored; they are
                    // appended to the existing stack, and popBackStack is left as it is.
                    if (ThemePathHelper.validCompPath(record.savePath)) {
                        stack.add(record)
                    }
                }
                stackFlow.value = stack.isNotEmpty()
            }
        }

    /**
     * 生成唯一id
     * @param componentMap TreeMap<Int, ComponentResBean>
     * @return Pair<String, String>
     */
    private fun generateUniqueId(componentMap: TreeMap<Int, ComponentResBean>): Pair<String, String> {
        // TreeMap iterates in ascending key order, so the same components in the same slots always
        // give the same string; e.g. slot 1 "hat" and slot 2 "shirt" give ":hat:shirt". The pair
        // returns the 32-character lowercase MD5 of that string first and the plain string second.
        val uniqueId = componentMap.entries.joinToString("") { ":" + it.value.compId }
        return MD5.md5For32BitLowercase(uniqueId) to uniqueId
    }

    /**
     * 保存详情至目标文件夹
     * @param componentMap TreeMap<Int, ComponentResBean>
     * @param resBean ModelRecordData
     * @param modelRes ModelResBean
     * @param targetFile File
     * @return ModelRecordData
     */
    private fun saveRecordDetailTo(
        componentMap: TreeMap<Int, ComponentResBean>,
        resBean: ModelRecordData,
        modelRes: ModelResBean,
        targetFile: File
    ): ModelRecordData {
        // record.json is written last, after both copy steps, so its presence, which checkRecord
        // tests, means the copies have already run.
        copyModelResTo(modelRes, targetFile)
        val recordList = copyRecordCompResTo(componentMap, modelRes, targetFile)
        // recordStackSize is the stack size at the moment of saving.
        val newRecordBean = resBean.copy(
            recordStackSize = stack.size,
            modelComponents = modelRes.data.components,
            records = recordList
        )
        val targetTextFile = File(targetFile.absolutePath, "record.json")
        targetTextFile.writeText(KidsGsonUtil.toJson(newRecordBean))
        return newRecordBean
    }

    /**
     * 复制model资源
     * @param modelRes ModelResBean
     * @param targetFile File
     */
    private fun copyModelResTo(modelRes: ModelResBean, targetFile: File) {
        val modelResPath = modelRes.modelResDir
        val targetCompFile = File(targetFile, "components")
        for (component in modelRes.data.components) {
            // Each base component is copied from the asset folder modelResDir/id into
            // targetFile/components/id.
            val targetComp = targetCompFile.absolutePath + File.separator + component.id
            AssetsUtil.copyAssetDirToFile(
                BBModuleManager.getContext(),
                KidsPathHelper.getRelateAssetPath("$modelResPath/${component.id}"),
                targetComp
            )
        }
    }

    /**
     * 复制记录的组件资源
     * @param componentMap TreeMap<Int, ComponentResBean>
     * @param modelRes ModelResBean
     * @param targetFile File
     * @return List<ModelCompRecordData>
     */
    private fun copyRecordCompResTo(
        componentMap: TreeMap<Int, ComponentResBean>,
        modelRes: ModelResBean,
        targetFile: File
    ): List<ModelCompRecordData> {
        KidsLogUtil.d(KidsLogTag.Model, "")
        val recordList = arrayListOf<ModelCompRecordData>()
        for (compRes in componentMap.values) {
            // Components served from the model's own resource folder are skipped, since
            // copyModelResTo already copies them, and they get no entry in the records list.
            if (compRes.resourceDir.startsWith(modelRes.modelResDir)) continue
            // Resources already inside the target folder are recorded as they are without copying,
            // so repeated snapshots reuse earlier copies.
            if (compRes.resourceDir.startsWith(targetFile.absolutePath)) {
                recordList.add(compRes.toRecord())
                continue
            }
            if (KidsPathHelper.isAssetPath(compRes.resourceDir)) {
                // Asset resources are copied out of the app assets into targetFile/compId, using
                // their path relative to the assets root.
                val targetPath = targetFile.absolutePath + File.separator + compRes.compId
                val assetPath = KidsPathHelper.getRelateAssetPath(compRes.resourceDir)
                val success = AssetsUtil.copyAssetDirToFile(
                    BBModuleManager.getContext(),
                    assetPath,
                    targetPath
                )
                // If the copy fails, the record keeps its original resourceDir and so still points
                // at the source.
                if (!success) {
                    recordList.add(compRes.toRecord())
                } else {
                    recordList.add(compRes.copy(resourceDir = targetPath).toRecord())
                }
            } else {
                // Resources outside the assets are copied with a plain file copy into the same
                // targetFile/compId location.
                val targetPath = targetFile.absolutePath + File.separator + compRes.compId
                val success = FileUtils.copy(
                    compRes.resourceDir,
                    targetPath
                )
                if (!success) {
                    recordList.add(compRes.toRecord())
                } else {
                    recordList.add(compRes.copy(resourceDir = targetPath).toRecord())
                }
            }
        }
        return recordList
    }
}
