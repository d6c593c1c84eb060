/*
 * Wraps a follow page whose layout holds a background image, a horizontal list of followed users,
 * a loading view, a refresh layout and a ThemeRecyclerView. Both inflate overloads build the tree
 * from the layout resource and then call bind. bind resolves all five children by id before
 * calling the private constructor, so a returned binding always has every field set. A missing
 * child makes bind throw NullPointerException with that child's resource name.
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

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.ColorLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainFollowUserRecyclerView;
import com.ralbetec.jalnoren.color.ui.view.theme.ThemeRecyclerView;

public final class ColorFragmentPageCommunityFollowBinding implements ViewBinding {
  /**
   * The root is typed AutoConstraintLayout because bind casts the view it is given to that class.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBgFollowUsers;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final MainFollowUserRecyclerView rvFollowUsers;

  @NonNull
  public final ThemeRecyclerView themeRv;

  private ColorFragmentPageCommunityFollowBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivBgFollowUsers, @NonNull ColorLoadingView loadingView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull MainFollowUserRecyclerView rvFollowUsers,
      @NonNull ThemeRecyclerView themeRv) {
    this.rootView = rootView;
    this.ivBgFollowUsers = ivBgFollowUsers;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.rvFollowUsers = rvFollowUsers;
    this.themeRv = themeRv;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentPageCommunityFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, since the parent is then used for
   * addView.
   */
  @NonNull
  public static ColorFragmentPageCommunityFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false defers attachment to the addView below, while any given parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.color_fragment_page_community_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentPageCommunityFollowBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // The five lookups run in field order. The first null jumps past the return to the throw, with
    // id naming that child. For example, if rv_follow_users is absent, the three lookups before it
    // succeed and the exception reports rv_follow_users.
    missingId: {
      id = R.id.iv_bg_follow_users;
      AppCompatImageView ivBgFollowUsers = ViewBindings.findChildViewById(rootView, id);
      if (ivBgFollowUsers == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_follow_users;
      MainFollowUserRecyclerView rvFollowUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvFollowUsers == null) {
        break missingId;
      }

      id = R.id.theme_rv;
      ThemeRecyclerView themeRv = ViewBindings.findChildViewById(rootView, id);
      if (themeRv == null) {
        break missingId;
      }

      // Runs only after all five lookups are non-null. The cast fails with ClassCastException if
      // the root is not an AutoConstraintLayout.
      return new ColorFragmentPageCommunityFollowBinding((AutoConstraintLayout) rootView,
          ivBgFollowUsers, loadingView, refreshLayout, rvFollowUsers, themeRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
