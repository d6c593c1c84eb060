/*
 * Binds the color_popup_simple_loading layout, whose root is an AutoFrameLayout, to its single
 * ColorLoadingView child. Both inflate overloads pass through bind. bind returns the pair of root
 * and loading view, or throws if the child id is absent.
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
import com.jalnoren.widgets.ColorLoadingView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupSimpleLoadingBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ColorLoadingView colorLoadingView;

  private ColorPopupSimpleLoadingBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ColorLoadingView colorLoadingView) {
    this.rootView = rootView;
    this.colorLoadingView = colorLoadingView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupSimpleLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupSimpleLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When attachToParent is true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.color_popup_simple_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupSimpleLoadingBinding bind(@NonNull View rootView) {
    int id;
    // A missing color_loading_view breaks here with id set, and the code after the block turns it
    // into a named NullPointerException.
    missingId: {
      id = R.id.color_loading_view;
      ColorLoadingView colorLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (colorLoadingView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not an
      // AutoFrameLayout.
      return new ColorPopupSimpleLoadingBinding((AutoFrameLayout) rootView, colorLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
