/*
 * Binds the color_item_my_creation layout to its root constraint layout and nine required children
 * of custom and AndroidX view types. The inflate overloads produce the view and pass it to bind.
 * bind resolves the children by ID in order and builds the instance, or throws naming the first ID
 * it could not find.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.color.ui.view.LikeNumDumpTextView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 我的作品页面-作品
 */
public final class ColorItemMyCreationBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoFrameLayout flDelete;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AutoRoundImageView ivImage;

  @NonNull
  public final KidsImageView ivLike;

  @NonNull
  public final AutoLinearLayout llTime;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final AutoStrokeTextView tvInc;

  @NonNull
  public final LikeNumDumpTextView tvNum;

  @NonNull
  public final AutoTextView tvTime;

  /**
   * Private, so every instance comes from bind with each argument already found and checked
   * non-null.
   */
  private ColorItemMyCreationBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoFrameLayout flDelete, @NonNull AppCompatImageView ivDelete,
      @NonNull AutoRoundImageView ivImage, @NonNull KidsImageView ivLike,
      @NonNull AutoLinearLayout llTime, @NonNull ColorLoadingView loadingView,
      @NonNull AutoStrokeTextView tvInc, @NonNull LikeNumDumpTextView tvNum,
      @NonNull AutoTextView tvTime) {
    this.rootView = rootView;
    this.flDelete = flDelete;
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
    this.ivLike = ivLike;
    this.llTime = llTime;
    this.loadingView = loadingView;
    this.tvInc = tvInc;
    this.tvNum = tvNum;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the returned root is detached and has no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and attaching happens in the next step only when
    // asked. This keeps the returned root the inflated view rather than parent.
    View root = inflater.inflate(R.layout.color_item_my_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMyCreationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.fl_delete;
      // findChildViewById searches the whole subtree below rootView, not only direct children.
      // Views nested inside other bound containers are therefore found too.
      AutoFrameLayout flDelete = ViewBindings.findChildViewById(rootView, id);
      if (flDelete == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AutoRoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_like;
      KidsImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ll_time;
      AutoLinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tv_inc;
      AutoStrokeTextView tvInc = ViewBindings.findChildViewById(rootView, id);
      if (tvInc == null) {
        break missingId;
      }

      id = R.id.tv_num;
      // If the view with ID tv_num is of a class other than LikeNumDumpTextView, this assignment
      // throws ClassCastException rather than breaking out.
      LikeNumDumpTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AutoTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // All nine lookups succeeded at this point. The root itself is never searched for an ID,
      // only cast to AutoConstraintLayout.
      return new ColorItemMyCreationBinding((AutoConstraintLayout) rootView, flDelete, ivDelete,
          ivImage, ivLike, llTime, loadingView, tvInc, tvNum, tvTime);
    }
    // For example, a layout without ll_time passes the first four lookups and breaks with id set
    // to R.id.ll_time. The message then ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
