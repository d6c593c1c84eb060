/*
 * Shows a subscription offer for one product, loads that product through the billing layer and
 * turns the result into a state that drives the purchase button. initPopup starts the product
 * query. The result comes back as a GooglePayProductEvent and is mapped to a SubsProductState. A
 * coroutine started in onBeforeShow collects that state and sets the button's look and click
 * action. Bus subscriptions made in onBeforeShow are dropped in onDismiss, and the close, touch,
 * purchase and restore paths tell listeners the outcome through postDressUpEvent.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.jalnoren.analytics.point.ad.AioAdPoint
import com.jalnoren.analytics.point.purchase.PurchasePoint
import com.jalnoren.analytics.sharjah.point.AdSharjahPoint
import com.jalnoren.analytics.sharjah.point.PurchaseSharjahPoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.base.dialog.GlobalLoadingDialog
import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.plugin.googlesubscribe.bean.ProductItem
import com.jalnoren.plugin.googlesubscribe.ui.view.SubscribeButton
import com.jalnoren.plugin.xpopup.core.xpopup.BaseLifecycleXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.service.api.pay.GooglePayPao
import com.jalnoren.service.api.pay.SubscribePao
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.AdEvent
import com.jalnoren.utils.rxbus.event.GooglePayConnectEvent
import com.jalnoren.utils.rxbus.event.GooglePayProductEvent
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseResultEvent
import com.jalnoren.utils.rxbus.event.UnlockItemEvent
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.widgets.AutoStroke3TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Subclasses supply the layout id and createBinding; subscribeParam.productId selects which
 * product is sold, and subscribeParam.type selects the banner, title and description.
 */
abstract class BaseSubscribePopup<VB : ViewBinding>(
    context: Context,
    protected val subscribeParam: SubscribePopupExtra,
    @LayoutRes private val layoutResId: Int
) : BaseLifecycleXPopup(context) {

    private val ivBanner by lazy { getView(R.id.iv_banner) as ImageView }
    private val tvTitle by lazy { getView(R.id.tv_title) as AutoStroke3TextView }
    private val tvDesc by lazy { getView(R.id.tv_desc) as TextView }
    private val ivClose by lazy { getView(R.id.iv_close) as ImageView }
    /**
     * Its state and click listener are rewritten both by handleProductState and by the
     * connection-failure handler, so whichever runs last decides what a tap does.
     */
    internal val subscribeButton by lazy { getView(R.id.subscribeButton) as SubscribeButton }
    private val llRestorePurchase by lazy { getView<View>(R.id.ll_restore_purchase) }

    /** View Binding */
    protected val binding: VB by lazy { createBinding() }

    /**
     * True only while the latest product event was QuerySuccess; the Wi-Fi handler checks it so
     * that a re-query happens only when no successful query is in hand.
     */
    private val requestProductState = MutableStateFlow(false)
    /**
     * Starts as None, which handleProductState ignores. Because a StateFlow does not emit a value
     * equal to its current one, onProductFail needs its own handling for repeated Refresh.
     */
    protected val subsProductState: MutableStateFlow<SubsProductState> =
        MutableStateFlow(SubsProductState.None)

    private var isRestorePurchase = false

    override fun getLayoutId(): Int = layoutResId

    override fun onBeforeShow() {
        super.onBeforeShow()
        // When Wi-Fi comes back, the product is queried again unless a successful query already
        // arrived, for example when the popup was opened offline.
        KidsRxBus.register<Any>(this, KidsEvent.NET_WIFI) {
            if (!requestProductState.value) {
                requestProduct()
            }
        }
        // A billing connection failure sets the button to Refresh directly, without touching
        // subsProductState, so the collected state stays unchanged.
        KidsRxBus.registerMain(this, GooglePayConnectEvent::class.java) { payEvent ->
            if (payEvent.action == GooglePayConnectEvent.Action.Fail) {
                KidsToastUtil.showToastLong(R.string.subscribe_google_error)
                subscribeButton.setState(SubscribeButton.State.Refresh)
                subscribeButton.setOnClickListener {
                    if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
                    SoundManager.getInstance().playClick()
                    PurchaseSharjahPoint.popupClick("刷新", false)
                    requestProduct()
                }
            }
        }
        KidsRxBus.registerStickyMain(this, GooglePayProductEvent::class.java) { event ->
            requestProductState.value = event.action == GooglePayProductEvent.Action.QuerySuccess
            if (event.action == GooglePayProductEvent.Action.QuerySuccess) {
                val productList = mutableListOf<ProductItem>()
                // The app product list is preferred; the SKU detail list is read only when the
                // first list yields no items.
                GooglePayPao.getAppProductList().forEach { productBean ->
                    productList.add(ProductItem(productBean))
                }
                if (productList.isEmpty()) {
                    GooglePayPao.getSkuDetailList().forEach { productBean ->
                        productList.add(ProductItem(productBean))
                    }
                }
                onProductSuccess(productList)
            } else {
                onProductFail()
            }
        }
        // On a successful purchase, listeners are told true before the popup closes.
        KidsRxBus.registerMain(this, GooglePayPurchaseResultEvent::class.java) { event ->
            if (event.action.isSuccess()) {
                postDressUpEvent(true)
                dismiss()
            }
        }
        // Closing a rewarded ad dismisses the popup only when the reward was earned, and no unlock
        // event is posted on this path.
        KidsRxBus.registerMain(this, AdEvent::class.java) { event ->
            when (event.action) {
                AdEvent.Action.Show -> {
                    AioAdPoint.onShow()
                    AdSharjahPoint.onShow(subscribeParam.type.typeValue)
                }
                AdEvent.Action.Close -> {
                    AioAdPoint.onResult(event.isReward)
                    if (event.isReward) {
                        dismiss()
                    }
                }
                else -> {}
            }
        }
        // The collector lives as long as lifecycleScope; it receives the current value first,
        // which is None at start and has no effect.
        lifecycleScope.launch {
            subsProductState.collect { state ->
                handleProductState(state)
            }
        }
    }

    /**
     * Removes every bus handler registered with this popup as owner, so events after dismissal no
     * longer touch its views.
     */
    override fun onDismiss() {
        super.onDismiss()
        KidsRxBus.unregisterAll(this)
    }

    override fun onTouchDismiss() {
        // Dismissing by touching outside counts as no purchase for listeners.
        postDressUpEvent(false)
        super.onTouchDismiss()
    }

    override fun initPopup(view: BaseXPopupView?) {
        super.initPopup(view)
        requestProduct()
        ivClose.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            PurchasePoint.purchasePopupClick("关闭")
            PurchaseSharjahPoint.popupClick(
                "关闭",
                subsProductState.value is SubsProductState.Success
            )
            postDressUpEvent(false)
            dismiss()
        }
        llRestorePurchase.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Read once into a local so that the Success check below smart-casts it for use inside
            // the launched coroutine.
            val productState = subsProductState.value
            PurchasePoint.purchasePopupClick("恢复购买")
            PurchaseSharjahPoint.popupClick(
                "恢复购买",
                subsProductState.value is SubsProductState.Success
            )
            // Without a loaded product there is no product id to restore, so only a toast is
            // shown.
            if (productState !is SubsProductState.Success) {
                KidsToastUtil.showToastShort(R.string.common_unload_success)
                return@setOnClickListener
            }
            GlobalLoadingDialog.showLoading()
            // The cast requires the popup to have been created with an Activity context; the
            // loading dialog shown above is hidden in onRestoreResult.
            lifecycleScope.launch(Dispatchers.Default) {
                SubscribePao.restorePurchase(
                    context as Activity,
                    productState.item.productID
                ) { onRestoreResult(it) }
            }
        }
        reportShow()

        // Banner, title and description resources are all picked from the popup type.
        val popupResType = PopupResEnum.ofType(subscribeParam.type)
        ivBanner.setImageResource(popupResType.bannerRes)
        tvTitle.setStrokeText(context.resources.getString(popupResType.titleId))
        tvDesc.setText(popupResType.descId)
    }

    private fun onProductSuccess(productList: List<ProductItem>) {
        // An empty list and a list without subscribeParam.productId both end as Unavailable; for
        // example, ids [a, b] with productId c gives Unavailable.
        if (productList.isEmpty()) {
            subsProductState.value = SubsProductState.Unavailable
            return
        }
        val currentProduct = productList.find { it.productID == subscribeParam.productId }
        if (currentProduct == null) {
            subsProductState.value = SubsProductState.Unavailable
        } else {
            subsProductState.value = SubsProductState.Success(currentProduct)
        }
    }

    private fun onProductFail() {
        KidsToastUtil.showToastLong(R.string.common_unload_success)
        // If the state is already Refresh, assigning it again would not emit. handleProductState
        // is called directly so the button returns from the Loading state that requestProduct set.
        if (subsProductState.value is SubsProductState.Refresh) {
            lifecycleScope.launch { handleProductState(SubsProductState.Refresh) }
        }
        subsProductState.value = SubsProductState.Refresh
    }

    private fun reportShow() {
        // Price success means the app product list is non-empty. With prices present but no reward
        // ad loaded, the "未获取到广告" case is reported.
        val productList = GooglePayPao.getAppProductList()
        val isPriceSuccess = productList.isNotEmpty()
        val isRewardSuccess = AppGlobal.rewardAdLoadStatus.value
        when {
            !isPriceSuccess && !isRewardSuccess -> PurchasePoint.purchasePopupShow("都未获取到")
            !isPriceSuccess -> PurchasePoint.purchasePopupShow("未获取到价格")
            !isRewardSuccess -> PurchasePoint.purchasePopupShow("未获取到广告")
            else -> PurchasePoint.purchasePopupShow("正常展示")
        }
        PurchaseSharjahPoint.popupShow(isPriceSuccess)
    }

    /** 1.拉取商品数据 */
    internal fun requestProduct() {
        // The Loading state is set on the main side before the query moves to IO; the query's
        // outcome is not returned here but arrives as a GooglePayProductEvent.
        lifecycleScope.launch {
            subscribeButton.setState(SubscribeButton.State.Loading)
            withContext(Dispatchers.IO) {
                GooglePayPao.startQueryProduct(subscribeParam.productId)
            }
        }
    }

    /** 2.拉取商品数据完成后设置商品信息 */
    private suspend fun handleProductState(productState: SubsProductState) {
        when (productState) {
            is SubsProductState.Success -> {
                subscribeButton.setState(SubscribeButton.State.Available)
                subscribeButton.onSubsProductChanged(productState.item, subscribeParam)
                // The listener captures this state's product, so a later state change replaces it
                // with a listener for the new product.
                subscribeButton.setOnClickListener { v ->
                    if (ClickUtils.isFastDoubleClick(v, 800)) return@setOnClickListener
                    SoundManager.getInstance().playClick()
                    PurchasePoint.purchasePopupClick("付费")
                    PurchaseSharjahPoint.popupClick("付费", true)
                    pay(productState.item.productID)
                }
            }

            is SubsProductState.Unavailable -> {
                subscribeButton.setState(SubscribeButton.State.UnAvailable)
            }

            is SubsProductState.Refresh -> {
                subscribeButton.setState(SubscribeButton.State.Refresh)
                subscribeButton.setOnClickListener {
                    if (ClickUtils.isFastDoubleClick(it, 800)) return@setOnClickListener
                    SoundManager.getInstance().playClick()
                    PurchaseSharjahPoint.popupClick("刷新", false)
                    requestProduct()
                }
            }

            else -> {} // 其他状态不做处理
        }
    }

    internal fun pay(skuDetails: String?) {
        // Forwards the product id with a fixed empty string and null as the other arguments.
        GooglePayPao.startPayAuto(skuDetails, "", null)
    }

    /** 恢复购买的回调 */
    private fun onRestoreResult(result: Boolean) {
        // The loading dialog is hidden for any result. A failure leaves the popup open without a
        // message, and success closes it only if it is still showing.
        GlobalLoadingDialog.hideLoading()
        if (result) {
            PurchasePoint.purchasePopupRestoreResult("成功上报")
        }

        if (isShowing && result) {
            postDressUpEvent(true)
            dismiss()
        }
    }

    /** 通知使用者是否购买成功 */
    internal fun postDressUpEvent(isSuccess: Boolean) {
        // Two notifications carry the same outcome: a keyed event with just the flag, and an
        // UnlockItemEvent that also names the product.
        KidsRxBus.post(KidsEvent.UNLOCK_ITEM_SELECT, isSuccess)
        KidsRxBus.post(UnlockItemEvent(subscribeParam.productId, isSuccess))
    }

    /**
     * Called lazily on the first access to binding.
     */
    protected abstract fun createBinding(): VB

}
