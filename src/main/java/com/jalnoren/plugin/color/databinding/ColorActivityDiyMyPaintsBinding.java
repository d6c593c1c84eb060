/*
 * Binds the color_activity_diy_my_paints layout, giving typed, non-null references to its views.
 * inflate creates the view tree, adds it to a parent only when asked, and passes the root to bind.
 * bind resolves each required child by id in a fixed order and constructs an instance only if all
 * of them are found; otherwise it throws a NullPointerException naming the first missing id.
 * popupContentLayout is not looked up: it is the root itself, obtained by casting, so it and
 * getRoot return the same object.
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
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.MainBackgroundView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * Immutable once built: every field is final and is assigned only by the private constructor.
 */
public final class ColorActivityDiyMyPaintsBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  /**
   * Each public field refers to a view bind found, so none is null on a constructed instance.
   */
  @NonNull
  public final MainBackgroundView backgroundView;

  @NonNull
  public final AutoFrameLayout flClose;

  @NonNull
  public final AppCompatImageView ivTabModel;

  @NonNull
  public final AppCompatImageView ivTabSticker;

  @NonNull
  public final AutoLinearLayout llBgTabModel;

  @NonNull
  public final AutoLinearLayout llBgTabSticker;

  @NonNull
  public final AutoLinearLayout llTabModel;

  @NonNull
  public final AutoLinearLayout llTabSticker;

  /**
   * Holds the root view itself, so it is the same object as rootView. Changes made through either
   * reference apply to the one view.
   */
  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final Space spTabBg;

  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvTabModel;

  @NonNull
  public final AutoTextView tvTabSticker;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vBg;

  @NonNull
  public final ViewPager2 vpContent;

  /**
   * Only bind calls this, after 15 successful lookups plus the root cast, with arguments in field
   * order.
   */
  private ColorActivityDiyMyPaintsBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull MainBackgroundView backgroundView, @NonNull AutoFrameLayout flClose,
      @NonNull AppCompatImageView ivTabModel, @NonNull AppCompatImageView ivTabSticker,
      @NonNull AutoLinearLayout llBgTabModel, @NonNull AutoLinearLayout llBgTabSticker,
      @NonNull AutoLinearLayout llTabModel, @NonNull AutoLinearLayout llTabSticker,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull Space spTabBg, @NonNull Space spTop,
      @NonNull AutoTextView tvTabModel, @NonNull AutoTextView tvTabSticker,
      @NonNull AutoTextView tvTitle, @NonNull View vBg, @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.flClose = flClose;
    this.ivTabModel = ivTabModel;
    this.ivTabSticker = ivTabSticker;
    this.llBgTabModel = llBgTabModel;
    this.llBgTabSticker = llBgTabSticker;
    this.llTabModel = llTabModel;
    this.llTabSticker = llTabSticker;
    this.popupContentLayout = popupContentLayout;
    this.spTabBg = spTabBg;
    this.spTop = spTop;
    this.tvTabModel = tvTabModel;
    this.tvTabSticker = tvTabSticker;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
    this.vpContent = vpContent;
  }

  /**
   * Returns the root typed as AutoConstraintLayout, narrowing the View declared by the interface.
   */
  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent-derived layout params and stays unattached
   * until the caller adds it.
   */
  @NonNull
  public static ColorActivityDiyMyPaintsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityDiyMyPaintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater build matching layout params. Passing false leaves
    // attaching to the step below, so the inflated root is what bind receives.
    View root = inflater.inflate(R.layout.color_activity_diy_my_paints, parent, false);
    // attachToParent true with a null parent fails with a NullPointerException at addView. The
    // view is attached before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be an AutoConstraintLayout containing each id below. A root that is not a
   * ViewGroup makes every lookup return null, so backgroundView is reported as missing.
   */
  @NonNull
  public static ColorActivityDiyMyPaintsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The order is fixed and the first missing view ends the search. If both fl_close and v_bg
      // are absent, the exception names fl_close.
      id = R.id.backgroundView;
      // findChildViewById checks only the root's descendants and casts the result to the assigned
      // type unchecked. An id bound to a different view class throws a ClassCastException here.
      MainBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fl_close;
      AutoFrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_model;
      AppCompatImageView ivTabModel = ViewBindings.findChildViewById(rootView, id);
      if (ivTabModel == null) {
        break missingId;
      }

      id = R.id.iv_tab_sticker;
      AppCompatImageView ivTabSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivTabSticker == null) {
        break missingId;
      }

      id = R.id.ll_bg_tab_model;
      AutoLinearLayout llBgTabModel = ViewBindings.findChildViewById(rootView, id);
      if (llBgTabModel == null) {
        break missingId;
      }

      id = R.id.ll_bg_tab_sticker;
      AutoLinearLayout llBgTabSticker = ViewBindings.findChildViewById(rootView, id);
      if (llBgTabSticker == null) {
        break missingId;
      }

      id = R.id.ll_tab_model;
      AutoLinearLayout llTabModel = ViewBindings.findChildViewById(rootView, id);
      if (llTabModel == null) {
        break missingId;
      }

      id = R.id.ll_tab_sticker;
      AutoLinearLayout llTabSticker = ViewBindings.findChildViewById(rootView, id);
      if (llTabSticker == null) {
        break missingId;
      }

      // The root would never be returned by findChildViewById, so it is cast directly and needs no
      // null check. id is left unchanged, so this step never appears in the missing-view message.
      // A root that is some other ViewGroup fails here with a ClassCastException after the first
      // eight lookups succeed.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.sp_tab_bg;
      Space spTabBg = ViewBindings.findChildViewById(rootView, id);
      if (spTabBg == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_tab_model;
      AutoTextView tvTabModel = ViewBindings.findChildViewById(rootView, id);
      if (tvTabModel == null) {
        break missingId;
      }

      id = R.id.tv_tab_sticker;
      AutoTextView tvTabSticker = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSticker == null) {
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

      id = R.id.vp_content;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast root is passed twice, as rootView and
      // as popupContentLayout.
      return new ColorActivityDiyMyPaintsBinding((AutoConstraintLayout) rootView, backgroundView,
          flClose, ivTabModel, ivTabSticker, llBgTabModel, llBgTabSticker, llTabModel, llTabSticker,
          popupContentLayout, spTabBg, spTop, tvTabModel, tvTabSticker, tvTitle, vBg, vpContent);
    }
    // Reached only through a break. getResourceName converts the failed id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
