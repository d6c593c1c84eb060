/*
 * Holds typed references to the four child views of the color_item_main_community_follow_user
 * layout, together with its AutoConstraintLayout root. inflate creates the view tree with the
 * parent's layout params but unattached, optionally adds it to the parent, then calls bind. bind
 * resolves fl_avatar, iv_avatar, iv_red_dot and tv_nickname in that order. It builds the binding
 * only when all four are found; the first missing id ends the search and is reported in a
 * NullPointerException.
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
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemMainCommunityFollowUserBinding implements ViewBinding {
  @NonNull
  private final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView;

  /**
   * The lookup result is assigned to this type, so a view of another class under R.id.fl_avatar
   * makes bind throw ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final AvatarLayout flAvatar;

  @NonNull
  public final AutoRoundImageView ivAvatar;

  @NonNull
  public final AutoRoundImageView ivRedDot;

  @NonNull
  public final AutoTextView tvNickname;

  /**
   * Private, so bind is its only caller.
   */
  private ColorItemMainCommunityFollowUserBinding(
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView,
      @NonNull AvatarLayout flAvatar, @NonNull AutoRoundImageView ivAvatar,
      @NonNull AutoRoundImageView ivRedDot, @NonNull AutoTextView tvNickname) {
    this.rootView = rootView;
    this.flAvatar = flAvatar;
    this.ivAvatar = ivAvatar;
    this.ivRedDot = ivRedDot;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is passed false, this call returns the inflated root rather than
    // parent, which is what bind needs.
    View root = inflater.inflate(R.layout.color_item_main_community_follow_user, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainCommunityFollowUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If any lookup returns null, control jumps past the return to the error path below the block.
    missingId: {
      id = R.id.fl_avatar;
      AvatarLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_red_dot;
      AutoRoundImageView ivRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when the layout root is of a different class.
      return new ColorItemMainCommunityFollowUserBinding((AutoConstraintLayout) rootView, flAvatar,
          ivAvatar, ivRedDot, tvNickname);
    }
    // If only the red dot is missing, for example, the message is the fixed prefix followed by the
    // resource name of iv_red_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
