/*
 * Gives fragments a base that builds their ViewBinding layout once inside a persistent
 * FrameLayout, ties an MVP presenter to the fragment lifecycle, and switches the page between
 * loading, error and content states. onCreate inflates the binding into rootContainer, registers
 * the binding root with LoadSir through onBindViewAttachedRoot, then attaches the presenter, while
 * onCreateView only hands back that same container. The state methods act on the shared
 * loadService, which stays null until initLoadSir runs, so they do nothing if an override of
 * onBindViewAttachedRoot skips it.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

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
import com.jalnoren.base.activity.mvp.MvpViewUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.widgets.pagestate.ColorErrorCallback
import com.jalnoren.widgets.pagestate.CommonLoadingCallBack
import com.jalnoren.widgets.pagestate.PageStateInit
import com.ralbetec.android.mvp.BasePresenter
import com.ralbetec.android.mvp.ifs.IBaseView
import com.ralbetec.android.mvp.ifs.IFetchData
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadService
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadSir
import com.ralbetec.jalnoren.network.bean.ErrorEntity

abstract class BaseMvpFragment<VB : ViewBinding, V : IBaseView, P : BasePresenter<V>> : Fragment(), BaseView,
    IFetchData {
    protected lateinit var binding: VB
    protected val presenter: P by lazy {
        createPresenter()
    }
    /**
     * Null until initLoadSir registers binding.root, and set back to null in onDestroy, so every
     * use goes through a safe call.
     */
    private var loadService: LoadService<*>? = null

    /**
     * 作为loadSir的容器
     */
    private val rootContainer: ViewGroup by lazy {
        // Built once per fragment instance and returned on every onCreateView, so the inflated
        // binding outlives view recreation.
        FrameLayout(requireContext())
    }

    /**
     * 绑定视图，注意 ViewBinding 布局的inflater调用需在在该方法中
     */
    protected abstract fun createBinding(container: ViewGroup, savedInstanceState: Bundle?): VB

    /**
     * 创建Presenter对象
     */
    protected abstract fun createPresenter(): P

    /**
     * 创建BaseView接口对象
     */
    protected abstract fun createView(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check stops a second inflation when binding is already set on this instance.
        if (!this::binding.isInitialized) {
            binding = createBinding(rootContainer, savedInstanceState)
            rootContainer.addView(binding.root)
            onBindViewAttachedRoot()
        }
        // This first access creates the presenter lazily, and it is observed before the view is
        // attached.
        lifecycle.addObserver(presenter)
        // Paired with detachView in onDestroy.
        presenter.attachView(createView())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //当前父容器已经有子view了，需要先进行移除,否则报错：
        // The specified child already has a parent. You must call removeView() on the child's parent first.
        if (rootContainer.parent != null) {
            val oldParent = rootContainer.parent as ViewGroup
            oldParent.removeView(rootContainer)
        }
        // The fragment's view is always this container, never binding.root itself.
        return rootContainer
    }


    /**
     * 在该方法中更新ViewBinding 布局
     */
    protected open fun onBindViewAttachedRoot() {
        initLoadSir(binding.root)
    }

    override fun loadData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(presenter)
        presenter.detachView()
        loadService?.let {
            // Removing the load layout's children drops the wrapped binding views along with the
            // service.
            it.loadLayout?.removeAllViews()
            loadService = null
        }
    }

    /**
     * 初始化 loadsir
     */
    protected fun initLoadSir(view: View) {
        PageStateInit.getInstance().init()
        // The null listener sets no reload callback here, so retrying comes only from the button
        // wired in showErrorView.
        loadService = LoadSir.getDefault().register(view, null)
    }

    /**
     * 显示加载框
     */
    override fun showLoadingDialog(msg: String?) {
        MvpViewUtils.showLoadingDialog(this, msg)
    }

    /**
     * 隐藏加载框
     */
    override fun hideLoadingDialog() {
        MvpViewUtils.hideLoading(this)
    }

    /**
     * 显示空数据页面，建议传自定义的空数据
     */
    override fun showEmptyView(type: Int, message: String?) {
        MvpViewUtils.showEmptyViewWithMessage(this, type, message)
    }

    /**
     * 显示页面的错误
     */
    override fun showErr(entity: ErrorEntity?) {
        MvpViewUtils.showErr(this, entity)
    }

    override fun showEmptyView(type: Int) {
        MvpViewUtils.showEmptyView(this, type)
    }

    /**
     * 显示页面正常内容布局
     */
    override fun showContentView() {
        loadService?.showSuccess()
    }

    /**
     * 显示页面加载中
     */
    override fun showLoadingView() {
        loadService?.showCallback(CommonLoadingCallBack::class.java)
    }

    /**
     * 显示页面错误
     */
    override fun showErrorView() {
        showErrorView(null)
    }

    override fun showErrorView(message: String?) {
        // The ColorErrorCallback view is customized before it is shown: an empty message falls
        // back to the data-error string, and no connection replaces any message with the
        // network-error string, so "Timeout" while offline shows mvp_net_error.
        loadService?.setCallBack(ColorErrorCallback::class.java
        ) { context, view ->
            val retryTv = view.findViewById<TextView>(R.id.net_err_info)
            retryTv?.run {
                text = if (TextUtils.isEmpty(message)) getString(R.string.mvp_loadservice_data_error)
                else message
                if (!KidsNetUtil.isConnect()) {
                    setText(R.string.mvp_net_error)
                }
            }
            view.findViewById<View>(R.id.net_try_again)?.run {
                // loadData is empty in this class, so the retry button does nothing unless a
                // subclass overrides it.
                setOnClickListener { loadData() }
            }
        }
        loadService?.showCallback(ColorErrorCallback::class.java)
    }
}
