/*
 * Gives typed access to the views of the color_activity_search layout. Both inflate overloads
 * build the view tree and pass its root to bind. bind finds each required view by id in a fixed
 * order and throws on the first one that is absent; otherwise it hands every result to the private
 * constructor. The root fills two slots: the private rootView that getRoot returns, and the public
 * popupContentLayout.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoEditText;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorActivitySearchBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoEditText etInput;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final AppCompatImageView ivSearch;

  /**
   * Unlike the other public fields, this one is not looked up by id; it is the layout root cast to
   * its type, so it is the same view getRoot returns.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spTop;

  @NonNull
  public final View vBg;

  private ColorActivitySearchBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoEditText etInput,
      @NonNull AutoFrameLayout flClose, @NonNull FrameLayout flContent, @NonNull ImageView ivClean,
      @NonNull ImageView ivLoading, @NonNull AppCompatImageView ivSearch,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull Space spTop, @NonNull View vBg) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.etInput = etInput;
    this.flClose = flClose;
    this.flContent = flContent;
    this.ivClean = ivClean;
    this.ivLoading = ivLoading;
    this.ivSearch = ivSearch;
    this.popupContentLayout = popupContentLayout;
    this.spTop = spTop;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout root rather than
    // the parent, which is what bind needs; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.color_activity_search, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a null result that breaks out of this
    // block leaves id naming the missing view. Checks run top to bottom, and only the first
    // missing view is reported.
    missingId: {
      id = R.id.background_view;
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.et_input;
      AutoEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_search;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // No search and no change to id here: the root is cast directly, and a root of another class
      // throws ClassCastException.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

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

      return new ColorActivitySearchBinding((AutoConstraintLayout) rootView, backgroundView, etInput,
          flClose, flContent, ivClean, ivLoading, ivSearch, popupContentLayout, spTop, vBg);
    }
    // Example: with background_view present and et_input absent, id equals R.id.et_input when the
    // block exits, getResourceName returns a name of the form package:id/et_input, and that name
    // ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
