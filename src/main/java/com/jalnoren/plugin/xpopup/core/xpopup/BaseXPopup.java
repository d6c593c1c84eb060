/*
 * Adapts the BasePopup model to the XPopup library. createPopup builds a BaseXPopupView of the
 * chosen type, configures an XPopup.Builder from this object's fields and registers one
 * XPopupCallback that forwards every library event to an optional user callback. The library's
 * show and dismiss events call this class's onShow and onDismiss, which record the popup in
 * XPopupStackManager and notify any PopupCallBack. Flags such as cancelable are read when the
 * popup is built, and the setters also write through to the built view's popupInfo. _initPopup
 * wires tap-outside dismissal on the container, then hands the view to the subclass's initPopup.
 */
package com.jalnoren.plugin.xpopup.core.xpopup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoren.plugin.xpopup.R;
import com.jalnoren.plugin.xpopup.XPopupStackManager;
import com.jalnoren.plugin.xpopup.core.BasePopup;
import com.jalnoren.plugin.xpopup.core.OnPopupVisibilityListener;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.UIUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.blankj.utilcode.util.KeyboardUtils;

/**
 * 描述：全局弹框
 */
public abstract class BaseXPopup extends BasePopup<BaseXPopupView> {
    /**
     * These flags are read by getBuilder when the popup is first created; later changes must go
     * through the setters, which also update popupInfo.
     */
    protected boolean autoFocusEditText = false;
    protected boolean cancelable = true;//支持返回键关闭能力
    protected boolean canceledOnTouchOutside = true;//支持点击蒙层关闭的能力
    protected boolean isDestroyOnDismiss = false;//是否在消失后销毁弹框，默认关闭
    protected boolean isViewMode = true;//在页面而不是DecorView上面

    //弹框监听
    private OnPopupVisibilityListener onPopupVisibilityListener;
    /**
     * Null leaves the builder's default animation; the constructor presets it for FullScreen
     * popups.
     */
    private PopupAnimation popupAnimation;//全屏弹框默认是缩放动画
    private final XPopupType popupType;
    private boolean showShadow = true;
    /**
     * Optional user callback; each library event reaches it after this class's own handling.
     */
    private XPopupCallback xPopupCallback;

    /**
     * FullScreen is the default type, which also presets the animation.
     */
    public BaseXPopup(Context context) {
        this(context, XPopupType.FullScreen);
    }

    /**
     * Depth-first search for a RecyclerView, ScrollView or NestedScrollView at or below the given
     * view. Once a match is found, isExist stays true and the || short-circuit skips recursion
     * into the remaining children, though the loop still runs to the end.
     */
    private boolean existScrollableView(View view) {
        if (view instanceof RecyclerView || view instanceof ScrollView || view instanceof NestedScrollView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            boolean isExist = false;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isExist || existScrollableView(((ViewGroup) view).getChildAt(i))) {
                    isExist = true;
                }
            }
            return isExist;
        }
        return false;
    }

    /**
     * Called only from createPopup, so changes to the flags or the animation after the first show
     * never reach the library builder.
     */
    private XPopup.Builder getBuilder(Context context) {
        XPopup.Builder builder = new XPopup.Builder(context)
                .dismissOnTouchOutside(canceledOnTouchOutside)
                .dismissOnBackPressed(cancelable)
                .autoFocusEditText(autoFocusEditText)
                .isDestroyOnDismiss(isDestroyOnDismiss)
                .isViewMode(isViewMode)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        if (xPopupCallback != null) {
                            xPopupCallback.beforeDismiss(popupView);
                        }
                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {
                        // onBeforeShow runs before the user callback, so a subclass can prepare
                        // the view first.
                        onBeforeShow();
                        if (xPopupCallback != null) {
                            xPopupCallback.beforeShow(popupView);
                        }
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // The popup's own handler decides first: if it hides the keyboard and
                        // returns true, the user callback is not consulted for this press.
                        if (BaseXPopup.this.onBackPressed()) {
                            return true;
                        }
                        if (xPopupCallback != null) {
                            return xPopupCallback.onBackPressed(popupView);
                        }
                        return false;
                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {
                        if (xPopupCallback != null) {
                            xPopupCallback.onClickOutside(popupView);
                        }
                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {
                        if (xPopupCallback != null) {
                            xPopupCallback.onCreated(popupView);
                        }
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Runs PopupCallBack.onDismiss and then removes the key from
                        // XPopupStackManager, both before the user's callback.
                        BaseXPopup.this.onDismiss();
                        if (xPopupCallback != null) {
                            xPopupCallback.onDismiss(popupView);
                        }
                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {
                        if (xPopupCallback != null) {
                            xPopupCallback.onDrag(popupView, value, percent, upOrLeft);
                        }
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {
                        if (xPopupCallback != null) {
                            xPopupCallback.onKeyBoardStateChanged(popupView, height);
                        }
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        // Only adds the key to XPopupStackManager; the PopupCallBack onShow
                        // already ran in BasePopup.show.
                        BaseXPopup.this.onShow();
                        if (xPopupCallback != null) {
                            xPopupCallback.onShow(popupView);
                        }
                    }
                });
        // Applied only when set; otherwise the builder keeps its default.
        if (popupAnimation != null) {
            builder.popupAnimation(popupAnimation);
        }
        return builder;
    }

    /**
     * The wiring is set up only if canceledOnTouchOutside is true at this moment. The click
     * listener checks the flag again, so turning it off later still blocks dismissal, but turning
     * it on later adds no listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void _initPopup() {
        //如果支持点击蒙层关闭
        if (canceledOnTouchOutside) {
            FrameLayout frameLayout = null;
            // Only FullScreen and Bottom have a known container id; any other type leaves
            // frameLayout null and skips the wiring.
            switch (popupType) {
                case FullScreen:
                    frameLayout = getView(R.id.fullPopupContainer);
                    break;
                case Bottom:
                    frameLayout = getView(R.id.bottomPopupContainer);
                    break;
            }
            if (frameLayout != null) {
                // Expects the frame's first child to be a ViewGroup whose own first child is the
                // popup content.
                ViewGroup container = (ViewGroup) frameLayout.getChildAt(0);
                if (container != null) {
                    // A tap on the container outside the content dismisses the popup while
                    // canceledOnTouchOutside is still set.
                    container.setOnClickListener(view -> {
                        if (canceledOnTouchOutside) {
                            onTouchDismiss();
                        }
                    });

                    View innerPopupView = container.getChildAt(0);
                    if (innerPopupView != null) {
                        // A clickable content view consumes its taps, so taps on the content do
                        // not reach the container's dismiss listener.
                        innerPopupView.setClickable(true);//防止容器触摸穿透
                        // The touch forwarding is used only for Bottom popups without a scrollable
                        // descendant; returning false lets the content view still handle the same
                        // event.
                        if (popupType == XPopupType.Bottom && !existScrollableView(container)) {
                            //没有可滚动的View时，把触摸事件交给外层容器处理
                            FrameLayout finalFrameLayout = frameLayout;
                            innerPopupView.setOnTouchListener((v, event) -> {
                                finalFrameLayout.onTouchEvent(event);
                                return false;
                            });
                        }
                    }
                }
            }

        }

        // Subclass setup runs last, after the dismiss wiring, whether or not touch-outside is
        // enabled.
        initPopup(popupImp);
    }

    @Override
    public void dismiss() {
        if (getPopup() != null) {
            // onDismissAfter is passed as the runnable to dismissWith; before the popup exists
            // nothing happens and onDismissAfter is not called.
            getPopup().dismissWith(this::onDismissAfter);
        }
    }


    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public <T extends View> T getView(int id) {
        // Needs popupImp to exist, through show or createPopup, before any lookup; a null library
        // view returns null.
        BasePopupView popupView = popupImp.getView();
        if (popupView != null) {
            return (T) popupView.findViewById(id);
        }
        return null;
    }

    @Override
    public abstract void initPopup(BaseXPopupView basePopupView);

    @Override
    public boolean isShowShadow() {
        return showShadow;
    }

    @Override
    public boolean isShowing() {
        // Reports not showing while either the wrapper or the library view does not exist yet.
        BaseXPopupView xPopupView = getPopup();
        if (xPopupView == null) {
            return false;
        }
        BasePopupView basePopupView = xPopupView.getView();
        if (basePopupView == null) {
            return false;
        }
        return basePopupView.isShow();
    }

    /**
     * Uses the back press only to hide a visible soft keyboard; with no keyboard it returns false
     * and the press falls through to the user callback. Exceptions are printed and treated as not
     * handled.
     */
    protected boolean onBackPressed() {
        try {
            //先关闭键盘
            Activity activity = ActivityManager.getDefault().getCurAct();
            if (activity != null && KeyboardUtils.isSoftInputVisible(activity)) {
                KeyboardUtils.hideSoftInput(activity);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onBeforeShow() {

    }

    @Override
    public void onDismiss() {
        // Order: the PopupCallBack, such as a PopupChain moving to its next popup, runs before
        // this key leaves XPopupStackManager.
        super.onDismiss();
        XPopupStackManager.getInstance().onPopupDismiss(this);
    }

    protected void onDismissAfter() {

    }

    protected void onShow() {
        XPopupStackManager.getInstance().onPopupShow(this);
    }

    /**
     * Hook for taps on the container; overriding it lets a subclass react to the tap without
     * dismissing.
     */
    protected void onTouchDismiss() {
        dismiss();
    }


    @NonNull
    @Override
    public BaseXPopupView createPopup(Context context) {
        // Order matters: the builder is set from the fields, onPopupBuilder may change it, and
        // asCustom attaches the library view.
        BaseXPopupView baseXPopupView = new BaseXPopupView(context, this, popupType);
        //新建xPopup
        XPopup.Builder builder = getBuilder(context);
        onPopupBuilder(builder).asCustom(baseXPopupView.getView());
        // Read back from the built view so the fields match any change that onPopupBuilder made to
        // the builder.
        this.cancelable = baseXPopupView.getView().popupInfo.isDismissOnBackPressed;
        this.canceledOnTouchOutside = baseXPopupView.getView().popupInfo.isDismissOnTouchOutside;
        //主动通知新的PopupView
        baseXPopupView.setOnPopupVisibilityListener(visibility -> {
            if (onPopupVisibilityListener != null) {
                onPopupVisibilityListener.onVisibilityChanged(visibility);
            }
        });
        return baseXPopupView;
    }

    /**
     * 弹框Key
     */
    @NonNull
    public String popupKey() {
        // Uses toString, which by default includes the identity hash, so keys differ per instance
        // unless a subclass overrides toString.
        return this.toString();
    }


    public void setAutoFocusEditText(boolean autoFocusEditText) {
        this.autoFocusEditText = autoFocusEditText;
        // Before creation only the field changes and getBuilder picks it up; afterwards popupInfo
        // is also updated so the live popup follows.
        if (getPopup() != null && getPopup().getView() != null && getPopup().getView().popupInfo != null) {
            getPopup().getView().popupInfo.autoFocusEditText = autoFocusEditText;
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Same write-through as setAutoFocusEditText: the field before creation, the live
        // popupInfo as well afterwards.
        if (getPopup() != null && getPopup().getView() != null && getPopup().getView().popupInfo != null) {
            getPopup().getView().popupInfo.isDismissOnBackPressed = cancelable;
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        // Same write-through, and the container click listener from _initPopup rechecks this field
        // on every tap.
        if (getPopup() != null && getPopup().getView() != null && getPopup().getView().popupInfo != null) {
            getPopup().getView().popupInfo.isDismissOnTouchOutside = canceledOnTouchOutside;
        }
    }

    /**
     * 具体的弹框进行builder层面的调整
     */
    public XPopup.Builder onPopupBuilder(XPopup.Builder builder) {
        // The default returns the builder unchanged; whatever builder is returned is the one
        // asCustom runs on.
        return builder;
    }


    public void setOnPopupVisibilityListener(OnPopupVisibilityListener onPopupVisibilityListener) {
        this.onPopupVisibilityListener = onPopupVisibilityListener;
    }

    /**
     * Read only when the popup is created, so setting it after the first show has no effect.
     */
    public void setPopupAnimation(PopupAnimation popupAnimation) {
        this.popupAnimation = popupAnimation;
    }

    @Override
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        // Pushed to the wrapper when it exists; before creation only the field is set.
        if (popupImp != null) {
            popupImp.setShowShadow(showShadow);
        }
    }

    public void setXPopupCallback(XPopupCallback xPopupCallback) {
        this.xPopupCallback = xPopupCallback;
    }

    /**
     * 以弹框本身为参数的回调，转成 XPopup 回调
     */
    public void setXPopupCallback(com.jalnoren.plugin.xpopup.core.xpopup.interfaces.XPopupCallback callback) {
        // Adapts the plugin's own callback to the library's SimpleCallback, so only show and
        // dismiss reach it, with this popup as the argument. Null clears the callback, and either
        // overload replaces what the other set.
        this.xPopupCallback = callback == null ? null : new com.lxj.xpopup.interfaces.SimpleCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                callback.onShow(BaseXPopup.this);
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                callback.onDismiss(BaseXPopup.this);
            }
        };
    }

    @Override
    public boolean show() {
        // super.show creates the wrapper on first use and always returns true, so getPopup() is
        // non-null here.
        boolean showPopup = super.show();
        if (showPopup) {
            getPopup().show();
        }
        return showPopup;
    }

    public BaseXPopup(Context context, XPopupType popupType) {
        super(context);
        this.popupType = popupType;
        // Only FullScreen gets a preset animation; other types keep null until setPopupAnimation
        // is called.
        switch (popupType) {
            case FullScreen:
                //全屏弹框使用缩放动画，低内存时不使用弹框动画
                popupAnimation = UIUtil.needLimitMemoryUsage() ? PopupAnimation.NoAnimation : PopupAnimation.ScaleAlphaFromCenter;
                break;
            default:
                break;
        }
    }


}
