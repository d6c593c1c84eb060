/*
 * Binds the color_popup_rate layout to typed view fields. The inflate overloads inflate the
 * layout, optionally add it to a parent, and pass the root to bind. bind checks four views by id
 * in a fixed order, casts the root to AutoConstraintLayout, and throws a NullPointerException with
 * the first missing id's resource name.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupRateBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView rateCloseIv;

  @NonNull
  public final RecyclerView rateStarRv;

  @NonNull
  public final AutoTextView rateTitleTv;

  @NonNull
  public final View vBg;

  private ColorPopupRateBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AppCompatImageView rateCloseIv, @NonNull RecyclerView rateStarRv,
      @NonNull AutoTextView rateTitleTv, @NonNull View vBg) {
    this.rootView = rootView;
    this.rateCloseIv = rateCloseIv;
    this.rateStarRv = rateStarRv;
    this.rateTitleTv = rateTitleTv;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupRateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_* attributes are not applied and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is the layout root. Attaching
    // goes through addView only when requested, and a null parent then throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.color_popup_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupRateBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds its resource id for the error message.
    int id;
    // The first null lookup leaves the block with id set to that view's id. If rate_star_rv is
    // missing, rate_title_tv and v_bg are never looked up.
    missingId: {
      id = R.id.rate_close_iv;
      AppCompatImageView rateCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (rateCloseIv == null) {
        break missingId;
      }

      id = R.id.rate_star_rv;
      RecyclerView rateStarRv = ViewBindings.findChildViewById(rootView, id);
      if (rateStarRv == null) {
        break missingId;
      }

      id = R.id.rate_title_tv;
      AutoTextView rateTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (rateTitleTv == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not an
      // AutoConstraintLayout.
      return new ColorPopupRateBinding((AutoConstraintLayout) rootView, rateCloseIv, rateStarRv,
          rateTitleTv, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
