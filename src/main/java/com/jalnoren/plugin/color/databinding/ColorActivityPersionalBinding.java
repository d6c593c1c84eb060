/*
 * Holds typed references to the views of the color_activity_persional layout so callers reach them
 * as fields instead of repeated id lookups. A binding is created either by inflate, which inflates
 * the layout and can add it to a parent, or by bind, which takes a root that is already inflated.
 * bind resolves each required child id in a fixed order and calls the private constructor only
 * when all of them are found; otherwise it throws, naming the first id that was absent. Every
 * field is final and assigned once, so a binding stays tied to the one view tree it was built
 * from.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.color.ui.popup.community.FollowUserTipsPopup;
import com.ralbetec.jalnoren.color.ui.view.AvatarLayout;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.LikeNumDumpTextView;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.ralbetec.jalnoren.color.ui.view.MessageFloatingView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorActivityPersionalBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout. It is kept private and exposed only through getRoot,
   * whose return type narrows the ViewBinding contract to AutoConstraintLayout.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Each public field below holds a descendant of the root, matched by its id in bind. Because
   * bind returns only after every lookup has succeeded, none of these fields is null in a
   * constructed binding. Inflating the layout a second time yields a separate binding with its own
   * views.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AvatarLayout avatarLayout;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView backgroundDecorateView;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoConstraintLayout clBarLayout;

  @NonNull
  public final AutoLinearLayout contentLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final AutoFrameLayout flEditNickname;

  @NonNull
  public final AutoFrameLayout flToolbar;

  @NonNull
  public final FollowUserTipsPopup followUserTipPopup;

  @NonNull
  public final ImageView ivAvatarChange;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEditNickname;

  @NonNull
  public final AppCompatImageView ivFollow;

  @NonNull
  public final AutoRoundImageView ivHeadAvatar;

  @NonNull
  public final AppCompatImageView ivMall;

  @NonNull
  public final AppCompatImageView ivTagFans;

  @NonNull
  public final AppCompatImageView ivTagFollow;

  @NonNull
  public final AppCompatImageView ivTagLike;

  @NonNull
  public final AutoLinearLayout llBarHeader;

  /**
   * 消息悬浮View
   */
  @NonNull
  public final MessageFloatingView messageFloating;

  /**
   * Only the reference is stored here. Nothing in this class sets an adapter or layout manager, so
   * the list shows nothing until a caller configures it.
   */
  @NonNull
  public final RecyclerView paintList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final Space spToolbar;

  @NonNull
  public final Space spToolbarTagLayout;

  /**
   * Typed as plain View, like vFans and vFollow, so callers get only the base View API unless they
   * cast.
   */
  @NonNull
  public final View spTop;

  @NonNull
  public final CollapsingToolbarLayout toolBarLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Shares its type with tvLikeCount, while tvFollowCount is a plain AutoTextView, so code that
   * updates the three counts cannot treat them alike through these fields.
   */
  @NonNull
  public final LikeNumDumpTextView tvFansCount;

  @NonNull
  public final AutoTextView tvFollowCount;

  @NonNull
  public final AutoStrokeTextView tvInc;

  @NonNull
  public final AutoStrokeTextView tvIncFans;

  @NonNull
  public final LikeNumDumpTextView tvLikeCount;

  @NonNull
  public final AutoTextView tvNickname;

  @NonNull
  public final AutoStrokeTextView tvTitle;

  @NonNull
  public final AutoTextView tvUserId;

  @NonNull
  public final AutoTextView tvUserIdPrefix;

  @NonNull
  public final View vFans;

  @NonNull
  public final View vFollow;

  /**
   * Private so that bind is the only way to build an instance, which is what guarantees every
   * argument was found. It only stores references and does no lookups, listener setup or view
   * changes.
   */
  private ColorActivityPersionalBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AvatarLayout avatarLayout,
      @NonNull AvatarView avatarView, @NonNull AppCompatImageView backgroundDecorateView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoConstraintLayout clBarLayout,
      @NonNull AutoLinearLayout contentLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AutoFrameLayout flClose, @NonNull AutoFrameLayout flEditNickname,
      @NonNull AutoFrameLayout flToolbar, @NonNull FollowUserTipsPopup followUserTipPopup,
      @NonNull ImageView ivAvatarChange, @NonNull ImageView ivClose,
      @NonNull ImageView ivEditNickname, @NonNull AppCompatImageView ivFollow,
      @NonNull AutoRoundImageView ivHeadAvatar, @NonNull AppCompatImageView ivMall,
      @NonNull AppCompatImageView ivTagFans, @NonNull AppCompatImageView ivTagFollow,
      @NonNull AppCompatImageView ivTagLike, @NonNull AutoLinearLayout llBarHeader,
      @NonNull MessageFloatingView messageFloating, @NonNull RecyclerView paintList,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull Space spToolbar,
      @NonNull Space spToolbarTagLayout, @NonNull View spTop,
      @NonNull CollapsingToolbarLayout toolBarLayout, @NonNull Toolbar toolbar,
      @NonNull LikeNumDumpTextView tvFansCount, @NonNull AutoTextView tvFollowCount,
      @NonNull AutoStrokeTextView tvInc, @NonNull AutoStrokeTextView tvIncFans,
      @NonNull LikeNumDumpTextView tvLikeCount, @NonNull AutoTextView tvNickname,
      @NonNull AutoStrokeTextView tvTitle, @NonNull AutoTextView tvUserId,
      @NonNull AutoTextView tvUserIdPrefix, @NonNull View vFans, @NonNull View vFollow) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatarLayout = avatarLayout;
    this.avatarView = avatarView;
    this.backgroundDecorateView = backgroundDecorateView;
    this.backgroundView = backgroundView;
    this.clBarLayout = clBarLayout;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.flClose = flClose;
    this.flEditNickname = flEditNickname;
    this.flToolbar = flToolbar;
    this.followUserTipPopup = followUserTipPopup;
    this.ivAvatarChange = ivAvatarChange;
    this.ivClose = ivClose;
    this.ivEditNickname = ivEditNickname;
    this.ivFollow = ivFollow;
    this.ivHeadAvatar = ivHeadAvatar;
    this.ivMall = ivMall;
    this.ivTagFans = ivTagFans;
    this.ivTagFollow = ivTagFollow;
    this.ivTagLike = ivTagLike;
    this.llBarHeader = llBarHeader;
    this.messageFloating = messageFloating;
    this.paintList = paintList;
    this.refreshLayout = refreshLayout;
    this.spToolbar = spToolbar;
    this.spToolbarTagLayout = spToolbarTagLayout;
    this.spTop = spTop;
    this.toolBarLayout = toolBarLayout;
    this.toolbar = toolbar;
    this.tvFansCount = tvFansCount;
    this.tvFollowCount = tvFollowCount;
    this.tvInc = tvInc;
    this.tvIncFans = tvIncFans;
    this.tvLikeCount = tvLikeCount;
    this.tvNickname = tvNickname;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.tvUserIdPrefix = tvUserIdPrefix;
    this.vFans = vFans;
    this.vFollow = vFollow;
  }

  /**
   * Returns the same root view that was given to bind. After inflate with attachToParent true, it
   * is the child that was just added to parent, not parent itself.
   */
  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent by passing null and false. The root therefore gets no layout params
   * from a container and is left detached for the caller to place.
   */
  @NonNull
  public static ColorActivityPersionalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true it must be non-null, because
   * addView is called on it directly.
   */
  @NonNull
  public static ColorActivityPersionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false is required even when attaching. LayoutInflater returns
    // the parent instead of the layout root when asked to attach, and bind must receive the layout
    // root to search its children and cast it. Passing parent here still lets it supply layout
    // params for the root.
    View root = inflater.inflate(R.layout.color_activity_persional, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation has the same effect as attaching during inflation, while
      // keeping root as the layout's own root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be an AutoConstraintLayout whose descendants include every required id, as the
   * root of this layout is. Otherwise bind throws instead of returning a partial binding.
   */
  @NonNull
  public static ColorActivityPersionalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code below with a
    // single break, leaving id set to the id that failed. Lookups run in a fixed order and stop at
    // the first miss, so only one missing view is reported even if several are absent.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared variable type on assignment. A view that has the right id but an incompatible
      // class therefore fails with ClassCastException here, rather than being reported as missing.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      AvatarLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.backgroundDecorateView;
      AppCompatImageView backgroundDecorateView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundDecorateView == null) {
        break missingId;
      }

      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.clBarLayout;
      AutoConstraintLayout clBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBarLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      AutoLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.fl_edit_nickname;
      AutoFrameLayout flEditNickname = ViewBindings.findChildViewById(rootView, id);
      if (flEditNickname == null) {
        break missingId;
      }

      id = R.id.fl_toolbar;
      AutoFrameLayout flToolbar = ViewBindings.findChildViewById(rootView, id);
      if (flToolbar == null) {
        break missingId;
      }

      id = R.id.followUserTipPopup;
      FollowUserTipsPopup followUserTipPopup = ViewBindings.findChildViewById(rootView, id);
      if (followUserTipPopup == null) {
        break missingId;
      }

      id = R.id.iv_avatar_change;
      ImageView ivAvatarChange = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarChange == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_edit_nickname;
      ImageView ivEditNickname = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNickname == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      AppCompatImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.iv_head_avatar;
      AutoRoundImageView ivHeadAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadAvatar == null) {
        break missingId;
      }

      id = R.id.iv_mall;
      AppCompatImageView ivMall = ViewBindings.findChildViewById(rootView, id);
      if (ivMall == null) {
        break missingId;
      }

      id = R.id.iv_tag_fans;
      AppCompatImageView ivTagFans = ViewBindings.findChildViewById(rootView, id);
      if (ivTagFans == null) {
        break missingId;
      }

      id = R.id.iv_tag_follow;
      AppCompatImageView ivTagFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivTagFollow == null) {
        break missingId;
      }

      id = R.id.iv_tag_like;
      AppCompatImageView ivTagLike = ViewBindings.findChildViewById(rootView, id);
      if (ivTagLike == null) {
        break missingId;
      }

      id = R.id.ll_bar_header;
      AutoLinearLayout llBarHeader = ViewBindings.findChildViewById(rootView, id);
      if (llBarHeader == null) {
        break missingId;
      }

      id = R.id.messageFloating;
      MessageFloatingView messageFloating = ViewBindings.findChildViewById(rootView, id);
      if (messageFloating == null) {
        break missingId;
      }

      id = R.id.paint_list;
      RecyclerView paintList = ViewBindings.findChildViewById(rootView, id);
      if (paintList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.sp_toolbar;
      Space spToolbar = ViewBindings.findChildViewById(rootView, id);
      if (spToolbar == null) {
        break missingId;
      }

      id = R.id.sp_toolbar_tag_layout;
      Space spToolbarTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (spToolbarTagLayout == null) {
        break missingId;
      }

      id = R.id.sp_top;
      View spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.toolBarLayout;
      CollapsingToolbarLayout toolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_fans_count;
      LikeNumDumpTextView tvFansCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFansCount == null) {
        break missingId;
      }

      id = R.id.tv_follow_count;
      AutoTextView tvFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowCount == null) {
        break missingId;
      }

      id = R.id.tv_inc;
      AutoStrokeTextView tvInc = ViewBindings.findChildViewById(rootView, id);
      if (tvInc == null) {
        break missingId;
      }

      id = R.id.tv_inc_fans;
      AutoStrokeTextView tvIncFans = ViewBindings.findChildViewById(rootView, id);
      if (tvIncFans == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      LikeNumDumpTextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoStrokeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      AutoTextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_id_prefix;
      AutoTextView tvUserIdPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdPrefix == null) {
        break missingId;
      }

      id = R.id.v_fans;
      View vFans = ViewBindings.findChildViewById(rootView, id);
      if (vFans == null) {
        break missingId;
      }

      // Last lookup. When it succeeds, control falls through to the construction below instead of
      // reaching the error path.
      id = R.id.v_follow;
      View vFollow = ViewBindings.findChildViewById(rootView, id);
      if (vFollow == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast assumes the root is an
      // AutoConstraintLayout; a root of another class throws ClassCastException even though all
      // the children were found.
      return new ColorActivityPersionalBinding((AutoConstraintLayout) rootView, appBarLayout,
          avatarLayout, avatarView, backgroundDecorateView, backgroundView, clBarLayout,
          contentLayout, coordinatorLayout, flClose, flEditNickname, flToolbar, followUserTipPopup,
          ivAvatarChange, ivClose, ivEditNickname, ivFollow, ivHeadAvatar, ivMall, ivTagFans,
          ivTagFollow, ivTagLike, llBarHeader, messageFloating, paintList, refreshLayout, spToolbar,
          spToolbarTagLayout, spTop, toolBarLayout, toolbar, tvFansCount, tvFollowCount, tvInc,
          tvIncFans, tvLikeCount, tvNickname, tvTitle, tvUserId, tvUserIdPrefix, vFans, vFollow);
    }
    // Reached only through a break, so id is the first required id whose lookup returned null. For
    // example, if appBarLayout and avatar_layout are found but avatarView is not, id is
    // R.id.avatarView, and getResourceName turns it into a name of the form package:id/avatarView.
    String missingId = rootView.getResources().getResourceName(id);
    // The readable resource name is appended to the message, so the failure points at the missing
    // view in the layout rather than at a null dereference later in the caller's code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
