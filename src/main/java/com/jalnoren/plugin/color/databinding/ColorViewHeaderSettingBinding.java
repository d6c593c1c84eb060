/*
 * Binds color_view_header_setting, whose root is an AutoRelativeLayout with one required
 * ImageView. The inflate overloads create the root detached, add it to a parent only on request,
 * and bind the root. bind throws naming setting_iv if that view is absent, and otherwise casts the
 * root and builds the binding.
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
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorViewHeaderSettingBinding implements ViewBinding {
  /**
   * Kept as AutoRelativeLayout so getRoot returns the concrete type.
   */
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final ImageView settingIv;

  private ColorViewHeaderSettingBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull ImageView settingIv) {
    this.rootView = rootView;
    this.settingIv = settingIv;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewHeaderSettingBinding bind(@NonNull View rootView) {
    // Look up the required child; if missing, it is reported by its resource name.
    int id;
    missingId: {
      // With one lookup, a break can only mean setting_iv is missing, but id still carries it to
      // the message.
      id = R.id.setting_iv;
      ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
      if (settingIv == null) {
        break missingId;
      }

      // The cast needs the root to be an AutoRelativeLayout and throws ClassCastException
      // otherwise.
      return new ColorViewHeaderSettingBinding((AutoRelativeLayout) rootView, settingIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewHeaderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewHeaderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the layout root and parent only supplies layout
    // params; a true attachToParent with a null parent fails at addView.
    View view = inflater.inflate(R.layout.color_view_header_setting, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
