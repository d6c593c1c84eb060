/*
 * Wraps the color_item_community_user layout, an AutoConstraintLayout root with six required
 * children: an AutoRoundImageView, an AppCompatImageView, a Space, two AutoTextViews and a plain
 * View. A caller gets an instance from inflate, which builds the tree and passes it to bind, or
 * from bind on a tree it already has. bind checks the children one by one and builds the object
 * only when all six exist, otherwise it throws. Nothing changes after construction.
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
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemCommunityUserBinding implements ViewBinding {
  /**
   * Private and final; getRoot returns it with its concrete AutoConstraintLayout type, narrowing
   * the View type that ViewBinding declares.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoRoundImageView ivAvatar;

  @NonNull
  public final AppCompatImageView ivFollow;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvNickname;

  @NonNull
  public final AutoTextView tvUserId;

  @NonNull
  public final View vLine;

  private ColorItemCommunityUserBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoRoundImageView ivAvatar, @NonNull AppCompatImageView ivFollow,
      @NonNull Space spContent, @NonNull AutoTextView tvNickname, @NonNull AutoTextView tvUserId,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivFollow = ivFollow;
    this.spContent = spContent;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemCommunityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemCommunityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params of the parent's type from the
    // root's layout attributes, while the false flag keeps the root unattached until addView.
    View root = inflater.inflate(R.layout.color_item_community_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemCommunityUserBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Six lookups run in declaration order; if only v_line is missing, the first five succeed and
    // the message names v_line.
    missingId: {
      id = R.id.iv_avatar;
      AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      AppCompatImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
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

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The cast happens last, so a root that is not an AutoConstraintLayout passes every lookup
      // and then fails here with ClassCastException.
      return new ColorItemCommunityUserBinding((AutoConstraintLayout) rootView, ivAvatar, ivFollow,
          spContent, tvNickname, tvUserId, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
