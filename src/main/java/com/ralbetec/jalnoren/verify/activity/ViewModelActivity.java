/*
 * Base for verify pages that own an AndroidViewModel. The view model class is found from the
 * subclass's generic type argument rather than passed in. deliverResult is static, so pages
 * outside this hierarchy can hand back results the same way.
 */
package com.ralbetec.jalnoren.verify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.jalnoren.service.api.verify.bean.VerifyParams;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.jalnoren.verify.IVerifyCallback;
import com.ralbetec.jalnoren.verify.result.ResultManager;
import com.ralbetec.jalnoren.verify.utils.AutoLayoutBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 验证页基类：读取 VerifyParams，按参数设置方向，创建 ViewModel，并把验证结果交回调用方
 * （参数带 IVerifyCallback 时经 Binder 回调，否则经 ResultManager）。
 * 子类调用顺序：handleIntent → getLayout → initialize → initObserve → initData。
 */
public abstract class ViewModelActivity<VM extends AndroidViewModel> extends AppCompatActivity {

    protected VM viewModel;
    protected VerifyParams verifyParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run first, since the orientation setup below reads verifyParams.
        handleIntent();
        if (!verifyParams.closeRotate) {
            AutoLayoutBuilder.get().setUp(this, verifyParams.isVertical(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // The view model is kept in this activity's store, so an instance of the same class
        // already held there is returned instead of a new one.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(getViewModelClass());
        initialize();
        initObserve();
        initData();
    }

    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        // Walks up the superclass chain to the first parameterized supertype and takes its first
        // type argument: for Page extends ViewModelActivity<PageVM> that is PageVM, and a subclass
        // of Page skips past Page to the same type.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    @LayoutRes
    protected abstract int getLayout();

    protected void handleIntent() {
        verifyParams = VerifyParams.parse(getIntent());
    }

    protected void initialize() {
    }

    protected void initData() {
    }

    protected void initObserve() {
    }

    /**
     * 把验证结果交回调用方
     *
     * @param result 1 通过，0 失败
     */
    protected void verifyResult(int requestCode, int result, Intent data) {
        deliverResult(verifyParams, requestCode, result, data);
    }

    public static void deliverResult(VerifyParams params, int requestCode, int result, Intent data) {
        KidsLogUtil.d(KidsLogTag.ParentVerify, "验证结果 requestCode = %s, result = %s", requestCode, result);
        Runnable deliver = () -> {
            // asInterface returns null when the params carry no binder, which selects
            // ResultManager; a RemoteException from the other process is logged, not rethrown.
            IVerifyCallback callback = IVerifyCallback.Stub.asInterface(params.verifyCallback);
            if (callback != null) {
                try {
                    callback.onVerifyResult(requestCode, result, data);
                } catch (RemoteException e) {
                    KidsLogUtil.printStackTrace(e);
                }
            } else {
                ResultManager.get().onResult(requestCode, result, data);
            }
        };
        // A positive delay posts the delivery to the main thread that many milliseconds later,
        // such as 300 for 0.3 s; zero or less delivers at once on the calling thread.
        if (params.delayCallbackMills > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(deliver, params.delayCallbackMills);
        } else {
            deliver.run();
        }
    }
}
