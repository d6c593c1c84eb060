/*
 * Shows saved drawing previews, where an entry with no draw id becomes an "add new" tile and every
 * other entry shows its preview, a menu icon, and either a photo frame or a shadow with a
 * background. The item layout and menu icon come from the constructor. Taps on the image, menu and
 * add views are reported through the base adapter's child-click listener. Both branches set the
 * visibility of every view because holders are reused between kinds of rows.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.KidsGlideImageLoader;
import com.jalnoren.utils.log.KidsLogUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.List;

public class ColorThemeDrawAdapter extends BaseQuickAdapter<CanvasPreviewRecordBean, BaseViewHolder> {
    /**
     * Drawable shown in delete_img on every saved entry.
     */
    private final int itemMenuResId;
    /**
     * Nothing in this class changes it; it only scales the frame inset below.
     */
    private int itemWidth = 428;

    public ColorThemeDrawAdapter(@Nullable List<CanvasPreviewRecordBean> data, @LayoutRes int itemResId, @DrawableRes int itemMenuResId) {
        super(itemResId, data);
        this.itemMenuResId = itemMenuResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, CanvasPreviewRecordBean item) {
        ImageView themeIv = helper.getView(R.id.theme_img);
        ImageView deleteIv = helper.getView(R.id.delete_img);
        ImageView addImg = helper.getView(R.id.theme_add_img);
        ImageView themeImgBg = helper.getView(R.id.theme_img_bg);
        ImageView themeShadowIv = helper.getView(R.id.theme_shadow_iv);
        ImageView themeFrameIv = helper.getView(R.id.frame_img);
        FrameLayout themeImgFf = helper.getView(R.id.theme_img_ff);
        helper.addOnClickListener(R.id.theme_img);
        helper.addOnClickListener(R.id.delete_img);
        helper.addOnClickListener(R.id.theme_add_img);
        deleteIv.setImageResource(itemMenuResId);
        //未保存 最后一个显示新建操作
        if (TextUtils.isEmpty(item.getDrawId())) {
            addImg.setVisibility(View.VISIBLE);
            addImg.setImageResource(R.drawable.color_img_draw_add);
            themeImgBg.setVisibility(View.GONE);
            themeIv.setVisibility(View.GONE);
            deleteIv.setVisibility(View.GONE);
            themeShadowIv.setVisibility(View.GONE);
            themeFrameIv.setVisibility(View.GONE);
            themeImgFf.setVisibility(View.GONE);
        } else {
            themeImgFf.setVisibility(View.VISIBLE);
            themeImgBg.setVisibility(View.VISIBLE);
            themeImgBg.setBackgroundResource(R.color.draw_select_item_background_color);
            themeIv.setVisibility(View.VISIBLE);
            deleteIv.setVisibility(View.VISIBLE);
            themeShadowIv.setVisibility(View.VISIBLE);
            addImg.setVisibility(View.GONE);
            // A failed load is logged, and the frame and margin setup below still runs.
            try {
                //保存的图片 显示
                Glide.with(themeIv).load(item.getAvailablePreviewPath()).into(themeIv);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
            String frame = item.getPhotoFramePath();
            if (!TextUtils.isEmpty(frame)) {
                themeFrameIv.setVisibility(View.VISIBLE);
                KidsGlideImageLoader.get().loadImage(themeFrameIv, frame);
                themeShadowIv.setVisibility(View.GONE);
                themeImgBg.setVisibility(View.GONE);
                // The inset is scaled from itemWidth: with a unit size of 1, 428 / 2048 × 90 ≈
                // 18.8, which is truncated to 18 px.
                adjustContentMargin(themeIv, (int) (AutoLayout.getUnitSize() * itemWidth / 2048f * 90));
            } else {
                themeFrameIv.setVisibility(View.GONE);
                themeShadowIv.setVisibility(View.VISIBLE);
                themeImgBg.setVisibility(View.VISIBLE);
                // Without a frame, the preview sits 4 units inside its background.
                adjustContentMargin(themeIv, (int) (4 * AutoLayout.getUnitSize()));
            }
        }
    }

    /**
     * Applies the same value to all four sides and changes the view's existing params object; the
     * view must sit in a parent that gives margin params.
     */
    private void adjustContentMargin(ImageView themeIv, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) themeIv.getLayoutParams();
        params.topMargin = margin;
        params.leftMargin = margin;
        params.bottomMargin = margin;
        params.rightMargin = margin;
    }

}
