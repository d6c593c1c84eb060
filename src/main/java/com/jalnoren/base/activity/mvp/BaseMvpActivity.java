/*
 * Base activity that wires an MVP presenter and a LoadSir page-state service into the activity
 * lifecycle. onCreate builds the presenter through initPresenter, registers it as a lifecycle
 * observer and attaches this view. Then, if getLayoutId is nonzero, it sets the layout and runs
 * initData, initView, initLoadService and init in that order. The show methods either switch
 * loadService between its loading, success and error layouts or delegate dialog, empty and error
 * calls to MvpViewUtils. onDestroy detaches the presenter and empties the load layout, and
 * isActivityPause is true between onPause and onResume.
 */
package com.jalnoren.base.activity.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.jalnoren.R;
import com.jalnoren.base.activity.BaseActivity;
import com.jalnoren.widgets.pagestate.ColorErrorCallback;
import com.jalnoren.widgets.pagestate.CommonLoadingCallBack;
import com.jalnoren.widgets.pagestate.PageStateInit;
import com.ralbetec.android.mvp.ifs.IFetchData;
import com.ralbetec.android.mvp.ifs.IPresenter;
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadService;
import com.ralbetec.android.mvp.pageload.state.loadsir.core.LoadSir;
import com.ralbetec.android.util.NetworkUtils;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;

import timber.log.Timber;

/**
 * Description：MVPActivity基类
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements BaseView, IFetchData {
    /**
     * 具体的逻辑实现类
     */
    protected P mPresenter;
    /**
     * 页面加载动画
     */
    protected LoadService loadService;
    /**
     * 当前activity是否处于暂停状态
     */
    protected boolean isActivityPause = false;

    @Override
    public void hideLoadingDialog() {
        MvpViewUtils.hideLoading(this);
    }

    /**
     * PageStateInit's init runs on every call before registering. A container ID of 0 wraps the
     * whole activity; any other ID is looked up in the layout that onCreate has already set, and
     * only that view is wrapped.
     */
    protected void initLoadService() {
        PageStateInit.getInstance().init();
        int containerID = getLoadServiceContainerID();
        if (containerID == 0) {
            loadService = LoadSir.getDefault().register(this, null);
        } else {
            loadService = LoadSir.getDefault().register(findViewById(containerID), null);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            getLifecycle().addObserver(mPresenter); // 注册生命周期的回调
            mPresenter.attachView(this);
        }

        // A zero layout ID returns here, so initData, initView, initLoadService and init are all
        // skipped and loadService stays null. The show methods that use it then do nothing or only
        // log.
        int layoutRes = getLayoutId();
        if (layoutRes == 0) {
            return;
        }
        setContentView(layoutRes);
        initData();
        initView();
        // This runs after setContentView and initView, so the ID from getLoadServiceContainerID
        // resolves against the inflated layout.
        initLoadService();
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
        mPresenter = null;
        // Emptying the load layout and nulling loadService releases the page-state views; later
        // show calls then hit their null checks and do nothing.
        if (loadService != null && loadService.getLoadLayout() != null) {
            loadService.getLoadLayout().removeAllViews();
            loadService = null;
        }
    }

    /**
     * 当前Activity退出时会触发回调
     */
    protected void onActivityDestroy() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
        // onActivityDestroy fires from onPause only when the activity is finishing, so it runs
        // ahead of onDestroy and never on a plain pause.
        if (isFinishing()) {
            onActivityDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
    }

    protected void initData() {
    }

    protected abstract void initView();

    @Override
    public abstract void loadData();

    @Override
    public void showContentView() {
        if (this.loadService != null) {
            this.loadService.showSuccess();
        }
    }

    @Override
    public void showEmptyView(int emptyResId) {
        MvpViewUtils.showEmptyView(this, emptyResId);
    }

    @Override
    public void showErr(ErrorEntity errorEntity) {
        MvpViewUtils.showErr(this, errorEntity);
    }

    @Override
    public void showErrorView() {
        MvpViewUtils.showErrorView(this);
    }

    @Override
    public void showLoadingDialog(String msg) {
        MvpViewUtils.showLoadingDialog(this, msg);
    }

    @Override
    public void showLoadingView() {
        if (this.loadService != null) {
            this.loadService.showCallback(CommonLoadingCallBack.class);
        }
    }

    @Override
    public void showEmptyView(int emptyResId, String tip) {
        MvpViewUtils.showEmptyViewWithMessage(this, emptyResId, tip);
    }

    @Override
    public void showErrorView(String message) {
        // With no registered LoadService, for example when getLayoutId returned 0, the message is
        // only logged.
        if (this.loadService == null) {
            Timber.e("当前页面未启用页面管理框架");
            return;
        }
        // The callback fills the error layout each time it is shown. A null or empty message falls
        // back to the generic data-error string, and when NetworkUtils reports no connection the
        // network-error string replaces either text. The retry view calls loadData again.
        this.loadService.setCallBack(ColorErrorCallback.class, (context, view) -> {
            final TextView errMsgTv = view.findViewById(R.id.net_err_info);
            if (errMsgTv != null) {
                String errMsg = TextUtils.isEmpty(message) ? getString(R.string.mvp_loadservice_data_error) : message;
                errMsgTv.setText(errMsg);
                if (!NetworkUtils.isConnected(this)) {
                    errMsgTv.setText(R.string.mvp_net_error);
                }
            }
            View retryLayout = view.findViewById(R.id.net_try_again);
            if (retryLayout != null) {
                retryLayout.setOnClickListener(v -> loadData());
            }
        });
        this.loadService.showCallback(ColorErrorCallback.class);
    }

    /**
     * 初始化布局
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 初始化逻辑对象
     */
    protected abstract P initPresenter();

    /**
     * 初始化布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 设置LoadService需要作用于的布局，默认为当前页面
     */
    @IdRes
    protected int getLoadServiceContainerID() {
        // Zero means no container, so initLoadService registers the whole activity.
        return 0;
    }
}
