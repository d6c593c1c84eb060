/*
 * Binds the views of color_popup_model_diy_dress_up: an AutoConstraintLayout root with a close
 * frame, a RecyclerView named rvLocal, a top Space and a background View. Both inflate overloads
 * pass the inflated root to bind. bind looks up each id-based child and either returns the filled
 * binding or throws on the first missing id. popupContentLayout is the root itself, so it refers
 * to the same object as getRoot.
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
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupModelDiyDressUpBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final RecyclerView rvLocal;

  @NonNull
  public final Space spTop;

  @NonNull
  public final View vBg;

  /**
   * Private; callers get instances only through bind, after every lookup has succeeded.
   */
  private ColorPopupModelDiyDressUpBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoFrameLayout flClose, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull RecyclerView rvLocal, @NonNull Space spTop, @NonNull View vBg) {
    this.rootView = rootView;
    this.flClose = flClose;
    this.popupContentLayout = popupContentLayout;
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
  public static ColorPopupModelDiyDressUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupModelDiyDressUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its layout params and attached only below, by addView.
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_model_diy_dress_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupModelDiyDressUpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Checks run fl_close, rv_local, sp_top, v_bg. A null result ends the block with id still
    // naming that view, and later views are not looked up.
    missingId: {
      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      // This is the root cast, not a lookup, so id keeps R.id.fl_close and this step cannot hit
      // the throw. A root of another type fails here with a ClassCastException.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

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
      // vBg is typed as plain View, so any view class under v_bg is accepted, while the other
      // lookups also require their declared type.
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new ColorPopupModelDiyDressUpBinding((AutoConstraintLayout) rootView, flClose,
          popupContentLayout, rvLocal, spTop, vBg);
    }
    // For a missing rv_local, this yields a name of the form package:id/rv_local for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
