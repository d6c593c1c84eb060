/*
 * Gives typed access to the single AutoRoundTextView of color_view_last_time. inflate attaches the
 * layout's content to the caller's parent and binds that parent. bind either finds last_time_tv
 * beneath the root or throws naming it.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundTextView;

public final class ColorViewLastTimeBinding implements ViewBinding {
  /**
   * The view bind was given; via inflate this is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoRoundTextView lastTimeTv;

  private ColorViewLastTimeBinding(@NonNull View rootView, @NonNull AutoRoundTextView lastTimeTv) {
    this.rootView = rootView;
    this.lastTimeTv = lastTimeTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewLastTimeBinding bind(@NonNull View rootView) {
    // Look up the required child; if missing, it is reported by its resource name.
    int id;
    missingId: {
      // id is stored before the lookup so the exception after the block can name it.
      id = R.id.last_time_tv;
      AutoRoundTextView lastTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (lastTimeTv == null) {
        break missingId;
      }

      return new ColorViewLastTimeBinding(rootView, lastTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewLastTimeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not block null at run time, so parent is checked here.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Content goes straight into parent, so bind must search parent, not an inflated view.
    inflater.inflate(R.layout.color_view_last_time, parent);
    return bind(parent);
  }
}
