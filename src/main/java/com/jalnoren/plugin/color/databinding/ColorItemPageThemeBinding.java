/*
 * Binds the views of a theme page layout to typed fields. inflate loads the layout without
 * attaching it, adds it to the parent only when asked, then hands the root to bind. bind looks up
 * three child views by ID and wraps them together with the root, which must be an AutoFrameLayout.
 * If any child is absent, bind throws a NullPointerException naming the missing resource instead
 * of returning a partly filled binding.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.SettingView;
import com.jalnoren.widgets.ColorLoadingView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemPageThemeBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final SettingView settingView;

  @NonNull
  public final RecyclerView themeRv;

  private ColorItemPageThemeBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ColorLoadingView loadingView, @NonNull SettingView settingView,
      @NonNull RecyclerView themeRv) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.settingView = settingView;
    this.themeRv = themeRv;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPageThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view tree with no parent, so layout params from a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPageThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the attachment happens only once, through addView below;
    // when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.color_item_page_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPageThemeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id holding the first
    // missing view's ID for the error message after the block.
    missingId: {
      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.setting_view;
      SettingView settingView = ViewBindings.findChildViewById(rootView, id);
      if (settingView == null) {
        break missingId;
      }

      id = R.id.theme_rv;
      RecyclerView themeRv = ViewBindings.findChildViewById(rootView, id);
      if (themeRv == null) {
        break missingId;
      }

      // The root itself must be an AutoFrameLayout, otherwise this cast throws ClassCastException.
      return new ColorItemPageThemeBinding((AutoFrameLayout) rootView, loadingView, settingView,
          themeRv);
    }
    // Converts the numeric ID into its resource name so the exception names the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
