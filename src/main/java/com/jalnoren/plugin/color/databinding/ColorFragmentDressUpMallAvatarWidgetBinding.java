/*
 * Binds the color_fragment_dress_up_mall_avatar_widget layout: an AutoFrameLayout root with a
 * ContentEmptyView, a RecyclerView and an AutoTextView. inflate creates the tree and delegates to
 * bind. bind fetches the three children in order and either builds the binding or throws, naming
 * the first one missing. Holders of the binding use its public fields and getRoot, and the views
 * stay fixed once bind returns.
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
import com.ralbetec.jalnoren.color.ui.view.ContentEmptyView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorFragmentDressUpMallAvatarWidgetBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ContentEmptyView contentEmpty;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final AutoTextView tvAction;

  private ColorFragmentDressUpMallAvatarWidgetBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ContentEmptyView contentEmpty, @NonNull RecyclerView rvList,
      @NonNull AutoTextView tvAction) {
    this.rootView = rootView;
    this.contentEmpty = contentEmpty;
    this.rvList = rvList;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentDressUpMallAvatarWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentDressUpMallAvatarWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root; a non-null parent is still used
    // for the root's layout params.
    View root = inflater.inflate(R.layout.color_fragment_dress_up_mall_avatar_widget, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentDressUpMallAvatarWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run contentEmpty, rv_list, tv_action, and the first null stops the chain. When
    // several views are missing, only the earliest is reported.
    missingId: {
      id = R.id.contentEmpty;
      ContentEmptyView contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_action;
      AutoTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // The root must be an AutoFrameLayout, or the cast throws ClassCastException after all three
      // lookups succeed.
      return new ColorFragmentDressUpMallAvatarWidgetBinding((AutoFrameLayout) rootView,
          contentEmpty, rvList, tvAction);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
