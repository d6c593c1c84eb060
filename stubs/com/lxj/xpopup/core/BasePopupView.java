// Stand-in for XPopup 2.x (com.lxj.xpopup.core.BasePopupView): a full-window FrameLayout added over
// the activity's content (android.R.id.content in view mode, else the decor view). On the first
// show the impl layout (getImplLayoutId) is inflated into a container that is this view's only
// child; then initPopupContent/onCreate and the callbacks run in order:
// onCreated -> beforeShow -> (attach, show animation) -> onShow; dismiss: beforeDismiss ->
// (dismiss animation) -> detach -> onDismiss -> dismissWith runnable.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupStatus;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.util.KeyboardUtils;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    protected PopupAnimator popupContentAnimator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isCreated;
    private Runnable dismissWithRunnable;
    private final Runnable afterShow = this::doAfterShow;
    private final Runnable afterDismiss = this::doAfterDismiss;
    private final Runnable delayDismissTask = this::dismiss;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** The layout inflated into the popup's container; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the container that holds the impl layout. Subclasses choose size, gravity and id. */
    protected FrameLayout createPopupContainer() {
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return container;
    }

    /** Container id from the app's resources (the project's R declares the popup container ids). */
    protected int resolveId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }

    /** The container holding the impl layout. */
    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The root of the inflated impl layout. */
    public View getPopupImplView() {
        View content = getPopupContentView();
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0) : null;
    }

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public int getAnimationDuration() {
        return XPopup.getAnimationDuration();
    }

    protected PopupAnimator genAnimatorByPopupType() {
        PopupAnimation animation = popupInfo != null && popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        View target = getPopupContentView();
        if (animation == null || animation == PopupAnimation.NoAnimation || target == null) {
            return null;
        }
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            return new ScaleAlphaAnimator(target, getAnimationDuration(), animation);
        }
        return new TranslateAnimator(target, getAnimationDuration(), animation);
    }

    /**
     * The library also reports soft-keyboard height changes through onKeyBoardStateChanged and
     * drag progress through onDrag; this stub never calls either.
     */
    private XPopupCallback callback() {
        return popupInfo == null ? null : popupInfo.xPopupCallback;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public BasePopupView show() {
        if (popupStatus == PopupStatus.Showing || popupStatus == PopupStatus.Show) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        handler.removeCallbacks(afterDismiss);
        if (!isCreated) {
            isCreated = true;
            FrameLayout container = createPopupContainer();
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
            }
            addView(container);
            initPopupContent();
            onCreate();
            if (callback() != null) callback().onCreated(this);
        }
        if (callback() != null) callback().beforeShow(this);
        popupStatus = PopupStatus.Showing;
        ViewGroup parent = popupInfo.isViewMode ? activity.findViewById(android.R.id.content) : (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != parent) {
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The shadow colour is set at once here, while the library fades the shadow in on show and
        // out on dismiss with its own animator over the animation duration.
        setBackgroundColor(popupInfo.hasShadowBg ? XPopup.getShadowBgColor() : Color.TRANSPARENT);
        post(() -> {
            popupContentAnimator = genAnimatorByPopupType();
            if (popupContentAnimator != null) {
                popupContentAnimator.initAnimator();
                popupContentAnimator.animateShow();
            }
            handler.postDelayed(afterShow, popupContentAnimator == null ? 0 : getAnimationDuration());
        });
        return this;
    }

    private void doAfterShow() {
        if (popupStatus != PopupStatus.Showing) return;
        popupStatus = PopupStatus.Show;
        requestFocus();
        onShow();
        if (callback() != null) callback().onShow(this);
        if (popupInfo.autoFocusEditText) {
            EditText editText = findEditText(this);
            if (editText != null) KeyboardUtils.showSoftInput(editText);
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void dismiss() {
        handler.removeCallbacks(delayDismissTask);
        if (popupStatus == PopupStatus.Dismissing || popupStatus == PopupStatus.Dismiss) {
            return;
        }
        handler.removeCallbacks(afterShow);
        popupStatus = PopupStatus.Dismissing;
        if (callback() != null) callback().beforeDismiss(this);
        KeyboardUtils.hideSoftInput(this);
        if (popupContentAnimator != null) {
            popupContentAnimator.animateDismiss();
        }
        handler.postDelayed(afterDismiss, popupContentAnimator == null ? 0 : getAnimationDuration());
    }

    /** Dismisses, then runs the runnable once the popup is gone. */
    public void dismissWith(Runnable runnable) {
        dismissWithRunnable = runnable;
        dismiss();
    }

    public void delayDismiss(long delay) {
        handler.removeCallbacks(delayDismissTask);
        handler.postDelayed(delayDismissTask, Math.max(0, delay));
    }

    private void doAfterDismiss() {
        // The status is Dismiss before the view leaves the window, so detach handlers see it.
        popupStatus = PopupStatus.Dismiss;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (callback() != null) callback().onDismiss(this);
        Runnable runnable = dismissWithRunnable;
        dismissWithRunnable = null;
        if (runnable != null) runnable.run();
        if (popupInfo != null && popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Drops the inflated content; a later show builds it again. */
    public void destroy() {
        removeAllViews();
        isCreated = false;
        popupContentAnimator = null;
    }

    public boolean isShow() {
        return popupStatus != PopupStatus.Dismiss;
    }

    public boolean isDismiss() {
        return popupStatus == PopupStatus.Dismiss;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popupStatus == PopupStatus.Show && popupInfo != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (callback() == null || !callback().onBackPressed(this)) {
                    if (popupInfo.isDismissOnBackPressed) dismiss();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null) {
            View content = getPopupContentView();
            boolean outside = content == null
                    || event.getX() < content.getLeft() + content.getTranslationX()
                    || event.getX() > content.getRight() + content.getTranslationX()
                    || event.getY() < content.getTop() + content.getTranslationY()
                    || event.getY() > content.getBottom() + content.getTranslationY();
            if (outside) {
                if (callback() != null) callback().onClickOutside(this);
                if (popupInfo.isDismissOnTouchOutside) dismiss();
            }
        }
        // The popup is modal: touches never reach the views below it.
        return true;
    }
}
