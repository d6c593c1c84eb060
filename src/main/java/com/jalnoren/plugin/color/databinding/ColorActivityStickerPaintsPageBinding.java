/*
 * Gives typed access to the views of the color_activity_sticker_paints_page layout. The inflate
 * overloads build the tree and call bind, which finds five child views by id, casts the root for
 * contentLayout, and throws naming the first missing view. On success, the private constructor
 * stores the root both as rootView for getRoot and as the public contentLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorActivityStickerPaintsPageBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final MainBackgroundView backgroundView;

  /**
   * The layout root itself, the same object getRoot returns, not a child found by id.
   */
  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final RecyclerView rvLocal;

  @NonNull
  public final Space spTop;

  @NonNull
  public final View vBg;

  private ColorActivityStickerPaintsPageBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoConstraintLayout contentLayout,
      @NonNull AutoFrameLayout flClose, @NonNull RecyclerView rvLocal, @NonNull Space spTop,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.contentLayout = contentLayout;
    this.flClose = flClose;
    this.rvLocal = rvLocal;
    this.spTop = spTop;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivityStickerPaintsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityStickerPaintsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root; the parent, when given, still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.color_activity_sticker_paints_page, parent, false);
    // Needs a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityStickerPaintsPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a null result that breaks out of this block leaves the
    // missing view's id for the message below.
    missingId: {
      // Uses the camelCase id backgroundView, a different resource from background_view, so the
      // layout must spell it this way.
      id = R.id.backgroundView;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // The root cast runs after the background lookup, so a missing backgroundView is reported
      // before a root of the wrong class throws ClassCastException.
      AutoConstraintLayout contentLayout = (AutoConstraintLayout) rootView;

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.rv_local;
      RecyclerView rvLocal = ViewBindings.findChildViewById(rootView, id);
      if (rvLocal == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorActivityStickerPaintsPageBinding((AutoConstraintLayout) rootView,
          backgroundView, contentLayout, flClose, rvLocal, spTop, vBg);
    }
    // Example: if rv_local is absent, id equals R.id.rv_local and the message ends with its name
    // in package:id/rv_local form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
