/*
 * Shows a direct-sold interstitial built from the first data entry of the ad unit. load parses
 * that entry's JSON into a bean held in loadedBean. show moves the bean to shownBean, attaches a
 * full-size FrameLayout to the activity content area and lets the parameter's render view draw
 * into it. Render-view events drive the show, click and close callbacks, and removeBox is the
 * teardown shared by show, close, render failure and destroy.
 */
package com.ralbetec.jalnoren.ad.own.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.OwnCallbackInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 直客插屏：素材来自单元的第一条 AdOwnData（selfConfigValue 为 JSON：picType、imgUrl、title、desc、
 * invokeTypeCode、url），展示时把参数里的渲染视图铺满当前 Activity 的内容区；点击先过家长验证再打开落地页
 */
public class OwnInterstitialHelper extends BaseInterstitialHelper {

    /**
     * Set by a successful load and cleared by show or destroy; isLoaded depends only on this
     * field.
     */
    private AdNativeBean loadedBean;
    private AdNativeBean shownBean;
    /**
     * Non-null while an ad is on screen; close uses this to decide whether to report closing.
     */
    private ViewGroup box;
    private BaseNativeView renderView;

    public OwnInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        // Cleared first, so a failed reload leaves isLoaded false instead of reporting an earlier
        // ad.
        loadedBean = null;
        // Only the first entry is used; a missing unit or an empty list leaves data null.
        AdPlacement.AdUnit.AdOwnData data = getAdUnit() == null || getAdUnit().getAdOwnDataList().isEmpty()
                ? null : getAdUnit().getAdOwnDataList().get(0);
        if (data == null || TextUtils.isEmpty(data.getSelfConfigValue())) {
            // Fails before onRequest is reported, so a unit without usable data emits no request
            // callback.
            callbackRequestFail(param, listener, 50005, "no own ad data");
            return;
        }
        callbackRequest(param, listener);
        JSONObject config;
        try {
            config = new JSONObject(data.getSelfConfigValue());
        } catch (Exception e) {
            callbackRequestFail(param, listener, 50005, "bad own ad data " + e.getMessage());
            return;
        }
        AdNativeContentBean content = new AdNativeContentBean();
        content.setOwnPicType(config.optInt("picType"));
        content.setTitle(config.optString("title"));
        content.setDesc(config.optString("desc"));
        content.setInvokeTypeCode(config.optString("invokeTypeCode", null));
        // The image list is set only for a non-empty imgUrl, so a config without an image leaves
        // the list untouched.
        if (!TextUtils.isEmpty(config.optString("imgUrl"))) {
            content.setImgList(Collections.singletonList(config.optString("imgUrl")));
        }
        // The raw data stays on the content so that openLanding can re-read the url from
        // selfConfigValue at click time.
        content.setObject(data);
        loadedBean = new AdNativeBean(AdProviderType.OWN, content);
        callbackInterstitialLoad(param, listener, Collections.singletonList(loadedBean));
    }

    @Override
    public boolean isLoaded() {
        return loadedBean != null;
    }

    @Override
    public boolean show(Activity activity, AdNativeBean bean) {
        // A true result means the limit check refused this show, so nothing is added to the
        // screen.
        if (checkShowLimit(activity, mParam, mListener, loadedBean)) {
            return false;
        }
        renderView = mParam.getDefaultBaseNativeView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a render view in the parameters or a content view in the activity, this is
        // reported as render failure 50004 and the ad stays loaded.
        if (renderView == null || content == null) {
            callbackRenderFail(mParam, mListener, 50004, CoreErrorCode.getErrorMessage(50004, "no render view"), loadedBean);
            return false;
        }
        // 展示后即不再算已加载
        shownBean = loadedBean;
        loadedBean = null;
        // Any earlier display is torn down before a new box is attached, so at most one box from
        // this helper sits in the content view.
        removeBox();
        box = new FrameLayout(activity);
        content.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        renderView.showNative(mParam, shownBean, box, new IBaseNativeViewListener() {
            @Override
            public void onAdRenderFail(int code, String message) {
                removeBox();
                callbackRenderFail(mParam, mListener, code, message, shownBean);
            }

            @Override
            public void onAdClose() {
                close(activity, false);
            }

            @Override
            public void onEventCallBack(int event) {
                // Only event 1 triggers the show callback; other event codes are ignored.
                if (event == 1) {
                    runWhenShowNotInvokedCallback(() -> callbackInterstitialShow(mParam, mListener, shownBean));
                }
            }

            @Override
            public void onAdClick() {
                // The click is reported before the parent check, so it is reported even when the
                // check is cancelled.
                callbackInterstitialClick(mParam, mListener);
                openLanding(shownBean);
            }
        });
        return true;
    }

    /**
     * 落地页：先由应用做家长验证，通过后打开网页
     */
    private void openLanding(AdNativeBean bean) {
        AdConfig.IApiClickCallBack api = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
        Object data = bean == null || bean.getContent() == null ? null : bean.getContent().getObject();
        // Returns quietly when the app registered no click callback or the bean carries no
        // direct-sold data.
        if (api == null || !(data instanceof AdPlacement.AdUnit.AdOwnData)) {
            return;
        }
        JSONObject config;
        try {
            config = new JSONObject(((AdPlacement.AdUnit.AdOwnData) data).getSelfConfigValue());
        } catch (Exception e) {
            return;
        }
        String url = config.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        api.showParentCheck(0, 0, new AdConfig.IDialogCallBack() {
            @Override
            public void onConfirm(boolean remember) {
                api.toWebView(new OwnCallbackInfo(config.optString("title"), url, false, true));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void close(Context context, boolean fromDestroy) {
        // Read before removeBox nulls the field; a second close then finds no box and reports
        // nothing.
        boolean showing = box != null;
        removeBox();
        if (showing && mListener != null) {
            runWhenCloseNotInvokedCallback(() -> callbackInterstitialClose(mParam, mListener));
        }
    }

    private void removeBox() {
        if (renderView != null) {
            renderView.destroyNative();
        }
        if (box != null && box.getParent() instanceof ViewGroup) {
            ((ViewGroup) box.getParent()).removeView(box);
        }
        box = null;
    }

    @Override
    protected void destroyAd() {
        removeBox();
        loadedBean = null;
    }
}
