/*
 * Binds the color_popup_user_avatar layout to typed references for two avatar views, a background
 * view, a constraint group, a close frame, a spacer, three text views and two plain views. The
 * root is an AutoConstraintLayout that also serves as the content layout. Callers use either
 * inflate overload or bind. All paths end in bind, which looks up eleven children in a fixed order
 * and returns only when every one is found. Otherwise it throws a NullPointerException naming the
 * first missing id. Fields are final, so a binding always reflects the view tree it was built
 * from.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupUserAvatarBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AvatarView avatarViewSmall;

  @NonNull
  public final MainBackgroundView backgroundView;

  /**
   * A ConstraintLayout Group is a helper view that applies visibility and elevation to the views
   * it references. It does not contain them as children, so changing its visibility affects those
   * referenced views.
   */
  @NonNull
  public final Group bottomGroup;

  @NonNull
  public final AutoFrameLayout flClose;

  /**
   * Holds the same object as rootView, not a separately found child.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  /**
   * An android.widget.Space takes up layout room but draws nothing.
   */
  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvDressUp;

  @NonNull
  public final AutoTextView tvLikeTips;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vBg;

  @NonNull
  public final View vBottom;

  /**
   * Private so that only bind creates instances, after every lookup has succeeded.
   */
  private ColorPopupUserAvatarBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AvatarView avatarView, @NonNull AvatarView avatarViewSmall,
      @NonNull MainBackgroundView backgroundView, @NonNull Group bottomGroup,
      @NonNull AutoFrameLayout flClose, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull Space spTop, @NonNull AutoTextView tvDressUp, @NonNull AutoTextView tvLikeTips,
      @NonNull AutoTextView tvTitle, @NonNull View vBg, @NonNull View vBottom) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.avatarViewSmall = avatarViewSmall;
    this.backgroundView = backgroundView;
    this.bottomGroup = bottomGroup;
    this.flClose = flClose;
    this.popupContentLayout = popupContentLayout;
    this.spTop = spTop;
    this.tvDressUp = tvDressUp;
    this.tvLikeTips = tvLikeTips;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here in every case. Attachment is done by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupUserAvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the view that failed. For example, if tv_like_tips is absent, id is
    // R.id.tv_like_tips and the lookups for tv_title, v_bg and v_bottom are never run.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.avatarViewSmall;
      AvatarView avatarViewSmall = ViewBindings.findChildViewById(rootView, id);
      if (avatarViewSmall == null) {
        break missingId;
      }

      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.bottomGroup;
      Group bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      // Uses the root itself instead of a lookup. The cast throws ClassCastException if the root
      // is not an AutoConstraintLayout, and this happens before the later child checks.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_dress_up;
      AutoTextView tvDressUp = ViewBindings.findChildViewById(rootView, id);
      if (tvDressUp == null) {
        break missingId;
      }

      id = R.id.tv_like_tips;
      AutoTextView tvLikeTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // The root is cast again here. It is the same object as popupContentLayout, so both fields
      // point to one view.
      return new ColorPopupUserAvatarBinding((AutoConstraintLayout) rootView, avatarView,
          avatarViewSmall, backgroundView, bottomGroup, flClose, popupContentLayout, spTop,
          tvDressUp, tvLikeTips, tvTitle, vBg, vBottom);
    }
    // Runs only after a break out of the labeled block above, and converts the failing numeric id
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
