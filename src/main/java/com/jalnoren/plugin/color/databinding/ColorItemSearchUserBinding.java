/*
 * Binds the search user item layout: an AutoConstraintLayout root holding an AvatarView, a Space
 * spContent, nickname and user-id text views and a plain View vLine. inflate creates the tree and
 * passes it to bind, which resolves the five children one after another; the first missing one
 * stops the lookup and is named in a NullPointerException. The Space is bound too, so the layout
 * must keep it with its id even though it draws nothing.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * @des 搜索用户Item
 */
@SuppressWarnings("all")
public final class ColorItemSearchUserBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AvatarView ivAvatar;

  /**
   * A Space is invisible filler, yet still required by bind; removing it from the layout makes
   * binding throw.
   */
  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvNickname;

  @NonNull
  public final AutoTextView tvUserId;

  @NonNull
  public final View vLine;

  private ColorItemSearchUserBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarView ivAvatar, @NonNull Space spContent, @NonNull AutoTextView tvNickname,
      @NonNull AutoTextView tvUserId, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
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
  public static ColorItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params; adding is left to the check below.
    View root = inflater.inflate(R.layout.color_item_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemSearchUserBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is avatar, content space, nickname, user id, line; a layout lacking both
    // tv_nickname and v_line fails on tv_nickname, so fixing one may reveal the next.
    missingId: {
      id = R.id.iv_avatar;
      AvatarView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      // Reached only when all five lookups succeeded; the cast then requires the root to be an
      // AutoConstraintLayout.
      return new ColorItemSearchUserBinding((AutoConstraintLayout) rootView, ivAvatar, spContent,
          tvNickname, tvUserId, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
