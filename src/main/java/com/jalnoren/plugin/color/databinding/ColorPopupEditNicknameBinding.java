/*
 * Gives typed access to the views of the color_popup_edit_nickname layout: a background, a text
 * input, close and clean buttons, a done image, a counter label and spacers. An inflate method
 * builds the layout and passes its root to bind. bind finds each child by id and stops at the
 * first missing one with a NullPointerException that names it. The top AutoConstraintLayout is
 * both getRoot's result and popupContentLayout, so only eight lookups run for the nine public
 * fields.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoEditText;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

@SuppressWarnings("all")
public final class ColorPopupEditNicknameBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Typed as the project's MainBackgroundView; a view of another class with this id fails when
   * bind looks it up.
   */
  @NonNull
  public final MainBackgroundView backgroundView;

  /**
   * The text field callers read and edit; it is bound as an AutoEditText, not a plain EditText.
   */
  @NonNull
  public final AutoEditText etInput;

  /**
   * A frame container rather than an image is bound as the close control.
   */
  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvInputNum;

  /**
   * Typed as plain View, so any view class with the id v_bg is accepted.
   */
  @NonNull
  public final View vBg;

  private ColorPopupEditNicknameBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoEditText etInput,
      @NonNull AutoFrameLayout flClose, @NonNull ImageView ivClean, @NonNull ImageView ivDone,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull Space spTop,
      @NonNull AutoTextView tvInputNum, @NonNull View vBg) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.etInput = etInput;
    this.flClose = flClose;
    this.ivClean = ivClean;
    this.ivDone = ivDone;
    this.popupContentLayout = popupContentLayout;
    this.spTop = spTop;
    this.tvInputNum = tvInputNum;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupEditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not used, and the caller must
    // attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupEditNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to this layout's root, so bind can cast it.
    // Attaching is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.color_popup_edit_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupEditNicknameBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Each break leaves id on the lookup that failed. If et_input exists but fl_close does not, id
    // is R.id.fl_close and the exception names fl_close. The views are checked in this order, so
    // only the first gap is reported.
    missingId: {
      id = R.id.background_view;
      // The lookup's result is cast to this variable's type. A wrong class with this id raises
      // ClassCastException here instead of the missing-view error.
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

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      // The root stands in for this field with no lookup, so id is not changed. The cast fails if
      // the root is not an AutoConstraintLayout.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_input_num;
      AutoTextView tvInputNum = ViewBindings.findChildViewById(rootView, id);
      if (tvInputNum == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // rootView and popupContentLayout receive the same object here.
      return new ColorPopupEditNicknameBinding((AutoConstraintLayout) rootView, backgroundView,
          etInput, flClose, ivClean, ivDone, popupContentLayout, spTop, tvInputNum, vBg);
    }
    // Only reached through a break, so id is always one of the ids looked up above.
    // getResourceName gives its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
