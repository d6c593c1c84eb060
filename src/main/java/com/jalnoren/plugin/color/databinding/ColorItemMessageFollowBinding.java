/*
 * Binds the color_item_message_follow layout, keeping its root constraint layout and six required
 * children: a round image view, an image view, a Space, two text views and a plain View. Either
 * inflate overload inflates the layout and hands it to bind. bind resolves the children in a fixed
 * order and constructs the instance only if all of them exist.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 消息页实体项-关注
 */
public final class ColorItemMessageFollowBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast. getRoot returns it so callers can place this
   * hierarchy in a container.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoRoundImageView ivAvatar;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvContent;

  @NonNull
  public final AutoTextView tvTime;

  @NonNull
  public final View vLine;

  private ColorItemMessageFollowBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoRoundImageView ivAvatar, @NonNull ImageView ivTime, @NonNull Space spContent,
      @NonNull AutoTextView tvContent, @NonNull AutoTextView tvTime, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivTime = ivTime;
    this.spContent = spContent;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMessageFollowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, so the root gets no layout params from a container
    // and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMessageFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_message_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMessageFollowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      // ViewBindings.findChildViewById searches only the root's descendants and returns null when
      // rootView is not a ViewGroup. A leaf view passed to bind therefore fails at this first
      // lookup and is reported as a missing iv_avatar.
      AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_time;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AutoTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AutoTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // vLine is declared as a plain View, so this lookup accepts any view class with the ID. The
      // typed lookups above throw ClassCastException when the found view is of another class.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ColorItemMessageFollowBinding((AutoConstraintLayout) rootView, ivAvatar, ivTime,
          spContent, tvContent, tvTime, vLine);
    }
    // getResourceName turns the stored numeric ID into its full package:type/entry name, so the
    // message names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
