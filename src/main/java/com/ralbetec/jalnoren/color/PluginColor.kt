/*
 * Connects the coloring plugin to the host app as a routed provider. After privacy consent,
 * permissionAgreeInit registers JSON adapters for field data and paint records. It then queues
 * record loading and a one-time random profile, starts domain setup in a coroutine, registers the
 * paint route table, and subscribes to the device-init event for community user setup. The other
 * methods open ColorMainActivity, supply a data-check interceptor, forward app rights to
 * ColorMainViewModel and schedule theme work.
 */
package com.ralbetec.jalnoren.color

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalnoren.managers.UserManager
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider
import com.jalnoren.service.api.color.IColorMain
import com.jalnoren.service.api.webview.WebViewManager
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.json.RuntimeTypeAdapterFactory
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.hasKey
import com.jalnoren.utils.sp.key.SpKeyAccount
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.api.DataCheckInterceptor
import com.ralbetec.jalnoren.color.api.DomainRequestManager
import com.ralbetec.jalnoren.color.api.bean.FieldDataBeanWrap
import com.ralbetec.jalnoren.color.api.bean.StyleFieldDataBeanWrap
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.core.v2.records.BrushPaintRecord
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord
import com.ralbetec.jalnoren.color.ui.activity.main.ColorMainActivity
import com.ralbetec.jalnoren.color.ui.activity.main.viewmodel.ColorMainViewModel
import com.ralbetec.jalnoren.color.util.route.PaintRouteTable
import com.ralbetec.jalnoren.color.work.ThemeWorkHandler
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor

/**
 * Found by the host through the "/Plugin_Color/Color" route rather than constructed directly.
 */
@Route(path = "/Plugin_Color/Color")
class PluginColor : IColorMain, IARouteBaseProvider {

    /**
     * 同意了隐私政策时的初始化
     */
    override fun permissionAgreeInit() {
        // kidsGson注册类型适配器
        KidsGsonUtil.registerTypeAdapter(
            FieldDataBeanWrap::class.java,
            FieldDataBeanWrap.Deserializer()
        )
        KidsGsonUtil.registerTypeAdapter(
            FieldDataBeanWrap::class.java,
            FieldDataBeanWrap.Serializer()
        )
        KidsGsonUtil.registerTypeAdapter(
            StyleFieldDataBeanWrap::class.java,
            StyleFieldDataBeanWrap.Deserializer()
        )
        KidsGsonUtil.registerTypeAdapter(
            StyleFieldDataBeanWrap::class.java,
            StyleFieldDataBeanWrap.Serializer()
        )

        // 注册绘画记录数据的适配器
        KidsGsonUtil.registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory
                .of(BasePaintRecord::class.java,"dataType", true, "bucket")
                .registerSubtype(BucketPaintRecord::class.java, "bucket")
                .registerSubtype(BrushPaintRecord::class.java, "brush")
        )

        // 初始化所有主题的绘画记录数据
        val instance = DrawRecordManager.instance
        // Runs through KidsThreadUtil.executeMmkvSet under the "initRecord" tag, so
        // permissionAgreeInit does not wait for the records to load. It is queued after the
        // paint-record adapters above are registered, whose "dataType" labels "bucket" and "brush"
        // choose the record subclass.
        KidsThreadUtil.executeMmkvSet({
            instance.initThemeDrawRecords()
        }, "initRecord")

        // 首次进入插件，随机分配用户昵称和头像
        if (!SpKeyAccount.RandomUserInfo.hasKey()) {
            KidsThreadUtil.executeMmkvSet({
                UserManager.setAvatar(
                    AvatarDataEnum.avatarDataList.random().id
                )
                // Random.nextInt excludes the upper bound, so the suffix is always six digits,
                // from "Princess100000" to "Princess999999".
                UserManager.setNickname(
                    "Princess" + Random.nextInt(100000, 1000000)
                )
                // The flag is written last in the same task, after avatar and nickname. If the
                // task never runs, hasKey stays false and the next consent call assigns a profile
                // again.
                KidsSpUtil.set(SpKeyAccount.RandomUserInfo, true)
            }, "setRandomUserInfo")
        }

        // A new scope not tied to any lifecycle, so domain setup runs on Dispatchers.Default and
        // this method returns without waiting.
        CoroutineScope(Dispatchers.Default).launch {
            // 初始化领域模块的配置信息
            DomainRequestManager.initAreaDomain()
        }

        // 注册绘画游戏的路由表
        WebViewManager.get().registerBBRouteTable(PaintRouteTable())


        // 监听设备初始化事件，初始化社区用户
        KidsRxBus.register<Any>(this, KidsEvent.DEVICE_INIT) {
            // Each DEVICE_INIT delivery launches its own userInit call, so repeated events call it
            // again.
            CoroutineScope(Dispatchers.Default).launch {
                CommunityRequestManager.userInit()
            }
        }
    }

    /**
     * 跳转到插件的首页
     */
    override fun gotoMainActivity(activity: Activity?): Boolean {
        // A null activity starts nothing, and the caller gets false.
        if (activity == null) {
            return false
        }
        val intent = Intent(activity, ColorMainActivity::class.java)
        UIUtil.startActivity(activity, intent)
        // Zero enter and exit animation ids, so the switch to the main screen shows no transition.
        activity.overridePendingTransition(0, 0)
        return true
    }

    /**
     * 获取数据校验的拦截器
     */
    override fun getDataCheckInterceptor(): Interceptor {
        // A new interceptor instance is returned on every call.
        return DataCheckInterceptor()
    }

    /**
     * 提交App权益
     */
    override fun submitAppRight(productList: List<String>) {
        val context = BBModuleManager.getContext()
        // Only a context that is both a ViewModelStoreOwner and has a default factory, such as a
        // ComponentActivity, can provide the ViewModel. For any other context the product list is
        // dropped without error.
        if (context is ViewModelStoreOwner && context is HasDefaultViewModelProviderFactory) {
            // Scoped to that owner, so a ColorMainViewModel it already holds is reused rather than
            // created anew.
            val viewModel = ViewModelProvider(
                context,
                context.defaultViewModelProviderFactory
            ).get(ColorMainViewModel::class.java)
            viewModel.submitAppRight(productList)
        }
    }

    /**
     * 显示评分弹窗（空实现）
     */
    override fun showRate(rate: String?) {
    }

    /**
     * 测试定时任务WorkManager
     */
    override fun testScheduleWork(useLongScheduleTask: Boolean) {
        // The flag is passed unchanged to ThemeWorkHandler, which picks the schedule length.
        ThemeWorkHandler.createScheduleTask(useLongScheduleTask)
    }
}
