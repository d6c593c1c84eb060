/*
 * Binds the color_fragment_main layout: an AutoConstraintLayout root holding two
 * AppCompatImageViews, a ClassifyRecyclerView and a ViewPager2. inflate builds the tree from the
 * layout and hands the root to bind. bind resolves all four children before constructing the
 * binding, so a binding never exists with a missing field. A failed lookup becomes a
 * NullPointerException naming the missing id.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.theme.ClassifyRecyclerView;

public final class ColorFragmentMainBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnToMyPainting;

  @NonNull
  public final AppCompatImageView ivClassifyBg;

  @NonNull
  public final ClassifyRecyclerView themeClassifyRv;

  @NonNull
  public final ViewPager2 themeVp;

  private ColorFragmentMainBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView btnToMyPainting, @NonNull AppCompatImageView ivClassifyBg,
      @NonNull ClassifyRecyclerView themeClassifyRv, @NonNull ViewPager2 themeVp) {
    this.rootView = rootView;
    this.btnToMyPainting = btnToMyPainting;
    this.ivClassifyBg = ivClassifyBg;
    this.themeClassifyRv = themeClassifyRv;
    this.themeVp = themeVp;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the root, not the parent, is returned for bind.
    View root = inflater.inflate(R.layout.color_fragment_main, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The four lookups run in field order. For example, if both iv_classify_bg and theme_vp are
    // absent, the break after iv_classify_bg leaves id on it, and theme_vp is never checked.
    missingId: {
      id = R.id.btn_to_my_painting;
      AppCompatImageView btnToMyPainting = ViewBindings.findChildViewById(rootView, id);
      if (btnToMyPainting == null) {
        break missingId;
      }

      id = R.id.iv_classify_bg;
      AppCompatImageView ivClassifyBg = ViewBindings.findChildViewById(rootView, id);
      if (ivClassifyBg == null) {
        break missingId;
      }

      id = R.id.theme_classify_rv;
      ClassifyRecyclerView themeClassifyRv = ViewBindings.findChildViewById(rootView, id);
      if (themeClassifyRv == null) {
        break missingId;
      }

      id = R.id.theme_vp;
      ViewPager2 themeVp = ViewBindings.findChildViewById(rootView, id);
      if (themeVp == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not an AutoConstraintLayout.
      return new ColorFragmentMainBinding((AutoConstraintLayout) rootView, btnToMyPainting,
          ivClassifyBg, themeClassifyRv, themeVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
