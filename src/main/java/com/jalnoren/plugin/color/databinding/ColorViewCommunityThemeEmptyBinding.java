/*
 * Binds color_view_community_theme_empty, whose root is an AutoLinearLayout holding an ImageView
 * and an AutoTextView. The inflate overloads create the root detached, add it to a parent only on
 * request, and pass the root to bind. bind finds both children beneath the root, throws naming the
 * first one missing, and casts the root once both are found.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewCommunityThemeEmptyBinding implements ViewBinding {
  /**
   * Typed as AutoLinearLayout so getRoot can return it without a cast on the caller's side.
   */
  @NonNull
  private final AutoLinearLayout rootView;

  @NonNull
  public final ImageView emptyIv;

  @NonNull
  public final AutoTextView emptyTv;

  private ColorViewCommunityThemeEmptyBinding(@NonNull AutoLinearLayout rootView,
      @NonNull ImageView emptyIv, @NonNull AutoTextView emptyTv) {
    this.rootView = rootView;
    this.emptyIv = emptyIv;
    this.emptyTv = emptyTv;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewCommunityThemeEmptyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookup order fixes which ID the message names: empty_iv is reported before empty_tv when
      // both are missing.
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

      // The cast runs only after both children are found, so a root of another type that does hold
      // both IDs fails here with ClassCastException.
      return new ColorViewCommunityThemeEmptyBinding((AutoLinearLayout) rootView, emptyIv,
          emptyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewCommunityThemeEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one, and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewCommunityThemeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always passed as false so the inflater returns the layout's root rather than
    // parent; that root is what bind must receive.
    View view = inflater.inflate(R.layout.color_view_community_theme_empty, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
