/*
 * Binds the color_item_debug_layer_repeat layout, a LinearLayout root with an EditText and a
 * TextView, using only platform widgets. bind finds both children and builds the object, or throws
 * naming the absent one; inflate creates the tree first and then calls bind.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;

public final class ColorItemDebugLayerRepeatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final, so callers read and write the input through this field but cannot swap it
   * for another view.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView tvTitle;

  private ColorItemDebugLayerRepeatBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etInput, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDebugLayerRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDebugLayerRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_debug_layer_repeat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDebugLayerRepeatBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // et_input is checked before tv_title, so when both are absent the message names et_input.
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after both lookups; any other root type throws
      // ClassCastException.
      return new ColorItemDebugLayerRepeatBinding((LinearLayout) rootView, etInput, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
