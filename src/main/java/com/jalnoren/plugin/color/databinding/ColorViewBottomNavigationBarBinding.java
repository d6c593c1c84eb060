/*
 * Binds the color_view_bottom_navigation_bar layout to its RecyclerView. inflate adds the layout
 * into a required parent and binds against that parent. bind fails with a named
 * NullPointerException if rv_bottom_bar is absent.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;

public final class ColorViewBottomNavigationBarBinding implements ViewBinding {
  /**
   * When built by inflate this is the caller's parent, so getRoot returns that container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvBottomBar;

  private ColorViewBottomNavigationBarBinding(@NonNull View rootView,
      @NonNull RecyclerView rvBottomBar) {
    this.rootView = rootView;
    this.rvBottomBar = rvBottomBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewBottomNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, because the two-argument form attaches whenever
    // parent is non-null.
    inflater.inflate(R.layout.color_view_bottom_navigation_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewBottomNavigationBarBinding bind(@NonNull View rootView) {
    int id;
    // If rv_bottom_bar is not found, control jumps past the return with id naming it.
    missingId: {
      id = R.id.rv_bottom_bar;
      RecyclerView rvBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (rvBottomBar == null) {
        break missingId;
      }

      return new ColorViewBottomNavigationBarBinding(rootView, rvBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
