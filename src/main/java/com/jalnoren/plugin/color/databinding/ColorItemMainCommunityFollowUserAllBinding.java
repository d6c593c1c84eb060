/*
 * Binds the color_item_main_community_follow_user_all layout and exposes its two child views: an
 * AutoRoundImageView under R.id.iv_avatar and an AutoTextView under R.id.tv_nickname. inflate
 * builds the view tree and passes its root to bind. bind finds both children by id, casts the root
 * to AutoConstraintLayout and returns a binding only when both are present; otherwise it throws
 * and names the first missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemMainCommunityFollowUserAllBinding implements ViewBinding {
  @NonNull
  private final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView;

  @NonNull
  public final AutoRoundImageView ivAvatar;

  @NonNull
  public final AutoTextView tvNickname;

  /**
   * Private. Only bind calls it, and only after both lookups have returned non-null views.
   */
  private ColorItemMainCommunityFollowUserAllBinding(
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView,
      @NonNull AutoRoundImageView ivAvatar, @NonNull AutoTextView tvNickname) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserAllBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is created without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserAllBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the returned view is the layout root even when
    // attaching. The parent is then added to by hand below.
    View root = inflater.inflate(R.layout.color_item_main_community_follow_user_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in this order, so if both views are missing, only iv_avatar is reported.
      id = R.id.iv_avatar;
      AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      return new ColorItemMainCommunityFollowUserAllBinding((AutoConstraintLayout) rootView, ivAvatar,
          tvNickname);
    }
    // Reached only through a break, when id holds the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
