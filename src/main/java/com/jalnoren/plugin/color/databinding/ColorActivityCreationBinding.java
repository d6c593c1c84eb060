/*
 * Wraps the inflated color_activity_creation layout and keeps typed references to its views, so
 * callers do not have to look them up again. inflate builds the view tree from the inflater, adds
 * it to a parent only if asked, and then hands the root to bind. bind looks up each required child
 * by id in a fixed order and calls the private constructor only once every lookup has found a
 * view. As a result, every public field refers to a real view. If any child is absent, bind throws
 * a NullPointerException naming the first missing id instead of building an instance.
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

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.BubbleTopView;
import com.ralbetec.jalnoren.color.ui.view.EditColorButton;
import com.ralbetec.jalnoren.color.ui.view.like.RoundLikeView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Instances never change after construction: every field is final and is set exactly once from the
 * views bind found.
 */
public final class ColorActivityCreationBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the same view object that was passed to bind, cast
   * to AutoConstraintLayout.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Each public field below points at a view inside the root that bind located. None can be null,
   * because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final AvatarLayout avatarLayout1;

  @NonNull
  public final AvatarLayout avatarLayout2;

  @NonNull
  public final AvatarLayout avatarLayout3;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView btnDelete;

  @NonNull
  public final AppCompatImageView btnFollow;

  @NonNull
  public final AppCompatImageView btnShare;

  @NonNull
  public final BubbleTopView bubbleTopView;

  @NonNull
  public final EditColorButton editButton;

  @NonNull
  public final AutoFrameLayout flPageBack;

  @NonNull
  public final AutoRoundImageView ivHead1;

  @NonNull
  public final AutoRoundImageView ivHead2;

  @NonNull
  public final AutoRoundImageView ivHead3;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final Space spAvatar;

  @NonNull
  public final Space spBottomContent;

  @NonNull
  public final AutoTextView tvMessage;

  @NonNull
  public final AutoTextView tvNickname;

  @NonNull
  public final AutoTextView tvUserId;

  @NonNull
  public final AutoTextView tvUserIdPrefix;

  @NonNull
  public final View vBottom;

  @NonNull
  public final View vNotch;

  @NonNull
  public final RoundLikeView vRoundLike;

  @NonNull
  public final View vTop;

  /**
   * Private, so bind is the only way to create an instance. bind calls it only after all 24 child
   * lookups succeeded, and it passes the arguments in field order.
   */
  private ColorActivityCreationBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarLayout avatarLayout1, @NonNull AvatarLayout avatarLayout2,
      @NonNull AvatarLayout avatarLayout3, @NonNull AvatarView avatarView,
      @NonNull AppCompatImageView btnDelete, @NonNull AppCompatImageView btnFollow,
      @NonNull AppCompatImageView btnShare, @NonNull BubbleTopView bubbleTopView,
      @NonNull EditColorButton editButton, @NonNull AutoFrameLayout flPageBack,
      @NonNull AutoRoundImageView ivHead1, @NonNull AutoRoundImageView ivHead2,
      @NonNull AutoRoundImageView ivHead3, @NonNull AppCompatImageView ivImage,
      @NonNull Space spAvatar, @NonNull Space spBottomContent, @NonNull AutoTextView tvMessage,
      @NonNull AutoTextView tvNickname, @NonNull AutoTextView tvUserId,
      @NonNull AutoTextView tvUserIdPrefix, @NonNull View vBottom, @NonNull View vNotch,
      @NonNull RoundLikeView vRoundLike, @NonNull View vTop) {
    this.rootView = rootView;
    this.avatarLayout1 = avatarLayout1;
    this.avatarLayout2 = avatarLayout2;
    this.avatarLayout3 = avatarLayout3;
    this.avatarView = avatarView;
    this.btnDelete = btnDelete;
    this.btnFollow = btnFollow;
    this.btnShare = btnShare;
    this.bubbleTopView = bubbleTopView;
    this.editButton = editButton;
    this.flPageBack = flPageBack;
    this.ivHead1 = ivHead1;
    this.ivHead2 = ivHead2;
    this.ivHead3 = ivHead3;
    this.ivImage = ivImage;
    this.spAvatar = spAvatar;
    this.spBottomContent = spBottomContent;
    this.tvMessage = tvMessage;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
    this.tvUserIdPrefix = tvUserIdPrefix;
    this.vBottom = vBottom;
    this.vNotch = vNotch;
    this.vRoundLike = vRoundLike;
    this.vTop = vTop;
  }

  /**
   * Narrows the interface's View return type to the layout's actual root class, so callers get an
   * AutoConstraintLayout without casting.
   */
  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ColorActivityCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create matching layout params, but attachToRoot is
    // false. Attaching happens below and only on request, which keeps the returned root the
    // inflated view rather than the parent.
    View root = inflater.inflate(R.layout.color_activity_creation, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing the root has already been added
    // to the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be an AutoConstraintLayout that contains every id below. If rootView is not a
   * ViewGroup at all, each lookup returns null, so the first id, avatar_layout_1, is reported
   * missing rather than a cast failing.
   */
  @NonNull
  public static ColorActivityCreationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The lookups run in this fixed order and stop at the first failure. For example, if both
      // btn_share and tv_message are absent, only btn_share is named in the exception.
      id = R.id.avatar_layout_1;
      // findChildViewById searches the root's children, not the root itself, and returns its
      // result cast to the assigned type without a check. If an id belongs to a view of a
      // different class, a ClassCastException is thrown here instead of the missing-view error.
      AvatarLayout avatarLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout1 == null) {
        break missingId;
      }

      id = R.id.avatar_layout_2;
      AvatarLayout avatarLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout2 == null) {
        break missingId;
      }

      id = R.id.avatar_layout_3;
      AvatarLayout avatarLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout3 == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      AppCompatImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      AppCompatImageView btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_share;
      AppCompatImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.bubbleTopView;
      BubbleTopView bubbleTopView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTopView == null) {
        break missingId;
      }

      id = R.id.edit_button;
      EditColorButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.fl_page_back;
      AutoFrameLayout flPageBack = ViewBindings.findChildViewById(rootView, id);
      if (flPageBack == null) {
        break missingId;
      }

      id = R.id.iv_head_1;
      AutoRoundImageView ivHead1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead1 == null) {
        break missingId;
      }

      id = R.id.iv_head_2;
      AutoRoundImageView ivHead2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead2 == null) {
        break missingId;
      }

      id = R.id.iv_head_3;
      AutoRoundImageView ivHead3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHead3 == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.sp_avatar;
      Space spAvatar = ViewBindings.findChildViewById(rootView, id);
      if (spAvatar == null) {
        break missingId;
      }

      id = R.id.sp_bottom_content;
      Space spBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (spBottomContent == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AutoTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      AutoTextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_id_prefix;
      AutoTextView tvUserIdPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdPrefix == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.v_notch;
      View vNotch = ViewBindings.findChildViewById(rootView, id);
      if (vNotch == null) {
        break missingId;
      }

      id = R.id.v_round_like;
      RoundLikeView vRoundLike = ViewBindings.findChildViewById(rootView, id);
      if (vRoundLike == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // Reached only when all lookups found a view. If the root is some other ViewGroup, this cast
      // throws a ClassCastException even though every child was found.
      return new ColorActivityCreationBinding((AutoConstraintLayout) rootView, avatarLayout1,
          avatarLayout2, avatarLayout3, avatarView, btnDelete, btnFollow, btnShare, bubbleTopView,
          editButton, flPageBack, ivHead1, ivHead2, ivHead3, ivImage, spAvatar, spBottomContent,
          tvMessage, tvNickname, tvUserId, tvUserIdPrefix, vBottom, vNotch, vRoundLike, vTop);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns the
    // integer id into its full package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
