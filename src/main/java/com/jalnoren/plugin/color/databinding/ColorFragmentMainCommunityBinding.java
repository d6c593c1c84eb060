/*
 * Binds the color_fragment_main_community layout: an AutoConstraintLayout root with nine required
 * children, among them a RecyclerView, a loading view, a popup view, several image views and a
 * ViewPager2. inflate builds the tree and passes its root to bind. bind resolves every child in a
 * fixed order and either returns a binding holding all of them or throws, naming the first absent
 * id. After bind, callers reach the views only through the public final fields and getRoot.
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
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.color.ui.popup.community.FollowUserTipsPopup;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorFragmentMainCommunityBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final RecyclerView classifyRv;

  /**
   * Every public field is non-null once the binding exists, since bind will not construct it while
   * any lookup is missing.
   */
  @NonNull
  public final ColorLoadingView contentLoading;

  @NonNull
  public final AutoFrameLayout flShowCreation;

  @NonNull
  public final FollowUserTipsPopup followUserTipPopup;

  @NonNull
  public final AppCompatImageView ivAddCreation;

  @NonNull
  public final AutoRoundImageView ivAvatar;

  @NonNull
  public final AutoRoundImageView ivRedDot;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final ViewPager2 themeVp;

  /**
   * Private so that instances come only from bind, which has checked each argument.
   */
  private ColorFragmentMainCommunityBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull RecyclerView classifyRv, @NonNull ColorLoadingView contentLoading,
      @NonNull AutoFrameLayout flShowCreation, @NonNull FollowUserTipsPopup followUserTipPopup,
      @NonNull AppCompatImageView ivAddCreation, @NonNull AutoRoundImageView ivAvatar,
      @NonNull AutoRoundImageView ivRedDot, @NonNull AppCompatImageView ivSearch,
      @NonNull ViewPager2 themeVp) {
    this.rootView = rootView;
    this.classifyRv = classifyRv;
    this.contentLoading = contentLoading;
    this.flShowCreation = flShowCreation;
    this.followUserTipPopup = followUserTipPopup;
    this.ivAddCreation = ivAddCreation;
    this.ivAvatar = ivAvatar;
    this.ivRedDot = ivRedDot;
    this.ivSearch = ivSearch;
    this.themeVp = themeVp;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentMainCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's layout_ attributes produce no layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentMainCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the root for bind; attaching is
    // done below.
    View root = inflater.inflate(R.layout.color_fragment_main_community, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentMainCommunityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Nine lookups run in order from classify_rv to theme_vp, and each assigns id before
    // searching, so a break leaves id on the one that failed. For example, if content_loading is
    // absent, the chain stops at the second lookup, and fl_show_creation and the lookups after it
    // are never searched.
    missingId: {
      id = R.id.classify_rv;
      RecyclerView classifyRv = ViewBindings.findChildViewById(rootView, id);
      if (classifyRv == null) {
        break missingId;
      }

      id = R.id.content_loading;
      ColorLoadingView contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }

      id = R.id.fl_show_creation;
      AutoFrameLayout flShowCreation = ViewBindings.findChildViewById(rootView, id);
      if (flShowCreation == null) {
        break missingId;
      }

      id = R.id.followUserTipPopup;
      FollowUserTipsPopup followUserTipPopup = ViewBindings.findChildViewById(rootView, id);
      if (followUserTipPopup == null) {
        break missingId;
      }

      id = R.id.iv_add_creation;
      AppCompatImageView ivAddCreation = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCreation == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      AutoRoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_red_dot;
      AutoRoundImageView ivRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.iv_search;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.theme_vp;
      ViewPager2 themeVp = ViewBindings.findChildViewById(rootView, id);
      if (themeVp == null) {
        break missingId;
      }

      // The root must be an AutoConstraintLayout; any other type throws ClassCastException even
      // after all nine lookups pass.
      return new ColorFragmentMainCommunityBinding((AutoConstraintLayout) rootView, classifyRv,
          contentLoading, flShowCreation, followUserTipPopup, ivAddCreation, ivAvatar, ivRedDot,
          ivSearch, themeVp);
    }
    // Reached only by a break, when id holds the first missing view; the message carries its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
