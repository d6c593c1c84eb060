/*
 * Wraps common view operations for one popup. Each method looks up a child view by id through the
 * owning popup's getView, then sets text, images, colors, clicks, selection or visibility on it.
 * Views are looked up again on every call, so the popup's view must already exist. The casts to
 * ImageView or TextView assume the id names a view of that type.
 */
package com.jalnoren.plugin.xpopup.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * 描述：操作弹框内部View的帮助类
 */
public class PopupViewHelper {
    /**
     * Held as a raw BasePopup, so the getView results are plain Views and need the casts below.
     */
    private BasePopup popup;

    public PopupViewHelper(BasePopup popup) {
        this.popup = popup;
    }

    public void loadImage(@IdRes int id, String url) {
        ImageView imageView = (ImageView) popup.getView(id);
        // Loading is delegated to whatever loader PopupSDK holds at call time, so a later
        // setImageLoader affects later calls.
        PopupSDK.getImageLoader().load(imageView, url);
    }

    public void loadImage(@IdRes int id, String url, @DrawableRes int defaultResId) {
        ImageView imageView = (ImageView) popup.getView(id);
        // A defaultResId of 0 means no placeholder, since 0 is not a valid Android resource id, so
        // the two-argument load is used instead.
        if (defaultResId == 0) {
            PopupSDK.getImageLoader().load(imageView, url);
        } else {
            PopupSDK.getImageLoader().load(imageView, url, defaultResId);
        }
    }

    public void setBackgroundResource(@IdRes int id, @DrawableRes int resId) {
        View view = popup.getView(id);
        view.setBackgroundResource(resId);
    }

    public void setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView imageView = (ImageView) popup.getView(id);
        imageView.setImageResource(resId);
    }

    public void setOnClickListener(@IdRes int id, View.OnClickListener onClickListener) {
        popup.getView(id).setOnClickListener(onClickListener);

    }

    public void setSelect(@IdRes int id, boolean isSelected) {
        popup.getView(id).setSelected(isSelected);
    }

    public void setText(@IdRes int id, String text) {
        TextView textView = (TextView) popup.getView(id);
        textView.setText(text);
    }

    /**
     * The value goes straight to setTextColor as a color int, not as a resource id; setTextColorId
     * is the variant that takes a resource.
     */
    public void setTextColor(@IdRes int id, int resId) {
        TextView textView = (TextView) popup.getView(id);
        textView.setTextColor(resId);
    }

    public void setTextColorId(@IdRes int id, int colorResId) {
        TextView textView = (TextView) popup.getView(id);
        // Resolves the color resource through the view's own Resources before applying it.
        textView.setTextColor(textView.getResources().getColor(colorResId));
    }

    public void setVisibility(@IdRes int id, int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        popup.getView(id).setVisibility(visibility);
    }
}
