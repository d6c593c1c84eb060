/*
 * Binds the subscribe button layout's views to typed fields, so callers reach the discount group,
 * the discount, loading, off and purchase images, the spacer and the discount, error and price
 * text views without repeated lookups. Callers use inflate, which adds the layout under a parent
 * and binds that parent, or call bind on a view that already holds the layout. bind looks up every
 * view by id and builds the binding only after all of them are found.
 */
package com.jalnoren.plugin.googlesubscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.googlesubscribe.R;
import com.jalnoren.widgets.AutoStroke3TextView;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * 订阅按钮
 */
public final class SubsViewSubscribeButtonBinding implements ViewBinding {
  /**
   * The view passed to bind. After inflate this is the parent itself, not a new child, so getRoot
   * returns the caller's own container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Group groupDiscount;

  @NonNull
  public final AppCompatImageView ivDiscount;

  @NonNull
  public final AppCompatImageView ivLoading;

  @NonNull
  public final AppCompatImageView ivOff;

  @NonNull
  public final AppCompatImageView ivPurchase;

  @NonNull
  public final Space spPurchase;

  @NonNull
  public final AutoStrokeTextView tvDiscount;

  @NonNull
  public final AutoStrokeTextView tvDiscountUnit;

  @NonNull
  public final AutoTextView tvError;

  @NonNull
  public final AutoStroke3TextView tvPrice;

  private SubsViewSubscribeButtonBinding(@NonNull View rootView, @NonNull Group groupDiscount,
      @NonNull AppCompatImageView ivDiscount, @NonNull AppCompatImageView ivLoading,
      @NonNull AppCompatImageView ivOff, @NonNull AppCompatImageView ivPurchase,
      @NonNull Space spPurchase, @NonNull AutoStrokeTextView tvDiscount,
      @NonNull AutoStrokeTextView tvDiscountUnit, @NonNull AutoTextView tvError,
      @NonNull AutoStroke3TextView tvPrice) {
    this.rootView = rootView;
    this.groupDiscount = groupDiscount;
    this.ivDiscount = ivDiscount;
    this.ivLoading = ivLoading;
    this.ivOff = ivOff;
    this.ivPurchase = ivPurchase;
    this.spPurchase = spPurchase;
    this.tvDiscount = tvDiscount;
    this.tvDiscountUnit = tvDiscountUnit;
    this.tvError = tvError;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflating with a non-null parent and no attach flag attaches the layout's views to parent. The
   * binding is then built on parent rather than on a returned child view.
   */
  @NonNull
  public static SubsViewSubscribeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not checked at runtime, so a null parent is rejected here with a
    // named exception before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.subs_view_subscribe_button, parent);
    return bind(parent);
  }

  /**
   * Looks for each required id among rootView's descendants in a fixed order. The first id not
   * found ends the search and is the only one reported, so a layout lacking both tv_error and
   * tv_price reports tv_error alone.
   */
  @NonNull
  public static SubsViewSubscribeButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the error path while id still holds the id
    // that was being searched for. That is why id is assigned before each find call.
    missingId: {
      id = R.id.group_discount;
      Group groupDiscount = ViewBindings.findChildViewById(rootView, id);
      if (groupDiscount == null) {
        break missingId;
      }

      id = R.id.iv_discount;
      AppCompatImageView ivDiscount = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscount == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      AppCompatImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_off;
      AppCompatImageView ivOff = ViewBindings.findChildViewById(rootView, id);
      if (ivOff == null) {
        break missingId;
      }

      id = R.id.iv_purchase;
      AppCompatImageView ivPurchase = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchase == null) {
        break missingId;
      }

      id = R.id.sp_purchase;
      Space spPurchase = ViewBindings.findChildViewById(rootView, id);
      if (spPurchase == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      AutoStrokeTextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_discount_unit;
      AutoStrokeTextView tvDiscountUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountUnit == null) {
        break missingId;
      }

      id = R.id.tv_error;
      AutoTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AutoStroke3TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new SubsViewSubscribeButtonBinding(rootView, groupDiscount, ivDiscount, ivLoading,
          ivOff, ivPurchase, spPurchase, tvDiscount, tvDiscountUnit, tvError, tvPrice);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the exception
    // message names the view the layout lacks, such as iv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
