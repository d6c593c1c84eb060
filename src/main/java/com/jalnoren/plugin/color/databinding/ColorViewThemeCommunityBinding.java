/*
 * Holds typed references to the seven views of the color_view_theme_community layout: two round
 * images, a like image, a loading view, a Space and two text views. inflate adds that layout's
 * views straight into a caller-supplied parent and then hands the parent to bind. bind looks up
 * each view by id and builds the holder through the private constructor only when every lookup
 * succeeds. getRoot returns whatever view bind was given.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.jalnoren.widgets.ColorLoadingView;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewThemeCommunityBinding implements ViewBinding {
  /**
   * The view bind was called with; after inflate it is the caller's parent, not a view from the
   * layout, since the layout's views are added to that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AutoRoundImageView iv;

  @NonNull
  public final AutoRoundImageView ivHead;

  @NonNull
  public final KidsImageView ivLike;

  @NonNull
  public final ColorLoadingView loading;

  @NonNull
  public final Space spLeft;

  @NonNull
  public final AutoTextView tvName;

  @NonNull
  public final AutoTextView tvNum;

  private ColorViewThemeCommunityBinding(@NonNull View rootView, @NonNull AutoRoundImageView iv,
      @NonNull AutoRoundImageView ivHead, @NonNull KidsImageView ivLike,
      @NonNull ColorLoadingView loading, @NonNull Space spLeft, @NonNull AutoTextView tvName,
      @NonNull AutoTextView tvNum) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivHead = ivHead;
    this.ivLike = ivLike;
    this.loading = loading;
    this.spLeft = spLeft;
    this.tvName = tvName;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewThemeCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no separate root to return here, so a null parent is rejected up front with an
    // exception naming the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so the lookups in bind must
    // start from parent.
    inflater.inflate(R.layout.color_view_theme_community, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewThemeCommunityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view, so only the
    // first missing view in this order, iv first and tv_num last, is reported; reaching the return
    // means all seven were found.
    missingId: {
      id = R.id.iv;
      AutoRoundImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AutoRoundImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_like;
      KidsImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.loading;
      ColorLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sp_left;
      Space spLeft = ViewBindings.findChildViewById(rootView, id);
      if (spLeft == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AutoTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      AutoTextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      return new ColorViewThemeCommunityBinding(rootView, iv, ivHead, ivLike, loading, spLeft,
          tvName, tvNum);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing tv_name is reported by that name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
