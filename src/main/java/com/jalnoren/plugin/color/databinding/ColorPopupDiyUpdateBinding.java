/*
 * Wraps the views of the color_popup_diy_update layout so callers can reach them through typed
 * fields. Either inflate method builds the view tree and passes its root to bind. bind looks up
 * each required child by id and throws a NullPointerException naming the first one it cannot find;
 * otherwise it stores every view in a final field. The root is returned by getRoot and also stored
 * as popupContentLayout, so the layout's top element must be an AutoConstraintLayout.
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

@SuppressWarnings("all")
public final class ColorPopupDiyUpdateBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAction;

  @NonNull
  public final AutoRoundImageView ivClose;

  @NonNull
  public final AppCompatImageView ivContent;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvContent;

  @NonNull
  public final AutoTextView tvTitle;

  /**
   * Only bind calls this, so every argument has already passed its null check.
   */
  private ColorPopupDiyUpdateBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivAction, @NonNull AutoRoundImageView ivClose,
      @NonNull AppCompatImageView ivContent, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull Space spContent, @NonNull AutoTextView tvContent, @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivClose = ivClose;
    this.ivContent = ivContent;
    this.popupContentLayout = popupContentLayout;
    this.spContent = spContent;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupDiyUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupDiyUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than the
    // parent. That root is what bind needs. Passing parent still gives the root matching layout
    // parameters. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.color_popup_diy_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupDiyUpdateBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A break skips the return and jumps to the throw, with id still holding the lookup that
    // failed. For example, if iv_action is found but iv_close is not, id is R.id.iv_close and the
    // message names that resource. Lookups run in this order, so only the first absent view is
    // reported.
    missingId: {
      id = R.id.iv_action;
      // The lookup's generic result takes this variable's type. A view with this id but of another
      // class therefore throws ClassCastException here instead of producing the missing-view
      // message.
      AppCompatImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AutoRoundImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_content;
      AppCompatImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      // No lookup is done here, so id keeps its previous value. The root itself becomes this
      // field, and the cast throws ClassCastException if the root is another type.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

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

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ColorPopupDiyUpdateBinding((AutoConstraintLayout) rootView, ivAction, ivClose,
          ivContent, popupContentLayout, spContent, tvContent, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
