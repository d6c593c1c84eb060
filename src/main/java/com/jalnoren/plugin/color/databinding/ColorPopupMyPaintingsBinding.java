/*
 * Binds the views of color_popup_my_paintings: an AutoConstraintLayout root with a close frame, a
 * ColorLoadingView, a RecyclerView named rvLocal, a top Space and a background View. Both inflate
 * overloads route the inflated root to bind. bind looks up each id-based child and either builds
 * the binding or throws, naming the first id it could not find. popupContentLayout is the root
 * itself, so it and getRoot hand back the same view.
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
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupMyPaintingsBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final RecyclerView rvLocal;

  @NonNull
  public final Space spTop;

  @NonNull
  public final View vBg;

  /**
   * Private, so the only way to get an instance is through bind, which has confirmed each of the
   * six views.
   */
  private ColorPopupMyPaintingsBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoFrameLayout flClose, @NonNull ColorLoadingView loadingView,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull RecyclerView rvLocal,
      @NonNull Space spTop, @NonNull View vBg) {
    this.rootView = rootView;
    this.flClose = flClose;
    this.loadingView = loadingView;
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
  public static ColorPopupMyPaintingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupMyPaintingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent gives the root parent's layout params; attaching is left to the
    // explicit addView below. That call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.color_popup_my_paintings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupMyPaintingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run fl_close, loading_view, rv_local, sp_top, v_bg. A layout missing both
    // loading_view and v_bg is reported as missing loading_view, because the first break stops all
    // later checks.
    missingId: {
      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root is cast instead of being looked up, so id still holds R.id.loading_view and this
      // step can only fail with a ClassCastException, not the missing-view message.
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
      // vBg is declared as plain View, so any view class under v_bg passes. The other fields also
      // need their declared type, or the assignment throws ClassCastException.
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root is passed both as rootView and as popupContentLayout, so both fields name one
      // view.
      return new ColorPopupMyPaintingsBinding((AutoConstraintLayout) rootView, flClose, loadingView,
          popupContentLayout, rvLocal, spTop, vBg);
    }
    // id is whatever the failed lookup left, for example R.id.rv_local, giving a name of the form
    // package:id/rv_local in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
