/*
 * Binds the five child views of the color_view_message_floating layout to final fields. inflate
 * attaches the layout to a required parent and binds against that parent, so getRoot returns the
 * parent. clRoot, found beneath the parent, is a separate field. bind checks the ids in a fixed
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewMessageFloatingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoConstraintLayout clRoot;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AutoRoundLinearLayout llMessage;

  @NonNull
  public final Space space;

  @NonNull
  public final AutoTextView tvMsgNum;

  private ColorViewMessageFloatingBinding(@NonNull View rootView,
      @NonNull AutoConstraintLayout clRoot, @NonNull AppCompatImageView ivImage,
      @NonNull AutoRoundLinearLayout llMessage, @NonNull Space space,
      @NonNull AutoTextView tvMsgNum) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivImage = ivImage;
    this.llMessage = llMessage;
    this.space = space;
    this.tvMsgNum = tvMsgNum;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent must be non-null; the layout's views are attached to it and all lookups then run
   * beneath it.
   */
  @NonNull
  public static ColorViewMessageFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.color_view_message_floating, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewMessageFloatingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // For example, if ll_message is absent, clRoot and ivImage are found, id is left as
    // R.id.ll_message, and space and tv_msg_num are never searched.
    missingId: {
      id = R.id.cl_root;
      AutoConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_message;
      AutoRoundLinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      // Each lookup must match the declared class as well as the id; a view of another class under
      // this id throws a ClassCastException rather than the missing-view error.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_msg_num;
      AutoTextView tvMsgNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgNum == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed.
      return new ColorViewMessageFloatingBinding(rootView, clRoot, ivImage, llMessage, space,
          tvMsgNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
