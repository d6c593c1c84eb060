/*
 * Shows a subscribe button whose look follows a four-value State. setState swaps the icon, the
 * spinner and the press-scale animator, and most branches assign isSelected, which the overridden
 * setSelected turns into price, discount and error visibility. onSubsProductChanged fills in the
 * price and discount, or falls back to UnAvailable when there is no price. Clicks pass through
 * only outside Loading.
 */
package com.jalnoren.plugin.googlesubscribe.ui.view

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.plugin.googlesubscribe.R
import com.jalnoren.plugin.googlesubscribe.bean.ProductItem
import com.jalnoren.plugin.googlesubscribe.databinding.SubsViewSubscribeButtonBinding
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout

private fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/**
 * 订阅按钮
 *
 * @description 订阅按钮
 */
class SubscribeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    AutoConstraintLayout(context, attrs) {

    /**
     * 布局ViewBinding
     */
    private val binding: SubsViewSubscribeButtonBinding =
        SubsViewSubscribeButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 订阅按钮旋转动画
     */
    private val loadingAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(binding.ivLoading, "rotation", 0f, 360f).apply {
            // One full turn per second, linear and restarting endlessly, so the spinner keeps
            // going until setState or detach cancels it.
            setDuration(1000L)
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }

    /**
     * 订阅按钮点击动画
     */
    private val stateAnimator: StateListAnimator =
        AnimatorInflater.loadStateListAnimator(context, R.animator.click_scale)

    /**
     * 按钮状态
     */
    var state: State = State.UnAvailable
        private set

    // Runs after the property initializers above, so binding and both animators already exist;
    // through setSelected(false), a new button starts with price and discount hidden and the error
    // text shown.
    init {
        setState(State.UnAvailable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadingAnimator.cancel()
    }

    @SuppressLint("SetTextI18n")
    fun onSubsProductChanged(item: ProductItem, subscribeParam: SubscribePopupExtra) {
        // 产品信息异常
        if (item.price.isNullOrEmpty()) {
            // A null or empty price makes the product unusable; the price and discount views keep
            // whatever they showed before.
            setState(State.UnAvailable)
            return
        }
        binding.tvPrice.text = item.price

        // 折扣信息
        val bean = ConfigInitHelper.getInstance().getInAppGoodsConfigBean(subscribeParam.productId)
        // Example: a configured discount of 15 shows the group with the text 15; a missing config
        // or a discount of 0 or less hides it.
        if (bean != null && bean.discount > 0) {
            setVisible(binding.groupDiscount, true)
            binding.tvDiscount.text = bean.discount.toString()
        } else {
            setVisible(binding.groupDiscount, false)
        }
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Wraps the listener so taps during Loading are dropped; a null listener still installs
        // the wrapper, which then does nothing.
        super.setOnClickListener {
            if (state != State.Loading) {
                listener?.onClick(it)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        binding.ivPurchase.setSelected(selected)
        // Selection alone decides price, discount and error visibility, so every isSelected
        // assignment in setState also rewrites these three views.
        setVisible(binding.tvPrice, selected)
        setVisible(binding.groupDiscount, selected)
        setVisible(binding.tvError, !selected)
    }

    /**
     * 设置按钮状态
     */
    fun setState(value: State) {
        state = value
        // Cancelled on every change, so only the Loading branch leaves the spinner running.
        loadingAnimator.cancel()
        setVisible(findViewById(R.id.tv_refresh), state == State.Refresh)
        when (state) {
            State.UnAvailable -> {
                isSelected = false
                setVisible(binding.ivLoading, false)
                stateListAnimator = null
            }

            // This branch never assigns isSelected, so it hides the price, discount and error
            // views directly and keeps the button's previous selected flag.
            State.Refresh -> {
                stateListAnimator = stateAnimator
                // 图标
                binding.ivPurchase.setSelected(true)
                setVisible(binding.tvPrice, false)
                setVisible(binding.groupDiscount, false)
                // 错误提示
                setVisible(binding.tvError, false)
                // 加载图
                binding.ivLoading.setImageResource(R.drawable.subs_ic_subscribe_button_refresh)
                setVisible(binding.ivLoading, true)
            }

            State.Available -> {
                stateListAnimator = stateAnimator
                setVisible(binding.ivLoading, false)
                isSelected = true
            }

            State.Loading -> {
                // setSelected(false) shows the error text, which is why it is hidden again a few
                // lines down; reordering these steps would leave the error visible while loading.
                isSelected = false
                stateListAnimator = null
                binding.ivLoading.setImageResource(R.drawable.subs_ic_subscribe_button_loading)
                setVisible(binding.ivLoading, true)
                setVisible(binding.tvError, false)
                // 图标
                binding.ivPurchase.setSelected(true)
                binding.ivLoading.pivotX = 35F.px
                binding.ivLoading.pivotY = 35F.px
                loadingAnimator.start()
            }
        }
    }

    enum class State {
        UnAvailable, Loading, Available, Refresh
    }

}
