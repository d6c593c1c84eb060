/*
 * Binds the views of color_popup_message_new: an AutoConstraintLayout root with a round background
 * image, a KidsImageView and three AutoTextViews for the dump, keep and message texts. Both
 * inflate overloads feed bind. bind checks each id-based child in turn and throws on the first one
 * missing. popupContentLayout is not looked up; it is the root itself, so it and getRoot hand back
 * the same object.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupMessageNewBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoRoundImageView ivBg;

  @NonNull
  public final KidsImageView kidsImageView;

  @NonNull
  public final AutoConstraintLayout popupContentLayout;

  @NonNull
  public final AutoTextView tvDump;

  @NonNull
  public final AutoTextView tvKeep;

  @NonNull
  public final AutoTextView tvMessage;

  /**
   * Private, so instances exist only after bind has found every child view.
   */
  private ColorPopupMessageNewBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoRoundImageView ivBg, @NonNull KidsImageView kidsImageView,
      @NonNull AutoConstraintLayout popupContentLayout, @NonNull AutoTextView tvDump,
      @NonNull AutoTextView tvKeep, @NonNull AutoTextView tvMessage) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.kidsImageView = kidsImageView;
    this.popupContentLayout = popupContentLayout;
    this.tvDump = tvDump;
    this.tvKeep = tvKeep;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupMessageNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupMessageNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its layout params but not attached until the check
    // below. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.color_popup_message_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupMessageNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order iv_bg, kidsImageView, tv_dump, tv_keep, tv_message, and the first
    // one that returns null ends the block with id still set to it. So a layout missing both
    // tv_keep and tv_message is reported as missing tv_keep.
    missingId: {
      id = R.id.iv_bg;
      AutoRoundImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.kidsImageView;
      KidsImageView kidsImageView = ViewBindings.findChildViewById(rootView, id);
      if (kidsImageView == null) {
        break missingId;
      }

      // This is the root cast, not a child found by id, so id is not updated and this step cannot
      // trigger the missing-view throw. A non-AutoConstraintLayout root fails here with a
      // ClassCastException.
      AutoConstraintLayout popupContentLayout = (AutoConstraintLayout) rootView;

      id = R.id.tv_dump;
      AutoTextView tvDump = ViewBindings.findChildViewById(rootView, id);
      if (tvDump == null) {
        break missingId;
      }

      id = R.id.tv_keep;
      AutoTextView tvKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvKeep == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AutoTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as popupContentLayout, so both fields
      // refer to one view.
      return new ColorPopupMessageNewBinding((AutoConstraintLayout) rootView, ivBg, kidsImageView,
          popupContentLayout, tvDump, tvKeep, tvMessage);
    }
    // id is the one left by the failed lookup; getResourceName turns it into a name such as
    // package:id/tv_dump for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
