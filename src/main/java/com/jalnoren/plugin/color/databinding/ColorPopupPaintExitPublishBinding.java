/*
 * Binds the color_popup_paint_exit_publish layout to typed view fields. The inflate overloads
 * inflate the layout without attaching it, optionally add it to a parent, and then call bind. bind
 * resolves five views by id in a fixed order and reuses the root itself as popupContentLayout. If
 * any lookup returns null, it throws a NullPointerException carrying that view's resource name
 * instead of returning a partial binding.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.publish.PaintExitPublishButton;

public final class ColorPopupPaintExitPublishBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * This holds the same object as rootView, because bind assigns the root here rather than
   * searching for a child.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final PaintExitPublishButton publishButton;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AppCompatImageView subAction;

  private ColorPopupPaintExitPublishBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView ivBg, @NonNull AppCompatImageView ivClose,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull PaintExitPublishButton publishButton,
      @NonNull Space spContent, @NonNull AppCompatImageView subAction) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.popupContentLayout = popupContentLayout;
    this.publishButton = publishButton;
    this.spContent = spContent;
    this.subAction = subAction;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupPaintExitPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means attachToParent is false, so the parent.addView branch below never runs
    // on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupPaintExitPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root. Attaching is
    // done separately with addView only when asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.color_popup_paint_exit_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupPaintExitPublishBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its resource id for the error message.
    int id;
    // Each step records the id before its lookup. A null result breaks out with id still naming
    // the view that failed; for example, a missing sp_content reports sp_content even though iv_bg
    // and iv_close were found.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root view plays this role, so no lookup is made and id keeps the previous value. The
      // ClassCastException from this cast comes before any later lookup.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.publishButton;
      PaintExitPublishButton publishButton = ViewBindings.findChildViewById(rootView, id);
      if (publishButton == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.sub_action;
      AppCompatImageView subAction = ViewBindings.findChildViewById(rootView, id);
      if (subAction == null) {
        break missingId;
      }

      // All five children are non-null here, and the root cast matches the one already done for
      // popupContentLayout.
      return new ColorPopupPaintExitPublishBinding((AutoConstraintLayout) rootView, ivBg, ivClose,
          popupContentLayout, publishButton, spContent, subAction);
    }
    // This line is reached only through a break, so id always names a view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
