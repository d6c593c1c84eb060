/*
 * Holds typed references to the views of the community user-list layout so callers avoid repeated
 * findViewById calls. inflate builds the layout and hands its root to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only if all are found. Otherwise it
 * throws a NullPointerException naming the first missing id. The root must be an
 * AutoConstraintLayout, because bind casts it for both getRoot and popupContentLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorActivityCommunityUserListBinding implements ViewBinding {
  /**
   * Same object as popupContentLayout; getRoot returns it.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AvatarLayout avatarLayout;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final AutoRoundImageView ivHeadAvatar;

  @NonNull
  public final AppCompatImageView ivTabFans;

  @NonNull
  public final AppCompatImageView ivTabFollow;

  @NonNull
  public final AutoLinearLayout llBarHeader;

  @NonNull
  public final AutoLinearLayout llBgTabFans;

  @NonNull
  public final AutoLinearLayout llBgTabFollow;

  @NonNull
  public final AutoLinearLayout llTabFans;

  @NonNull
  public final AutoLinearLayout llTabFollow;

  /**
   * Not looked up by id: bind assigns the root view itself, so this field and getRoot refer to the
   * same layout.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spTabBg;

  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvTabFans;

  @NonNull
  public final AutoTextView tvTabFollow;

  @NonNull
  public final AutoStrokeTextView tvTitle;

  @NonNull
  public final View vBg;

  @NonNull
  public final ViewPager2 vpContent;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found.
   */
  private ColorActivityCommunityUserListBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarLayout avatarLayout, @NonNull MainBackgroundView backgroundView,
      @NonNull AutoFrameLayout flClose, @NonNull AutoRoundImageView ivHeadAvatar,
      @NonNull AppCompatImageView ivTabFans, @NonNull AppCompatImageView ivTabFollow,
      @NonNull AutoLinearLayout llBarHeader, @NonNull AutoLinearLayout llBgTabFans,
      @NonNull AutoLinearLayout llBgTabFollow, @NonNull AutoLinearLayout llTabFans,
      @NonNull AutoLinearLayout llTabFollow, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull Space spTabBg, @NonNull Space spTop, @NonNull AutoTextView tvTabFans,
      @NonNull AutoTextView tvTabFollow, @NonNull AutoStrokeTextView tvTitle, @NonNull View vBg,
      @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.backgroundView = backgroundView;
    this.flClose = flClose;
    this.ivHeadAvatar = ivHeadAvatar;
    this.ivTabFans = ivTabFans;
    this.ivTabFollow = ivTabFollow;
    this.llBarHeader = llBarHeader;
    this.llBgTabFans = llBgTabFans;
    this.llBgTabFollow = llBgTabFollow;
    this.llTabFans = llTabFans;
    this.llTabFollow = llTabFollow;
    this.popupContentLayout = popupContentLayout;
    this.spTabBg = spTabBg;
    this.spTop = spTop;
    this.tvTabFans = tvTabFans;
    this.tvTabFollow = tvTabFollow;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivityCommunityUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityCommunityUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater use the parent for the root's layout
    // parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.color_activity_community_user_list, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityCommunityUserListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block can report which view is missing.
    missingId: {
      id = R.id.avatar_layout;
      AvatarLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.backgroundView;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.iv_head_avatar;
      AutoRoundImageView ivHeadAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadAvatar == null) {
        break missingId;
      }

      id = R.id.iv_tab_fans;
      AppCompatImageView ivTabFans = ViewBindings.findChildViewById(rootView, id);
      if (ivTabFans == null) {
        break missingId;
      }

      id = R.id.iv_tab_follow;
      AppCompatImageView ivTabFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivTabFollow == null) {
        break missingId;
      }

      id = R.id.ll_bar_header;
      AutoLinearLayout llBarHeader = ViewBindings.findChildViewById(rootView, id);
      if (llBarHeader == null) {
        break missingId;
      }

      id = R.id.ll_bg_tab_fans;
      AutoLinearLayout llBgTabFans = ViewBindings.findChildViewById(rootView, id);
      if (llBgTabFans == null) {
        break missingId;
      }

      id = R.id.ll_bg_tab_follow;
      AutoLinearLayout llBgTabFollow = ViewBindings.findChildViewById(rootView, id);
      if (llBgTabFollow == null) {
        break missingId;
      }

      id = R.id.ll_tab_fans;
      AutoLinearLayout llTabFans = ViewBindings.findChildViewById(rootView, id);
      if (llTabFans == null) {
        break missingId;
      }

      id = R.id.ll_tab_follow;
      AutoLinearLayout llTabFollow = ViewBindings.findChildViewById(rootView, id);
      if (llTabFollow == null) {
        break missingId;
      }

      // A root that is not an AutoConstraintLayout fails here with a ClassCastException, not the
      // missing-id exception.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.sp_tab_bg;
      Space spTabBg = ViewBindings.findChildViewById(rootView, id);
      if (spTabBg == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_tab_fans;
      AutoTextView tvTabFans = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFans == null) {
        break missingId;
      }

      id = R.id.tv_tab_follow;
      AutoTextView tvTabFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFollow == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoStrokeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.vp_content;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded, so every field of the binding is non-null.
      return new ColorActivityCommunityUserListBinding((AutoConstraintLayout) rootView, avatarLayout,
          backgroundView, flClose, ivHeadAvatar, ivTabFans, ivTabFollow, llBarHeader, llBgTabFans,
          llBgTabFollow, llTabFans, llTabFollow, popupContentLayout, spTabBg, spTop, tvTabFans,
          tvTabFollow, tvTitle, vBg, vpContent);
    }
    // getResourceName returns the full package:type/entry name; for example, a missing title gives
    // a message ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
