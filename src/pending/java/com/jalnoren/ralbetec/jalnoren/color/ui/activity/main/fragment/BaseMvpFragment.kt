/*
 * Base for MVP fragments that wraps one ViewBinding in a lazily built FrameLayout and reuses that
 * container whenever the view is recreated. A LoadSir LoadService registered on the binding root
 * switches the page between loading, error and content states. onCreate builds the binding once,
 * then adds the lazily created presenter as a lifecycle observer and attaches the view from
 * createView, and onDestroy undoes both. The error page's retry button calls loadData, which is
 * empty here.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.jalnoren.R
import com.jalnoren.base.activity.mvp.BaseView
import com.jalnoren.utils.NetworkStateUtils
import com.jalnoren.widgets.pagestate.ColorListener
import com.jalnoren.widgets.pagestate.ColoringRenderer
import com.jalnoren.widgets.pagestate.PageStateManager
import com.ralbetec.android.mvp.BasePresenter
import com.ralbetec.android.mvp.ifs.IBaseView
import com.ralbetec.android.mvp.ifs.IFetchData
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadService
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadSir
import errors.ErrorInfo

abstract class BaseMvpFragment<VB : ViewBinding, V : IBaseView, P : BasePresenter<V>> :
    Fragment(), BaseView, IFetchData {

    protected lateinit var binding: VB

    /**
     * requireContext throws before the fragment is attached, so the first read of containerLayout
     * happens in onCreate.
     */
    private val containerLazy = lazy {
        FrameLayout(requireContext())
    }

    private val presenterLazy = lazy {
        createPresenter()
    }

    /**
     * Stays null until setupContentView calls registerLoadService and again after onDestroy, so
     * every state method calls it through ?. and does nothing then.
     */
    private var loadService: LoadService<*>? = null

    protected fun registerLoadService(view: View) {
        PageStateManager.getInstance().initialize()
        loadService = LoadSir.getDefault().register(view, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!this::binding.isInitialized) {
            binding = createBinding(containerLayout, savedInstanceState)
            containerLayout.addView(binding.root)
            setupContentView()
        }
        // This is the first access to presenter, so createPresenter runs here, and the same
        // instance is removed in onDestroy.
        lifecycle.addObserver(presenter)
        presenter.attachView(createView())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The kept container may still sit in the previous parent, and adding it to a new parent
        // while attached would throw.
        if (containerLayout.parent != null) {
            (containerLayout.parent as ViewGroup).removeView(containerLayout)
        }
        return containerLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(presenter)
        presenter.run { detachView() }
        // Emptying the load layout and clearing the field makes any later state call a no-op.
        loadService?.apply {
            loadLayout?.removeAllViews()
            loadService = null
        }
    }

    /**
     * 显示网络错误提示
     */
    override fun showErrorView() {
        showErrorView(null)
    }

    override fun showErrorView(msg: String?) {
        // The text is msg, or the default data-error string when msg is null or empty. The
        // network-error string then replaces it when no network is available, so offline with msg
        // "Timeout" shows the network message.
        loadService?.setCallBack(ColorListener::class.java) { context: Context?, view: View? ->
            view?.findViewById<TextView>(R.id.net_err_info)?.apply {
                text = if (TextUtils.isEmpty(msg)) {
                    getString(R.string.mvp_loadservice_data_error)
                } else {
                    msg
                }
                if (!NetworkStateUtils.isNetworkAvailable()) {
                    setText(R.string.mvp_net_error)
                }
            }
            view?.findViewById<View>(R.id.net_try_again)?.apply {
                setOnClickListener {
                    onRetryClick(this@BaseMvpFragment, view)
                }
            }
        }
        // setCallBack prepares the error view above before this makes it visible.
        loadService?.showCallback(ColorListener::class.java)
    }


    protected abstract fun createPresenter(): P

    protected abstract fun createView(): V


    protected abstract fun createBinding(container: ViewGroup, savedInstanceState: Bundle?): VB


    override fun loadData() {}


    private val containerLayout: ViewGroup get() = containerLazy.value

    protected val presenter: P get() = presenterLazy.value

    /**
     * 初始化contentView与事件绑定
     */
    protected open fun setupContentView() {
        registerLoadService(binding.root)
    }

    /**
     * 加载等待框
     */
    override fun showLoadingDialog(msg: String?) {
        super<BaseView>.showLoadingDialog(msg)
    }

    /**
     * 隐藏等待框
     */
    override fun hideLoadingDialog() {
        super<BaseView>.hideLoadingDialog()
    }

    /**
     * 显示loadingView
     */
    override fun showLoadingView() {
        loadService?.showCallback(ColoringRenderer::class.java)
    }

    /**
     * 显示空页面
     */
    override fun showEmptyView(code: Int) {
        super<BaseView>.showEmptyView(code)
    }

    override fun showError(code: Int, msg: String?) {
        super<BaseView>.showError(code, msg)
    }

    override fun showErr(err: ErrorInfo) {
        super<BaseView>.showErr(err)
    }

    override fun showContentView() {
        loadService?.showSuccess()
    }



    companion object {

        /**
         * Takes the fragment explicitly, so the retry listener reloads through that fragment's
         * loadData override.
         */
        private fun onRetryClick(
            fragment: BaseMvpFragment<*, *, *>,
            view: View?
        ) {
            fragment.loadData()
        }
    }


}
