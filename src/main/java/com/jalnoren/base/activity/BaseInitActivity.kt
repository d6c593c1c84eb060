/*
 * Delays an activity's real setup until its pending start-up tasks have run. onCreate creates a
 * handler, queues the global app setup if it has not run yet, and lets subclasses queue more
 * tasks. It then either dispatches the tasks behind a placeholder view and calls onActivityCreated
 * when they finish, or calls onActivityCreated at once. Subclasses put their creation logic in
 * onActivityCreated, not in onCreate.
 */
package com.jalnoren.base.activity

import android.media.AudioManager
import android.os.Bundle
import android.view.View

import com.jalnoren.base.activity.owner.ActivityCreateInitHandler
import com.jalnoren.helper.BBHelper
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.UIUtil

/**
 * 需要异步初始化的 Activity 基类
 */
abstract class BaseInitActivity : BaseCoreActivity() {

    lateinit var activityCreateInitHandler: ActivityCreateInitHandler
        protected set

    /**
     * 初始化全局配置任务
     */
    private val initAppTask: ActivityCreateInitHandler.Tasks =
        ActivityCreateInitHandler.createNormalTask(task = {
            BBHelper.initApp(AudioManager.STREAM_MUSIC)
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so before the base class sets up edge-to-edge drawing and UI
        // sizing.
        KidsUIUtil.adaptFoldRecreate(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        activityCreateInitHandler = ActivityCreateInitHandler(this)
        // The task is needed because supportSyncInit returns false here, so the base class skips
        // its synchronous initApp call.
        if (!BBHelper.hasInitApp()) {
            activityCreateInitHandler.addInitTask(task = initAppTask)
        }
        // 添加需要异步初始化的任务
        customInitTask()
        // 判断是否需要异步初始化
        /**
         * 是否需要进行异步初始化
         * 1、低内存设备
         * 2、传入了需要初始化的异步任务
         * 3、使用了异步初始化
         */
        if (UIUtil.isLowDevice()
            || activityCreateInitHandler.hasInitTask()
            || useTaskHolder()
        ) {
            // Taken on a low-memory device, when any task is queued, or when useTaskHolder is
            // true. For example, if the app is already set up, customInitTask queues nothing and
            // useTaskHolder is false on a normal device, onActivityCreated runs directly inside
            // onCreate.
            activityCreateInitHandler
                .setContentHolderView(getContentHolderView())
                .dispatchAppInit(complete = {
                    onActivityCreated(savedInstanceState)
                })
        } else {
            onActivityCreated(savedInstanceState)
        }
    }

    /**
     * 添加异步处理任务
     * @see [ActivityCreateInitHandler.addInitTask]
     */
    protected open fun customInitTask() {
    }

    /**
     * 是否使用加载的 Loading 视图
     * @see [.getContentHolderView]
     * @see [ActivityCreateInitHandler.setContentHolderView]
     * @see [ActivityCreateInitHandler.setContentHolderView]
     */
    protected open fun useTaskHolder(): Boolean {
        return false
    }

    /**
     * 异步加载完成后调用
     * 用于替换 [Activity.onCreate]
     */
    protected open fun onActivityCreated(savedInstanceState: Bundle?) {
    }

    override fun supportSyncInit(): Boolean {
        // Returning false keeps BaseCoreActivity from calling initApp on the main thread;
        // initAppTask covers it instead.
        return false
    }

    /**
     * 设置占位视图
     * 等 [ActivityCreateInitHandler.dispatchAppInit] 初始化后，移除该视图
     * @see [ActivityCreateInitHandler.setContentHolderView]
     * @see [ActivityCreateInitHandler.setContentHolderView]
     */
    protected open fun getContentHolderView():View? {
        return null
    }
}
