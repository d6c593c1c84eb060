/*
 * Wraps the color_item_dot_indicator layout so callers get its AutoRelativeLayout root and its
 * indicator_view child as typed fields instead of looking them up again. Both inflate overloads
 * end in bind, and bind can also be called on a view that was inflated elsewhere. A binding is
 * only built once the child has been found, so its fields are non-null from construction on.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorItemDotIndicatorBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundRelativeLayout indicatorView;

  private ColorItemDotIndicatorBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundRelativeLayout indicatorView) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDotIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDotIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from the parent's type,
    // while false keeps the root detached. Because the root is attached by hand afterwards,
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.color_item_dot_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDotIndicatorBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.indicator_view;
      AutoRoundRelativeLayout indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not an
      // AutoRelativeLayout.
      return new ColorItemDotIndicatorBinding((AutoRelativeLayout) rootView, indicatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
