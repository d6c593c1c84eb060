/*
 * Binds the views of color_popup_message_page: an AutoConstraintLayout root with a
 * MainBackgroundView, a back-button frame, a ColorLoadingView, a SmartRefreshLayout, a
 * RecyclerView for messages, a top Space and a plain background View. Both inflate overloads go
 * through bind. bind finds each child by id, aborts on the first absent one with an exception
 * naming it, and otherwise builds the binding. popupContentLayout is the root itself rather than a
 * separate child, so it and getRoot return the same view.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupMessagePageBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoFrameLayout flPageBack;

  @NonNull
  public final ColorLoadingView loadingView;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final Space spTop;

  /**
   * Declared as plain View, so whatever view class the layout uses under v_bg passes the lookup.
   * The typed fields instead need their exact type or a subclass.
   */
  @NonNull
  public final View vBg;

  /**
   * Private; bind is the only path in, and it guarantees all eight references are non-null.
   */
  private ColorPopupMessagePageBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoFrameLayout flPageBack,
      @NonNull ColorLoadingView loadingView, @NonNull AutoConstraintLayout popupContentLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvMessages,
      @NonNull Space spTop, @NonNull View vBg) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.flPageBack = flPageBack;
    this.loadingView = loadingView;
    this.popupContentLayout = popupContentLayout;
    this.refreshLayout = refreshLayout;
    this.rvMessages = rvMessages;
    this.spTop = spTop;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupMessagePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupMessagePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its layout params but attached only by the explicit
    // addView below. A null parent combined with attachToParent true fails at that addView.
    View root = inflater.inflate(R.layout.color_popup_message_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupMessagePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order here is background_view, fl_page_back, loading_view, refresh_layout, rv_messages,
    // sp_top, v_bg. The first null result breaks to the throw with id naming it, so views later in
    // the order are never checked once one fails.
    missingId: {
      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fl_page_back;
      AutoFrameLayout flPageBack = ViewBindings.findChildViewById(rootView, id);
      if (flPageBack == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ColorLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Takes the root itself, so no id is set and nothing can go missing at this step. A root
      // that is not an AutoConstraintLayout fails here with a ClassCastException.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.refresh_layout;
      // refresh_layout and rv_messages are each searched from the root, not from one another, so
      // bind only needs each id to exist somewhere under the root.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      // The result is cast to the declared type on assignment: if rv_messages were some other view
      // class, a ClassCastException would occur here instead of a missing-view error.
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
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

      return new ColorPopupMessagePageBinding((AutoConstraintLayout) rootView, backgroundView,
          flPageBack, loadingView, popupContentLayout, refreshLayout, rvMessages, spTop, vBg);
    }
    // With everything present except sp_top, id is R.id.sp_top here, and the message ends with a
    // name of the form package:id/sp_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
