/*
 * Binds the color_popup_my_creation_reward layout: a FrameLayout root holding one KidsImageView
 * with id iv_reward. Both inflate overloads hand the root to bind. bind returns a binding only if
 * that image view is found, and otherwise throws naming iv_reward.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.imageloader.glide.KidsImageView;

public final class ColorPopupMyCreationRewardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final KidsImageView ivReward;

  private ColorPopupMyCreationRewardBinding(@NonNull FrameLayout rootView,
      @NonNull KidsImageView ivReward) {
    this.rootView = rootView;
    this.ivReward = ivReward;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupMyCreationRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupMyCreationRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during inflation, and attaching happens only through the
    // addView below. A null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.color_popup_my_creation_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupMyCreationRewardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // There is a single lookup, so a failed break always leaves id at R.id.iv_reward.
    missingId: {
      id = R.id.iv_reward;
      KidsImageView ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast, unlike the AutoConstraintLayout roots used
      // by the sibling popup bindings.
      return new ColorPopupMyCreationRewardBinding((FrameLayout) rootView, ivReward);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
