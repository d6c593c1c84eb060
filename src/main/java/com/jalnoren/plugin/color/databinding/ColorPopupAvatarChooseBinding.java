/*
 * Binds the views of the color_popup_avatar_choose layout to typed final fields, so callers reach
 * them without repeated id lookups. The inflate overloads build the tree from that layout and pass
 * its root to bind. bind can also be called on a root that is already inflated. It looks up each
 * required child by id and throws as soon as one is absent. The root must be an
 * AutoConstraintLayout, and it serves both as getRoot's value and as popupContentLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Holds one reference per view, each set once in the private constructor, so an instance stays
 * tied to the tree it was bound from.
 */
public final class ColorPopupAvatarChooseBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AvatarLayout flAvatarLayout;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final AutoRoundImageView ivChooseAvatar;

  @NonNull
  public final ImageView ivDone;

  /**
   * This is the same object as rootView, because bind takes it from the root instead of searching
   * for it among the children.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vBg;

  private ColorPopupAvatarChooseBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AvatarLayout flAvatarLayout,
      @NonNull AutoFrameLayout flClose, @NonNull AutoRoundImageView ivChooseAvatar,
      @NonNull ImageView ivDone, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull RecyclerView rvList, @NonNull Space spTop, @NonNull AutoTextView tvTitle,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.flAvatarLayout = flAvatarLayout;
    this.flClose = flClose;
    this.ivChooseAvatar = ivChooseAvatar;
    this.ivDone = ivDone;
    this.popupContentLayout = popupContentLayout;
    this.rvList = rvList;
    this.spTop = spTop;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupAvatarChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupAvatarChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens by hand below. The parent
    // is still passed so the root's layout params are built for it. If attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.color_popup_avatar_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupAvatarChooseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the id that failed.
    // For example, if fl_close is absent, control skips the return with id equal to R.id.fl_close,
    // and the message names that resource.
    missingId: {
      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fl_avatar_layout;
      AvatarLayout flAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (flAvatarLayout == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.iv_choose_avatar;
      AutoRoundImageView ivChooseAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseAvatar == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      // There is no lookup here: findChildViewById searches below the root, so the view with this
      // id is the root itself and is cast directly. A root of another type throws
      // ClassCastException, not the missing-view error.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorPopupAvatarChooseBinding((AutoConstraintLayout) rootView, backgroundView,
          flAvatarLayout, flClose, ivChooseAvatar, ivDone, popupContentLayout, rvList, spTop,
          tvTitle, vBg);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
