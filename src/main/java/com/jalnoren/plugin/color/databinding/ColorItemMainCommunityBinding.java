/*
 * Gives typed handles to the child views of the color_item_main_community layout. Either inflate
 * variant creates the view tree and passes its root to bind. bind looks up nine child views by id,
 * casts the root to AutoConstraintLayout and stores everything in final fields through the private
 * constructor. If any id is absent, bind stops at the first missing one and throws, so a returned
 * binding always holds non-null views. Callers reach the root through getRoot.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.like.MainRoundLikeView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemMainCommunityBinding implements ViewBinding {
  /**
   * Root of the inflated item. It is kept private and is reached only through getRoot, which
   * returns it with its concrete AutoConstraintLayout type.
   */
  @NonNull
  private final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * Declared as a plain View, so bind accepts a view of any class that carries R.id.gold_border.
   */
  @NonNull
  public final View goldBorder;

  /**
   * 涂鸦图片
   *
   */
  @NonNull
  public final AutoRoundImageView iv;

  @NonNull
  public final AutoRoundImageView ivGoldBanner;

  /**
   * loading
   *
   */
  @NonNull
  public final ColorLoadingView loading;

  /**
   * An android.widget.Space, which takes up layout room but draws nothing.
   */
  @NonNull
  public final Space spLeft;

  /**
   * 作品名称
   *
   */
  @NonNull
  public final AutoTextView tvName;

  /**
   * item背景
   *
   */
  @NonNull
  public final View vBg;

  /**
   * 点赞圆形波动自定义view
   *
   */
  @NonNull
  public final MainRoundLikeView vRoundLike;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private ColorItemMainCommunityBinding(
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull View goldBorder, @NonNull AutoRoundImageView iv,
      @NonNull AutoRoundImageView ivGoldBanner, @NonNull ColorLoadingView loading,
      @NonNull Space spLeft, @NonNull AutoTextView tvName, @NonNull View vBg,
      @NonNull MainRoundLikeView vRoundLike) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.goldBorder = goldBorder;
    this.iv = iv;
    this.ivGoldBanner = ivGoldBanner;
    this.loading = loading;
    this.spLeft = spLeft;
    this.tvName = tvName;
    this.vBg = vBg;
    this.vRoundLike = vRoundLike;
  }

  @Override
  @NonNull
  public com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. The parent only supplies layout params, so the call
    // returns the layout root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.color_item_main_community, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainCommunityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block with id still holding the id just tried. For
    // example, if R.id.iv is absent, the lookups for ivGoldBanner onward are skipped and the error
    // names the iv resource.
    missingId: {
      id = R.id.avatarView;
      // findChildViewById searches only the root's children, so the root itself never matches an
      // id here.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.gold_border;
      View goldBorder = ViewBindings.findChildViewById(rootView, id);
      if (goldBorder == null) {
        break missingId;
      }

      id = R.id.iv;
      AutoRoundImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_gold_banner;
      AutoRoundImageView ivGoldBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldBanner == null) {
        break missingId;
      }

      id = R.id.loading;
      ColorLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sp_left;
      Space spLeft = ViewBindings.findChildViewById(rootView, id);
      if (spLeft == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AutoTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_round_like;
      MainRoundLikeView vRoundLike = ViewBindings.findChildViewById(rootView, id);
      if (vRoundLike == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not an AutoConstraintLayout.
      return new ColorItemMainCommunityBinding((AutoConstraintLayout) rootView, avatarView,
          goldBorder, iv, ivGoldBanner, loading, spLeft, tvName, vBg, vRoundLike);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
