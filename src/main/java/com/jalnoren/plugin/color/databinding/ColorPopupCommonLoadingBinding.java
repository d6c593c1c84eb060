/*
 * Wraps the color_popup_common_loading layout, whose root is the only view exposed, so bind needs
 * no child lookups.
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

public final class ColorPopupCommonLoadingBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  private ColorPopupCommonLoadingBinding(@NonNull AutoFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupCommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupCommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_popup_common_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupCommonLoadingBinding bind(@NonNull View rootView) {
    // No lookup touches rootView before the cast, so this explicit check makes a null root fail
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be an AutoFrameLayout, or the cast throws.
    return new ColorPopupCommonLoadingBinding((AutoFrameLayout) rootView);
  }
}
