/*
 * Binds color_view_content_empty, exposing its AutoLinearLayout root and four children so callers
 * need no findViewById calls. Either inflate overload creates the root detached from any parent,
 * adds it to parent only when attachToParent is true, and passes the root to bind. bind looks the
 * children up one by one and stops at the first missing one, throwing with its resource name; only
 * after all four are found does it cast the root and build the binding, so every field is set.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Binding for color_view_content_empty: an AutoLinearLayout root with empty_iv, empty_tv,
 * iv_action and tv_empty_action (the word over iv_action), all required.
 */
public final class ColorViewContentEmptyBinding implements ViewBinding {
  /**
   * The layout's own root, kept with its concrete type so getRoot needs no cast by callers.
   */
  @NonNull
  private final AutoLinearLayout rootView;

  @NonNull
  public final ImageView emptyIv;

  @NonNull
  public final AutoTextView emptyTv;

  @NonNull
  public final AppCompatImageView ivAction;

  @NonNull
  public final AutoTextView tvEmptyAction;

  private ColorViewContentEmptyBinding(@NonNull AutoLinearLayout rootView,
      @NonNull ImageView emptyIv, @NonNull AutoTextView emptyTv,
      @NonNull AppCompatImageView ivAction, @NonNull AutoTextView tvEmptyAction) {
    this.rootView = rootView;
    this.emptyIv = emptyIv;
    this.emptyTv = emptyTv;
    this.ivAction = ivAction;
    this.tvEmptyAction = tvEmptyAction;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewContentEmptyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Because id is updated before every lookup, the code after the block knows which of the
      // four views was not found; with empty_tv and iv_action both absent, empty_tv is named.
      id = R.id.empty_iv;
      ImageView emptyIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyIv == null) {
        break missingId;
      }

      id = R.id.empty_tv;
      AutoTextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.iv_action;
      AppCompatImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.tv_empty_action;
      AutoTextView tvEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyAction == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is always reported before a wrong root type
      // would raise ClassCastException.
      return new ColorViewContentEmptyBinding((AutoLinearLayout) rootView, emptyIv, emptyTv,
          ivAction, tvEmptyAction);
    }
    // getResourceName gives the package:type/name of the missing ID for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewContentEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller must place the returned root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewContentEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets parent supply layout params for the root without
    // adding the root to it.
    View view = inflater.inflate(R.layout.color_view_content_empty, parent, false);
    if (attachToParent) {
      // Adding here rather than through the inflater keeps the returned view the layout root; a
      // true flag with a null parent throws at this call.
      parent.addView(view);
    }
    return bind(view);
  }
}
