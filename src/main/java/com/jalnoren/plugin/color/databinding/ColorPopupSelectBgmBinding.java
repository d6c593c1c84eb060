/*
 * Binds the color_popup_select_bgm layout to typed references for its list, switch, close image,
 * content layout and background view. Both inflate overloads end in bind, and bind can also be
 * called on a view inflated elsewhere. bind looks up each child in a fixed order and either
 * returns an object with every field set or throws naming the first view it could not find. The
 * instance only holds these final references and keeps no other state.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.SwitchButton;

public final class ColorPopupSelectBgmBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final RecyclerView bgmList;

  @NonNull
  public final SwitchButton btnSwitch;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * Not looked up by id: bind sets this to the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final View vBg;

  private ColorPopupSelectBgmBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull RecyclerView bgmList, @NonNull SwitchButton btnSwitch,
      @NonNull AppCompatImageView ivClose, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.bgmList = bgmList;
    this.btnSwitch = btnSwitch;
    this.ivClose = ivClose;
    this.popupContentLayout = popupContentLayout;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupSelectBgmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the view is inflated without parent layout params
    // and returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupSelectBgmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in both cases, so a non-null parent only supplies layout
    // params and the view is added explicitly below. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_select_bgm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupSelectBgmBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the view that was missing,
    // so the code after the block can name it. A null from one lookup skips all later lookups.
    missingId: {
      id = R.id.bgm_list;
      RecyclerView bgmList = ViewBindings.findChildViewById(rootView, id);
      if (bgmList == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      SwitchButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not an AutoConstraintLayout.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorPopupSelectBgmBinding((AutoConstraintLayout) rootView, bgmList, btnSwitch,
          ivClose, popupContentLayout, vBg);
    }
    // Converts the numeric id into its resource name in package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
