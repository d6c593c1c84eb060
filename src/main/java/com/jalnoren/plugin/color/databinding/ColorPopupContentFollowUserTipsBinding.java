/*
 * Binds the color_popup_content_follow_user_tips layout. The avatar, content image, follow icon,
 * tips text and nickname text are fetched by id from below an AutoConstraintLayout root. inflate
 * creates the tree and hands it to bind. bind fails with the resource name of the first view it
 * cannot find. Unlike the other constraint-layout popups here, it keeps no separate field for the
 * root's own id.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupContentFollowUserTipsBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AutoRoundImageView ivContent;

  @NonNull
  public final AppCompatImageView ivFollow;

  @NonNull
  public final AutoTextView tvFollowTips;

  @NonNull
  public final AutoTextView tvNickname;

  private ColorPopupContentFollowUserTipsBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull AutoRoundImageView ivContent,
      @NonNull AppCompatImageView ivFollow, @NonNull AutoTextView tvFollowTips,
      @NonNull AutoTextView tvNickname) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.ivContent = ivContent;
    this.ivFollow = ivFollow;
    this.tvFollowTips = tvFollowTips;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupContentFollowUserTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupContentFollowUserTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root, and addView does that afterward when asked. That call
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_content_follow_user_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupContentFollowUserTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is stored before its search, so a miss leaves id naming the view that failed. For
    // example, if the first lookup fails, id is still R.id.avatarView and the message names that
    // resource.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.iv_content;
      AutoRoundImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      AppCompatImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.tv_follow_tips;
      AutoTextView tvFollowTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowTips == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // Built only when all five lookups succeeded; the cast requires the root to be an
      // AutoConstraintLayout.
      return new ColorPopupContentFollowUserTipsBinding((AutoConstraintLayout) rootView,
          avatarView, ivContent, ivFollow, tvFollowTips, tvNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
