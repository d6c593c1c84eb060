/*
 * Binds the color_fragment_main_diy layout: an AutoConstraintLayout root holding an
 * AppCompatImageView, a DiyPageHeaderView and a RecyclerView. inflate builds the tree and passes
 * the root to bind. bind looks up the three children in order and returns a binding only when all
 * of them exist; otherwise it throws, naming the first missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.DiyPageHeaderView;

public final class ColorFragmentMainDiyBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnToMyDressUp;

  @NonNull
  public final DiyPageHeaderView ivTopBar;

  @NonNull
  public final RecyclerView rvList;

  private ColorFragmentMainDiyBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView btnToMyDressUp, @NonNull DiyPageHeaderView ivTopBar,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.btnToMyDressUp = btnToMyDressUp;
    this.ivTopBar = ivTopBar;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentMainDiyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root's layout_ attributes produce no
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentMainDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the returned view is the layout root; a non-null
    // parent still gives the root its layout params.
    View root = inflater.inflate(R.layout.color_fragment_main_diy, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentMainDiyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The order is btn_to_my_dress_up, iv_top_bar, rv_list. If only rv_list is missing, the first
    // two lookups succeed and id is left on rv_list for the message.
    missingId: {
      id = R.id.btn_to_my_dress_up;
      AppCompatImageView btnToMyDressUp = ViewBindings.findChildViewById(rootView, id);
      if (btnToMyDressUp == null) {
        break missingId;
      }

      id = R.id.iv_top_bar;
      DiyPageHeaderView ivTopBar = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBar == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not an AutoConstraintLayout.
      return new ColorFragmentMainDiyBinding((AutoConstraintLayout) rootView, btnToMyDressUp,
          ivTopBar, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
