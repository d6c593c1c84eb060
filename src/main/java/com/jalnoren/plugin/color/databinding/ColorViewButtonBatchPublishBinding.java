/*
 * Wraps the root AutoFrameLayout of color_view_button_batch_publish, the only view this binding
 * exposes, so bind needs no child lookups. Both inflate overloads create the view detached,
 * optionally add it to a parent, and pass it to bind, which checks for null and casts.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorViewButtonBatchPublishBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  private ColorViewButtonBatchPublishBinding(@NonNull AutoFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewButtonBatchPublishBinding bind(@NonNull View rootView) {
    // No child lookup would touch rootView first, so null is checked here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the view is an AutoFrameLayout, so bind must receive this
    // layout's own root.
    return new ColorViewButtonBatchPublishBinding((AutoFrameLayout) rootView);
  }

  @NonNull
  public static ColorViewButtonBatchPublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewButtonBatchPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still builds the root's layout params from parent but
    // leaves it detached; a true attachToParent with a null parent fails at addView.
    View view = inflater.inflate(R.layout.color_view_button_batch_publish, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
