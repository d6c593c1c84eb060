/*
 * Singleton function object that starts the update module when it is invoked.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.service.api.update.JalnorenUpdatePao

internal object LaunchJalnorenUpdate : () -> Unit {

    override fun invoke() {
        //涂鸦 启动更新模块接口
        JalnorenUpdatePao.launchJalnorenUpdate()
    }
}
