/*
 * Gives typed access to the color_item_bgm layout: an AutoFrameLayout root holding a
 * KidsImageView, an AutoTextView and a plain View. Both inflate overloads build the tree and pass
 * it to bind, which is the only path that creates an instance. bind also accepts a tree that was
 * inflated elsewhere.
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
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorItemBgmBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final KidsImageView ivSound;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vBg;

  private ColorItemBgmBinding(@NonNull AutoFrameLayout rootView, @NonNull KidsImageView ivSound,
      @NonNull AutoTextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.ivSound = ivSound;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemBgmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemBgmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only lends its layout params, and
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.color_item_bgm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemBgmBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break skips the return and leaves id on the view that was not found; if tv_title and
    // v_bg are both absent, the message names tv_title because it is checked first.
    missingId: {
      id = R.id.iv_sound;
      KidsImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new ColorItemBgmBinding((AutoFrameLayout) rootView, ivSound, tvTitle, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
