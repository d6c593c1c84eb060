/*
 * Hosts the search screen: a keyword field whose edits and search actions reach SearchViewModel as
 * SearchIntents, and a content area that shows either a history fragment or a result-list
 * fragment. Text flows from view to model through dispatchIntents. Selected keywords flow back
 * through inputKeyword and are written into the field under a flag, so they are not sent back as
 * new edits. Two collectors started in initData swap the content fragment from
 * searchContentUIState and drive the spinner from searchFlow. onCreate must set the content view
 * before the init calls, since each of them touches binding views.
 */
package com.ralbetec.jalnoren.color.ui.activity.search

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioSearchUserPoint
import com.jalnoren.analytics.sharjah.point.SearchUserSharjahPoint
import com.jalnoren.base.activity.BaseCoreActivity
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorActivitySearchBinding
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.activity.search.fragment.SearchHistoryFragment
import com.ralbetec.jalnoren.color.ui.activity.search.fragment.SearchListFragment
import com.ralbetec.jalnoren.color.ui.activity.search.state.SearchContentUIState
import com.ralbetec.jalnoren.color.ui.activity.search.state.SearchListUIState
import com.ralbetec.jalnoren.color.util.DrawableCache
import com.ralbetec.jalnoren.color.util.launchRepeatWhenLifecycle
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * 搜索页面。
 */
class SearchActivity : BaseCoreActivity() {

    /**
     * Created through the given factory and scoped to this activity, so it survives configuration
     * changes while the views are rebuilt.
     */
    private val viewmodel: SearchViewModel by viewModels {
        SearchViewModel.Factory()
    }

    /**
     * Holds the one spinner animation, so a repeated Loading state or onDestroy can cancel it.
     */
    private var loadingAnimator: Animator? = null

    private val binding: ColorActivitySearchBinding by lazy {
        ColorActivitySearchBinding.inflate(layoutInflater)
    }
    private val windowController: WindowInsetsControllerCompat by lazy {
        // The non-null assertion throws if no controller is returned; the controller is used only
        // to hide the soft keyboard after a search.
        WindowCompat.getInsetsController(window, window.decorView)!!
    }

    /**
     * Both fragments are created once and reused, so each switch between history and results
     * reattaches the same instance.
     */
    private val searchHistoryFragment = SearchHistoryFragment()
    private val searchListFragment = SearchListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        initListeners()
        initData()
        // 页面入口埋点
        SearchUserSharjahPoint.entry()
    }

    private fun initViews() {
        // 输入框样式
        binding.etInput.also {
            it.background = KidsDrawableUtil.newBuilder()
                .borderSize(3.px)
                .borderColor(Color.parseColor("#FF58506B"))
                .color(Color.WHITE)
                .corners(50f.px)
                .build()
            // Caps the field at 20 characters, and the filter truncates longer typed or pasted
            // input.
            it.filters = arrayOf(InputFilter.LengthFilter(20))
        }
        // 输入框变化监听
        val setTextLock = AtomicBoolean(false)
        // setTextLock is true only while the inputKeyword collector writes text, which lets
        // afterTextChanged tell programmatic edits from user edits.
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The search button and clear icon follow emptiness on every change, programmatic
                // ones included, so clearing the field disables search and hides the icon.
                binding.ivSearch.isEnabled = s.isNullOrEmpty().not()
                binding.ivClean.setVisible(s.isNullOrEmpty().not())
                if (setTextLock.get().not()) {
                    // 只有在主动对文本进行修改时才不响应文本变化相关的逻辑
                    viewmodel.dispatchIntents(SearchIntents.KeyWorkChanged(s))
                }
            }

        })
        // 输入完成监听
        binding.etInput.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                windowController.hide(WindowInsetsCompat.Type.ime())
                // This path sends whatever the field holds, including an empty string, because it
                // does not check the button's enabled state.
                viewmodel.dispatchIntents(SearchIntents.Search(binding.etInput.text.toString()))
                true
            } else {
                // Returning false leaves other editor actions to the default handling.
                false
            }
        }
        // 同步输入框文本变化
        lifecycleScope.launch {
            // Launched on lifecycleScope with no lifecycle state argument, so this collector is
            // not tied to STARTED like those in initData.
            viewmodel.inputKeyword.collect { keyword ->
                setTextLock.set(true)
                when (keyword) {
                    is SearchKeywordState.SelectInput -> {
                        // setText fires afterTextChanged synchronously while the lock is set, so
                        // no KeyWorkChanged is sent for it; the selection then puts the cursor at
                        // the end.
                        binding.etInput.setText(keyword.keyword)
                        binding.etInput.setSelection(binding.etInput.text?.length ?: 0)
                    }
                    else -> {
                    }
                }
                // Cleared after the when, so later typing dispatches again; other keyword states
                // only toggle the lock.
                setTextLock.set(false)
            }
        }
        // 光标颜色
        val cursorDrawable = GradientDrawable().apply {
            setColor(Color.parseColor("#FF8E8FFF"))
            cornerRadius = 3f.px
            setSize(6.px, 50.px)
        }
        // textCursorDrawable exists only from API 29, so older versions set the EditText field
        // through reflection instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.etInput.textCursorDrawable = cursorDrawable
        } else {
            // runCatching swallows any reflection failure, and the cursor is then left as it was.
            kotlin.runCatching {
                val mCursorDrawableResField: Field = EditText::class.java.getDeclaredField("mCursorDrawable")
                mCursorDrawableResField.isAccessible = true
                mCursorDrawableResField.set(binding.etInput, cursorDrawable)
            }
        }
        // 输入背景样式
        binding.vBg.also {
            it.background = DrawableCache.whitePanelNoRoundDrawable
        }
    }

    private fun initListeners() {
        binding.flClose.setOnClickListener {
            // Returns early when ClickUtils reports a repeat tap within 800 ms, before the sound,
            // analytics or finish run.
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            AioSearchUserPoint.pageBack()
            SearchUserSharjahPoint.action("返回", "", "", "")
            finish()
        }
        binding.ivClean.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            // Clearing fires afterTextChanged, which hides this icon, disables search and sends
            // KeyWorkChanged with empty text.
            binding.etInput.text?.clear()
        }
        // 根据窗口边距调整顶部间距
        windowInsetsOwner.observe(this) { insets ->
            val spTop = binding.spTop
            if (spTop.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = spTop.layoutParams as ViewGroup.MarginLayoutParams
                // Half the top inset becomes the spacer margin; for example, a 48 px inset gives a
                // 24 px margin.
                params.topMargin = insets.top / 2
                spTop.layoutParams = params
            }
        }
        binding.ivSearch.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800L)) return@setOnClickListener
            SoundManager.getInstance().playClick()
            viewmodel.dispatchIntents(SearchIntents.Search(binding.etInput.text.toString()))
            windowController.hide(WindowInsetsCompat.Type.ime())
        }
    }

    private fun initData() {
        // Each flow is collected in its own call with Lifecycle.State.STARTED, so content
        // switching and spinner updates do not wait on each other.
        launchRepeatWhenLifecycle(lifecycle, Lifecycle.State.STARTED) {
            viewmodel.searchContentUIState.collect {
                switchContent(it)
            }
        }
        launchRepeatWhenLifecycle(lifecycle, Lifecycle.State.STARTED) {
            viewmodel.searchFlow.collect {
                updateLoadingState(it)
            }
        }
    }

    private fun updateLoadingState(state: SearchListUIState) {
        // Loading shows the spinner in place of the clear icon, and any other state brings the
        // icon back based on the current text.
        if (state is SearchListUIState.Loading) {
            binding.ivLoading.setVisible(true)
            binding.ivClean.setVisible(false)
            // 启动加载动画
            loadingAnimator?.cancel()
            // Makes one full turn every 1000 ms and repeats until cancelled.
            loadingAnimator = ObjectAnimator.ofFloat(binding.ivLoading, "rotation", 0f, 360f).apply {
                duration = 1000 // 动画时长
                repeatCount = ObjectAnimator.INFINITE // 无限循环
                repeatMode = ObjectAnimator.RESTART // 重启动画
                interpolator = LinearInterpolator() // 匀速插值器
            }
            loadingAnimator?.start()
        } else {
            binding.ivLoading.setVisible(false)
            binding.ivClean.setVisible(binding.etInput.text.isNullOrEmpty().not())
            // 停止加载动画
            loadingAnimator?.cancel()
        }
    }

    private fun switchContent(state: SearchContentUIState) {
        // commitNow applies the replace before returning; states other than these two leave the
        // current fragment in place.
        if (state is SearchContentUIState.SearchListState) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, searchListFragment)
                .disallowAddToBackStack()
                .commitNow()
        } else if (state is SearchContentUIState.HistoryState) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, searchHistoryFragment)
                .disallowAddToBackStack()
                .commitNow()
        }
    }

    override fun onDestroy() {
        // Removes both held fragment instances before super.onDestroy; the state-loss variant does
        // not throw if state has already been saved.
        supportFragmentManager.beginTransaction()
            .remove(searchHistoryFragment)
            .remove(searchListFragment)
            .commitNowAllowingStateLoss()
        super.onDestroy()
        // Cancels the infinite rotation so it does not keep running after the activity is
        // destroyed.
        loadingAnimator?.cancel()
    }

    companion object {

        /**
         * 跳转至搜索页面。
         */
        fun open(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (context is Activity) {
                // 使用 Activity 作为 Context
            } else {
                // 使用 Application 作为 Context
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }


}
