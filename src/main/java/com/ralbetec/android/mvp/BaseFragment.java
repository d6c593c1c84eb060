/*
 * Base MVP fragment that builds its view once and reuses it, attaches a presenter, and shows
 * loading, error, empty or content states around that view. The lifecycle sets the order: onAttach
 * caches the host activity, onCreate builds the DialogFactory and restores its dialog listener,
 * and the first onCreateView runs initialize to inflate, bind, create the presenter and set up the
 * state view. By default the first loadData waits until the fragment is both initialized and
 * visible, with setUserVisibleHint supplying visibility. The dialog listener key is saved with the
 * instance state so it can be restored.
 */
package com.ralbetec.android.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalnoren.base.activity.mvp.BaseMvpActivity;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.mvp.ifs.IBaseView;
import com.ralbetec.android.mvp.ifs.IFetchData;
import com.ralbetec.android.mvp.ifs.IPresenter;
import com.ralbetec.android.mvp.pageload.dialog.BaseDialogFragment;
import com.ralbetec.android.mvp.pageload.dialog.DialogFactory;
import com.ralbetec.android.mvp.pageload.state.CommonState;
import com.ralbetec.android.util.ToastUtil;
import com.ralbetec.jalnoren.network.bean.ErrorEntity;

/**
 * MVP::fragment 基类
 */
public abstract class BaseFragment<P extends IPresenter<V>, V extends IBaseView>
        extends Fragment implements IBaseView, IFetchData {
    public static final String TAG = "BaseFragment";
    protected BaseMvpActivity mActivity;
    protected View rootView;
    protected LayoutInflater mInflater;
    protected CommonState mStateView;
    protected DialogFactory mDialogFactory;
    /**
     * 是否可见 防止页面初始化的时候的数据请求
     */
    protected boolean mIsVisible;
    /**
     * 标志位 标志已经初始化完成（rootView是否存在
     */
    protected boolean mIsPrepare;
    protected P mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseMvpActivity, or this cast throws ClassCastException.
        mActivity = (BaseMvpActivity) getActivity();
    }

    /**
     * 子类实现的此方法上应调用super.onCreate(savedInstanceState)
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is passed in so the dialog listener from before a recreation can be
        // restored.
        mDialogFactory = new DialogFactory(getChildFragmentManager(), savedInstanceState);
        mDialogFactory.restoreDialogListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        L.e(TAG, "BaseFragment onCreateView rootView=" + rootView);
        // rootView is kept after onDestroyView, so a recreated view reuses it and only the data
        // binding is redone.
        if (rootView == null) {
            initialize(inflater, container, savedInstanceState);
        } else {
            //rootView 已存在时重新进行 DataBinding
            initDataBinding();
        }
        // Without a loading layout id, the state wrapper's layout is returned, so the state views
        // cover the whole content.
        if (setLoadingLayoutId() <= 0) {
            rootView = mStateView.getLoadLayout();
        }

        // A reused rootView may still belong to its old container, and Android refuses to add a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化
     */
    protected void initialize(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        L.e(TAG, "BaseFragment initialize rootView");
        this.mInflater = inflater;
        // attachToRoot is false, so container only supplies layout params, and the fragment
        // manager adds the view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        //内容布局view 与 dataBinding 绑定
        initDataBinding();
        // The presenter observes the lifecycle before attachView, so it receives lifecycle events
        // from the start.
        mPresenter = initPresenter();
        if (null != mPresenter) {
            getLifecycle().addObserver(mPresenter);
            mPresenter.attachView((V) this);
        }
        //内容布局view 初始化
        initView(rootView, savedInstanceState);
        //绑定操作
        bindEventListener();
        // State switching covers the child with the loading id if one exists, and otherwise falls
        // back to the whole root.
        if (setLoadingLayoutId() > 0) {
            View inflateView = rootView.findViewById(setLoadingLayoutId());
            if (inflateView != null) {
                mStateView = new CommonState(inflateView);
            } else {
                mStateView = new CommonState(rootView);
            }
        } else {
            mStateView = new CommonState(rootView);
        }
        //可视化部分
        if (isLazyLoad()) {
            // A fragment that is not yet visible gets no load here; loading waits until
            // setUserVisibleHint(true) calls onLazyLoad.
            mIsPrepare = true;
            mIsVisible = getUserVisibleHint();
            onLazyLoad();
        } else {
            loadData();
        }
    }

    /**
     * dataBinding与layout绑定
     */
    protected abstract void initDataBinding();

    /**
     * presenter初始化
     */
    protected abstract P initPresenter();

    /**
     * 设置加载页面的layout,默认不需要赋值
     */
    protected int setLoadingLayoutId() {
        return 0;
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    private void onLazyLoad() {
        // Both flags must be true, and clearing mIsPrepare makes the load happen at most once. For
        // example, with the hint false at init nothing loads. A later setUserVisibleHint(true)
        // then loads, and further true hints do nothing. A hint of true that arrives before
        // initialize finds mIsPrepare false, and initialize then reads it and loads.
        if (mIsVisible & mIsPrepare) {
            mIsPrepare = false;
            loadData();
        }
    }

    /**
     * 是否需要延迟加载 只加载一次 默认需要
     */
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见时调用
     */
    protected void onVisible() {
        onLazyLoad();
    }

    /**
     * 不可见时调用
     */
    protected void onInvisible() {

    }

    /**
     * 各种findViewById Init 操作
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * 需要view初始化完成后才能初始化的数据（比如通过getLayoutParams）在此方法操作
     */
    protected void bindEventListener() {

    }

    /**
     * 加载数据
     */
    @Override
    public abstract void loadData();

    protected BaseMvpActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void showErr(ErrorEntity error) {
        ToastUtil.showShortToast(mActivity, error.errMsg);
    }

    @Override
    public void showErrorView(String errorMsg) {
        // mStateView exists only after initialize, so state calls made before the view is created
        // are ignored.
        if (mStateView != null)
            mStateView.showErrorView(this);
    }

    @Override
    public void showLoadingView() {
        if (mStateView != null)
            mStateView.showLoadingView();
    }

    @Override
    public void showContentView() {
        if (mStateView != null)
            mStateView.showContentView();
    }

    @Override
    public void showErrorView() {
        if (mStateView != null)
            mStateView.showErrorView(this);
    }

    @Override
    public void showEmptyView(int customLayoutResId) {
        if (mStateView != null)
            mStateView.showEmptyView(this, customLayoutResId);
    }

    @Override
    public void showLoadingDialog(String message) {
        // mDialogFactory is created in onCreate, so dialog calls made earlier are ignored.
        if (mDialogFactory != null) {
            mDialogFactory.showProgressDialog(message, true);
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mDialogFactory != null) {
            mDialogFactory.dismissProgressDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDialogFactory != null) {
            // Stores the listener key so the DialogFactory built in the next onCreate can restore
            // the listener.
            mDialogFactory.mListenerHolder.saveDialogListenerKey(outState);
        }
    }

    /**
     * 清空dialog 回调，防止内存泄漏
     */
    public void clearDialogListener() {
        if (mDialogFactory != null) {
            mDialogFactory.mListenerHolder.setDialogListener(null);
        }
    }

    /**
     * 拿到dialog 回调
     */
    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        if (mDialogFactory != null) {
            return mDialogFactory.mListenerHolder.getDialogListener();
        }
        return null;
    }

    /**
     * dataBinding解除绑定
     */
    protected abstract void unDataBinding();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released while rootView is kept, which is why a later onCreateView calls
        // initDataBinding again.
        unDataBinding();
    }

}
