/*
 * Wraps the color_view_theme_error layout, whose root is an AutoConstraintLayout holding an info
 * text view and a try-again text view. Both inflate overloads lead into bind, which finds the two
 * text views under the root. bind keeps the root with its concrete type, so getRoot hands callers
 * an AutoConstraintLayout without a cast on their side.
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
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewThemeErrorBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoTextView netErrInfo;

  @NonNull
  public final AutoTextView netTryAgain;

  private ColorViewThemeErrorBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoTextView netErrInfo, @NonNull AutoTextView netTryAgain) {
    this.rootView = rootView;
    this.netErrInfo = netErrInfo;
    this.netTryAgain = netTryAgain;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewThemeErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewThemeErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters while attachment is
    // done by hand below, so bind always receives the layout's own root. When attachToParent is
    // true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.color_view_theme_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorViewThemeErrorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order info then try-again; the first that comes back null leaves the
    // block and is the one reported.
    missingId: {
      id = R.id.net_err_info;
      AutoTextView netErrInfo = ViewBindings.findChildViewById(rootView, id);
      if (netErrInfo == null) {
        break missingId;
      }

      id = R.id.net_try_again;
      AutoTextView netTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (netTryAgain == null) {
        break missingId;
      }

      // The cast requires the bound view to be an AutoConstraintLayout; any other root type throws
      // ClassCastException here even after both children were found.
      return new ColorViewThemeErrorBinding((AutoConstraintLayout) rootView, netErrInfo,
          netTryAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
