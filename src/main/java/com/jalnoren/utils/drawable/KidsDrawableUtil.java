/*
 * Turns a DrawableBuilder's settings into a GradientDrawable and offers ready-made backgrounds
 * built the same way, plus resource drawable loading. The preset methods chain newBuilder()
 * setters and finish with build(), which DrawableBuilder.build delegates to the static build here.
 * getDrawableAsync wraps the synchronous getDrawable in KidsThreadUtil tasks and returns its
 * result, which may be null, through a callback.
 */
package com.jalnoren.utils.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.utils.KidsUIUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.superdo.magina.autolayout.AutoLayout;

public class KidsDrawableUtil {
    /**
     * The view is set before the per-corner setters so they pass checkView in test mode. Only the
     * two bottom corners are rounded. No orientation is set, so GradientDrawable's default
     * top-to-bottom direction runs from transparent to translucent black.
     */
    public static Drawable getItemTitleBackground(View view, int cornerRadius) {
        return newBuilder()
                .view(view)
                .gradientColor(0x00000000, 0x99000000)
                .gradientRadius(270)
                .cornerBottomEnd(cornerRadius)
                .cornerBottomStart(cornerRadius)
                .build();
    }


    /**
     * 获取登录页面 EditText 的背景
     * @return 对应的 drawable
     */
    public static Drawable getLoginEditTextBackground() {
        //圆角的半径
        int roundSize = (int) (18 * AutoLayout.getUnitSize());
        //边框的大小
        int borderSize = (int) (3 * AutoLayout.getUnitSize());

        //选中与未选中状态的背景
        StateListDrawable listDrawable = new StateListDrawable();
        // The two state backgrounds match in fill, radius and border width and differ only in
        // border color.
        Drawable selectedBackground = KidsDrawableUtil.newBuilder()
                .color(0xFFFFFFFF)
                .borderColor(0xFF86D1FF)
                .borderSize(borderSize)
                .corners(roundSize)
                .build();
        Drawable normalBackground = KidsDrawableUtil.newBuilder()
                .color(0xFFFFFFFF)
                .borderColor(0xFFD8D8D8)
                .borderSize(borderSize)
                .corners(roundSize)
                .build();
        // A StateListDrawable uses the first entry that matches. WILD_CARD matches every state, so
        // it must be added after the selected entry; otherwise the selected background would never
        // show.
        listDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
        listDrawable.addState(StateSet.WILD_CARD, normalBackground);
        return listDrawable;
    }

    @Nullable
    public static Drawable getDrawable(Context context, int resId) {
        // Any exception is swallowed and null is returned, for example on an invalid resId or a
        // null context. Callers must check for null.
        try {
            return context.getResources().getDrawable(resId);
        } catch (Exception e) {
        }
        return null;
    }

    public static void getDrawableAsync(Context context, int resId, ModuleCallBack<Drawable> drawableModuleCallBack) {
        // The lookup runs inside the task given to executeMore, tagged with the given name. The
        // result, null included, reaches the callback through executeMain.
        KidsThreadUtil.executeMore(() -> {
            Drawable drawable = getDrawable(context, resId);
            KidsThreadUtil.executeMain(() -> drawableModuleCallBack.onResult(drawable));
        }, "KidsDrawableUtil#getDrawableAsync");
    }

    static Drawable build(DrawableBuilder builder) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A gradient overrides the solid color; with no gradient and a color of 0, no fill is set.
        if (builder.gradientColor != null) {
            gradientDrawable.setColors(builder.gradientColor);
            gradientDrawable.setGradientRadius(builder.gradientRadius);
        } else if(builder.color!=0){
            gradientDrawable.setColor(builder.color);
        }
        if (builder.isCorner()) {
            final float[] radii;
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so in RTL start maps to the right side. Example: with only
            // cornerBottomEnd=cornerBottomStart=r, LTR gives [0,0,0,0,r,r,r,r], and RTL gives the
            // same because both bottom values are equal.
            if (KidsUIUtil.isRTL(builder.view)) {
                radii = new float[]{
                        builder.cornerTopEnd,
                        builder.cornerTopEnd,
                        builder.cornerTopStart,
                        builder.cornerTopStart,
                        builder.cornerBottomStart,
                        builder.cornerBottomStart,
                        builder.cornerBottomEnd,
                        builder.cornerBottomEnd
                };
            } else {
                radii = new float[]{
                        builder.cornerTopStart,
                        builder.cornerTopStart,
                        builder.cornerTopEnd,
                        builder.cornerTopEnd,
                        builder.cornerBottomEnd,
                        builder.cornerBottomEnd,
                        builder.cornerBottomStart,
                        builder.cornerBottomStart,
                };
            }
            gradientDrawable.setCornerRadii(radii);
        }
        // The stroke is added only for a positive width, using borderColor as it stands, including
        // 0 if it was never set.
        if (builder.borderSize > 0) {
            gradientDrawable.setStroke(builder.borderSize, builder.borderColor);
        }
        return gradientDrawable;
    }

    public static DrawableBuilder newBuilder() {
        return new DrawableBuilder();
    }

}
