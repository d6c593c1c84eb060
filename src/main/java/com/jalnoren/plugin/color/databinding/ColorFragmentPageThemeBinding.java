/*
 * Wraps a page layout with a loading view and a ThemeRecyclerView under an AutoFrameLayout root.
 * inflate creates the tree and passes it to bind. bind finds both children by id and builds the
 * binding, or throws NullPointerException naming the first one missing.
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
import com.ralbetec.jalnoren.color.ui.view.theme.ThemeRecyclerView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorFragmentPageThemeBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final ThemeRecyclerView themeRv;

  private ColorFragmentPageThemeBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ColorLoadingView loadingView, @NonNull ThemeRecyclerView themeRv) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.themeRv = themeRv;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentPageThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentPageThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument leaves attaching to addView below, while a given parent still provides
    // layout params. A null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.color_fragment_page_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentPageThemeBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // loading_view is checked before theme_rv. If either lookup is null, control leaves the block
    // with id set to that child and reaches the throw.
    missingId: {
      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.theme_rv;
      ThemeRecyclerView themeRv = ViewBindings.findChildViewById(rootView, id);
      if (themeRv == null) {
        break missingId;
      }

      // Reached only when both children exist. The root must be an AutoFrameLayout for this cast
      // to succeed.
      return new ColorFragmentPageThemeBinding((AutoFrameLayout) rootView, loadingView, themeRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
