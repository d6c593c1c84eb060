/*
 * Gives typed access to the color_item_main_ranking_community layout through eighteen public view
 * fields. Seventeen are child views found by id; itemContentLayout is the root itself. inflate
 * creates the tree without attaching it, adds it to the parent on request, and hands the root to
 * bind. bind looks up the children in a fixed order and stops at the first one absent, throwing a
 * NullPointerException that names it. Only when every lookup succeeds does bind call the private
 * constructor, so a returned binding has no null fields.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.jalnoren.widgets.ColorLoadingView;
import com.jalnoren.widgets.FitCircleImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemMainRankingCommunityBinding implements ViewBinding {
  /**
   * Same object as itemContentLayout, because bind fills both from the one rootView argument.
   */
  @NonNull
  private final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * An AutoConstraintLayout nested below the root, found by R.id.cl_button among the root's
   * descendants.
   */
  @NonNull
  public final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout clButton;

  /**
   * Typed as the androidx ConstraintLayout, not the AutoConstraintLayout used for the root and
   * clButton.
   */
  @NonNull
  public final ConstraintLayout clHead;

  /**
   * item根布局
   *
   */
  @NonNull
  public final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout itemContentLayout;

  @NonNull
  public final AutoRoundImageView iv;

  /**
   * Typed as a plain ImageView, so any ImageView subclass under R.id.iv_bg is accepted.
   */
  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final AppCompatImageView ivButton;

  @NonNull
  public final FitCircleImageView ivHead;

  /**
   * 喜欢按钮
   *
   */
  @NonNull
  public final KidsImageView ivLike;

  /**
   * loading
   *
   */
  @NonNull
  public final ColorLoadingView loading;

  /**
   * spAvatar, spContent, spLike and spRight are Space views, which take layout room but draw
   * nothing.
   */
  @NonNull
  public final Space spAvatar;

  @NonNull
  public final Space spContent;

  @NonNull
  public final Space spLike;

  @NonNull
  public final Space spRight;

  /**
   * 作品名称
   *
   */
  @NonNull
  public final AutoTextView tvName;

  /**
   * 作品数量
   *
   */
  @NonNull
  public final AutoTextView tvNum;

  @NonNull
  public final AppCompatImageView vBgHead;

  /**
   * Declared as a plain View, so any view class under R.id.v_image satisfies bind.
   */
  @NonNull
  public final View vImage;

  /**
   * Private, so instances are made only by bind after all seventeen lookups return non-null views.
   */
  private ColorItemMainRankingCommunityBinding(
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView,
      @NonNull AvatarView avatarView,
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout clButton,
      @NonNull ConstraintLayout clHead,
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout itemContentLayout,
      @NonNull AutoRoundImageView iv, @NonNull ImageView ivBg, @NonNull AppCompatImageView ivButton,
      @NonNull FitCircleImageView ivHead, @NonNull KidsImageView ivLike,
      @NonNull ColorLoadingView loading, @NonNull Space spAvatar, @NonNull Space spContent,
      @NonNull Space spLike, @NonNull Space spRight, @NonNull AutoTextView tvName,
      @NonNull AutoTextView tvNum, @NonNull AppCompatImageView vBgHead, @NonNull View vImage) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.clButton = clButton;
    this.clHead = clHead;
    this.itemContentLayout = itemContentLayout;
    this.iv = iv;
    this.ivBg = ivBg;
    this.ivButton = ivButton;
    this.ivHead = ivHead;
    this.ivLike = ivLike;
    this.loading = loading;
    this.spAvatar = spAvatar;
    this.spContent = spContent;
    this.spLike = spLike;
    this.spRight = spRight;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.vBgHead = vBgHead;
    this.vImage = vImage;
  }

  @Override
  @NonNull
  public com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainRankingCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainRankingCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item root, not the parent, which bind needs in
    // order to cast it and search it.
    View root = inflater.inflate(R.layout.color_item_main_ranking_community, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, since addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainRankingCommunityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order and the first null ends the block. For example, if both
    // iv_like and tv_num are missing, the search stops at iv_like and the later lookups never run.
    missingId: {
      id = R.id.avatarView;
      // findChildViewById searches only the root's children, never the root itself.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.cl_button;
      com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout clButton = ViewBindings.findChildViewById(rootView, id);
      if (clButton == null) {
        break missingId;
      }

      id = R.id.cl_head;
      ConstraintLayout clHead = ViewBindings.findChildViewById(rootView, id);
      if (clHead == null) {
        break missingId;
      }

      // The root gets no lookup because findChildViewById cannot match the root itself. This cast
      // throws ClassCastException if the root is another class, and it leaves id unchanged.
      com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout itemContentLayout = (com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout) rootView;

      id = R.id.iv;
      AutoRoundImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_button;
      AppCompatImageView ivButton = ViewBindings.findChildViewById(rootView, id);
      if (ivButton == null) {
        break missingId;
      }

      id = R.id.iv_head;
      FitCircleImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_like;
      KidsImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.loading;
      ColorLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sp_avatar;
      Space spAvatar = ViewBindings.findChildViewById(rootView, id);
      if (spAvatar == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.sp_like;
      Space spLike = ViewBindings.findChildViewById(rootView, id);
      if (spLike == null) {
        break missingId;
      }

      id = R.id.sp_right;
      Space spRight = ViewBindings.findChildViewById(rootView, id);
      if (spRight == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AutoTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      AutoTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.v_bg_head;
      AppCompatImageView vBgHead = ViewBindings.findChildViewById(rootView, id);
      if (vBgHead == null) {
        break missingId;
      }

      id = R.id.v_image;
      View vImage = ViewBindings.findChildViewById(rootView, id);
      if (vImage == null) {
        break missingId;
      }

      // The first two view arguments are the same root object, stored once as rootView and once as
      // itemContentLayout.
      return new ColorItemMainRankingCommunityBinding((AutoConstraintLayout) rootView, avatarView,
          clButton, clHead, itemContentLayout, iv, ivBg, ivButton, ivHead, ivLike, loading, spAvatar,
          spContent, spLike, spRight, tvName, tvNum, vBgHead, vImage);
    }
    // id still holds the value of the failed lookup. The itemContentLayout step never sets it, so
    // it cannot appear in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
