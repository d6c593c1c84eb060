/*
 * Runs a three-step coloring tutorial over the painting screen: tap the color picker, paint once
 * on the surface, then tap revoke. Each step points the GuideBackgroundView spotlight at a target
 * view, shows an animated finger there, and on a tap inside the spotlight forwards the action to
 * the real control and starts the next step. The hasPaint, hasRevoke and hasRevokeClick flags stop
 * a step from running twice. Analytics are reported on show, close, going to background and
 * finish, and the process callback registered in initPopup is removed in onDismiss.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.point.color.AioNewGuidePoint;
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint;
import com.jalnoren.plugin.color.R;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup;
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.widgets.pag.PagView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView;
import com.ralbetec.jalnoren.color.helper.ThemeHelper;
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView;
import com.ralbetec.jalnoren.color.util.ColorKtExt;
import com.superdo.magina.autolayout.AutoLayout;

import kotlin.Unit;

/**
 * Description:新手引导主界面
 */
public class GuidePopup extends BaseXPopup implements KidsAppUtil.ProcessStatusCallBack {

    private GuideBackgroundView backgroundView;//背景view
    private PagView fingerIv;//手指view
    private boolean hasPaint = false;//控制涂色是否引导过了，保证只引导一次
    private boolean hasPaintClick = false;
    private boolean hasRevoke = false;//控制撤销是否引导过了，保证只引导一次
    private boolean hasRevokeClick = false;//控制撤销是否点击过了，防重复点击
    private View colorView;//选色view
    private GLSurfaceView surfaceView;//具体的涂色对象SurfaceView
    private View revokeView;//撤销view

    /**
     * The three target views are only stored here; initPopup dismisses at once if any of them is
     * null.
     */
    public GuidePopup(Context context, View colorView, GLSurfaceView surfaceView, View revokeView) {
        super(context);
        setShowShadow(false);
        setPopupAnimation(PopupAnimation.NoAnimation);
        this.colorView = colorView;
        this.surfaceView = surfaceView;
        this.revokeView = revokeView;
    }

    @Override
    @NonNull
    public String popupKey() {
        // Appends this instance's hashCode to a fixed prefix, so each GuidePopup gets its own key.
        return "涂色引导@" + hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.color_popup_guide;
    }

    @Override
    public void initPopup(BaseXPopupView popupView) {
        backgroundView = getView(R.id.background_view);
        fingerIv = getView(R.id.finger_iv);
        // Both overlay views are looked up before this check because dismiss() calls
        // fingerIv.pause(), so fingerIv must already be assigned when dismissing early.
        if (colorView == null || surfaceView == null || revokeView == null) {
            dismiss();
            return;
        }
        View closeIv = getView(R.id.close_iv);
        //获取顶部刘海屏的隐藏高度
        int notchSize = (int) (NotchScreenUtil.getNotchSize(getContext()) + 66 * AutoLayout.getUnitSize());
        ((ViewGroup.MarginLayoutParams) closeIv.getLayoutParams()).topMargin = notchSize;
        // Closing reports to both analytics points and ends the guide without running the
        // remaining steps.
        closeIv.setOnClickListener(view -> {
            //埋点《AIO首屏新手引导》退出
            AioNewGuidePoint.reportClose("填色");
            //埋点《涂色具体新手引导》退出
            PaintSharjahPoint.paintGuideFinished(getPointParam(), "填色", "退出");
            dismiss();
        });
        // The first step is started before the background callback and show events are registered.
        playColorGuide();
        //监听返回桌面
        KidsAppUtil.addProcessStatusCallBack(this);
        //埋点《涂色具体新手引导》显示
        PaintSharjahPoint.paintGuideShow(getPointParam(), "填色");
        //埋点《AIO首屏新手引导》弹窗显示
        AioNewGuidePoint.reportShow("填色");
    }

    @Override
    public void onProcessForeground() {

    }

    /**
     * Only reports the exit to analytics; the popup stays open, so the guide is still there when
     * the app returns.
     */
    @Override
    public void onProcessBackground() {
        // 按home键退出
        //埋点《AIO首屏新手引导》退出
        AioNewGuidePoint.reportGoBackground("填色");
        //埋点《涂色具体新手引导》退出
        PaintSharjahPoint.paintGuideFinished(getPointParam(), "填色", "退至后台");
    }

    /**
     * 点击选色器----引导演示
     */
    private void playColorGuide() {
        // A small blur radius suits small controls; the painting step switches to 10 for the
        // larger surface.
        backgroundView.setBlur(3);
        //设置点击区域，点击完成，移到点击画笔引导区域
        backgroundView.setFocusPosition(colorView.getWidth() + colorView.getWidth() / 5, colorView, (view, x, y) -> {
            fingerIv.setVisibility(View.INVISIBLE);
            // performClick runs the picker's own click handler, so the real color selection
            // happens before the paint step begins.
            colorView.performClick();
            playPaintGuide();
        });
        int[] location = new int[2];
        colorView.getLocationInWindow(location);
        // The finger is placed one third of the way into the picker from its top-left corner, in
        // window coordinates.
        playFinger(location[0] + colorView.getWidth() / 3f, location[1] + colorView.getHeight() / 3f);
    }

    private void playFinger(float tx, float ty) {
        // The 100 ms delay lets the new spotlight begin animating before the finger fades in over
        // 300 ms and its PAG animation starts.
        backgroundView.postDelayed(() -> {
            fingerIv.setTranslationX(tx);
            fingerIv.setTranslationY(ty);
            fingerIv.setVisibility(View.VISIBLE);
            fingerIv.setAssetsPath("pag/guide_finger.pag");
            ObjectAnimator fingerAlpha = ObjectAnimator.ofFloat(fingerIv, "alpha", 0, 1);
            fingerAlpha.setDuration(300);
            fingerAlpha.start();
            fingerIv.play();
        }, 100);
    }

    /**
     * 点击画笔----演示
     */
    private void playPaintGuide() {
        //防止重复引导
        if (hasPaint) {
            return;
        }
        hasPaint = true;
        int[] location = new int[2];
        surfaceView.getLocationInWindow(location);

        float tx = location[0] + surfaceView.getWidth() / 2f;
        float ty = location[1] + surfaceView.getHeight() / 2f;

        backgroundView.setBlur(10);
        // Spotlight size uses integer division before multiplying, so a 1080 px wide surface gives
        // 1080 / 5 * 4 = 864 px.
        backgroundView.setFocusPosition(surfaceView.getWidth() / 5 * 4, surfaceView, (view, x, y) -> {
            //防双击
            if (ClickUtils.isFastDoubleClick(view)) {
                return;
            }
            if (surfaceView instanceof IPaintSurfaceView) {
                IPaintSurfaceView paintView = (IPaintSurfaceView) surfaceView;
                // The raw screen coordinates of the tap go to the painting view. Only a true
                // result hides the finger and, 200 ms later, starts the revoke step; a false
                // result leaves this step active so the user can tap again.
                paintView.onSingleTapUp(x, y, result -> {
                    if (result) {
                        fingerIv.setVisibility(View.INVISIBLE);
                        backgroundView.postDelayed(this::playRevokeGuide, 200);
                    }
                    return Unit.INSTANCE;
                });
            } else {
                // Without an IPaintSurfaceView the tap cannot be forwarded, so the guide ends.
                dismiss();
            }
        });
        // setFocusPosition waits for the target's next global layout, and requesting a layout
        // makes that pass happen.
        surfaceView.requestLayout();
        playFinger(tx, ty);
    }

    /**
     * 点击撤销---演示
     */
    private void playRevokeGuide() {
        //防止重复引导
        if (hasRevoke) {
            return;
        }
        hasRevoke = true;
        backgroundView.setBlur(3);
        // Sized the same way as the picker spotlight: width plus one fifth.
        backgroundView.setFocusPosition(revokeView.getWidth() + revokeView.getWidth() / 5, revokeView, (view, x, y) -> {
            //防止重复点击
            if (hasRevokeClick) {
                return;
            }
            hasRevokeClick = true;
            fingerIv.setVisibility(View.INVISIBLE);
            revokeView.performClick();
            // After the real revoke click, the overlay fades out over 300 ms. The completion
            // analytics and dismiss run only when the fade ends.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
            alpha.setDuration(300);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //埋点《AIO首屏新手引导》完成
                    AioNewGuidePoint.reportFinish("填色");
                    //埋点《涂色具体新手引导》完成
                    PaintSharjahPoint.paintGuideFinished(getPointParam(), "填色", "完成");
                    dismiss();
                }
            });
            alpha.start();
        });
        // Forces a layout pass so the pending global-layout listener on revokeView fires and the
        // spotlight moves.
        backgroundView.requestLayout();

        int[] location = new int[2];
        revokeView.getLocationInWindow(location);
        playFinger(location[0] + revokeView.getWidth() / 2f, location[1] + revokeView.getHeight() / 2f);
    }

    @Override
    public void dismiss() {
        // The finger animation is paused after the base dismiss, on every path that ends the
        // guide.
        super.dismiss();
        fingerIv.pause();
    }

    /**
     * Builds the analytics parameter from the open theme id and the DIY type, and is shared by
     * every paint-guide report.
     */
    public String getPointParam() {
        return ColorKtExt.ifDiyType(ThemeHelper.getOpenThemeId(), ThemeHelper.getsDiyType());
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pairs with the addProcessStatusCallBack in initPopup so a dismissed popup no longer
        // receives background events.
        KidsAppUtil.removeProcessStatusCallBack(this);
    }
}
