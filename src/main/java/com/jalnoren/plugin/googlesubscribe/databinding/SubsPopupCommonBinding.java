/*
 * Binds the views of the subs_popup_common layout (a head image, an action image, a close icon,
 * content and sub-action texts, a spacer and a content view) to typed final fields. The inflate
 * overloads create the layout and delegate to bind, which finds each child by ID and throws on the
 * first one it cannot find. The root must be an AutoFrameLayout and is returned both by getRoot()
 * and as popupContentLayout.
 */
package com.jalnoren.plugin.googlesubscribe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.googlesubscribe.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class SubsPopupCommonBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivAction;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivHead;

  /**
   * Refers to the root view, not to a child with its own ID.
   */
  @NonNull
  public final AutoFrameLayout popupContentLayout;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvContent;

  @NonNull
  public final AutoTextView tvSubAction;

  @NonNull
  public final View vContent;

  /**
   * Private, so instances come only from bind once all eight views are known to be present.
   */
  private SubsPopupCommonBinding(@NonNull AutoFrameLayout rootView, @NonNull AppCompatImageView ivAction,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivHead,
      @NonNull AutoFrameLayout popupContentLayout, @NonNull Space spContent,
      @NonNull AutoTextView tvContent, @NonNull AutoTextView tvSubAction, @NonNull View vContent) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivClose = ivClose;
    this.ivHead = ivHead;
    this.popupContentLayout = popupContentLayout;
    this.spContent = spContent;
    this.tvContent = tvContent;
    this.tvSubAction = tvSubAction;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubsPopupCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller receives an unattached root without container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubsPopupCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. Attaching is done by hand below when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.subs_popup_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubsPopupCommonBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call and leaves id set to the first
    // missing view's ID in lookup order, from iv_action through v_content.
    missingId: {
      id = R.id.iv_action;
      AppCompatImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      // Cast in place of a lookup; a root of any other type throws ClassCastException.
      AutoFrameLayout popupContentLayout = (AutoFrameLayout) rootView;

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AutoTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_sub_action;
      AutoTextView tvSubAction = ViewBindings.findChildViewById(rootView, id);
      if (tvSubAction == null) {
        break missingId;
      }

      id = R.id.v_content;
      View vContent = ViewBindings.findChildViewById(rootView, id);
      if (vContent == null) {
        break missingId;
      }

      return new SubsPopupCommonBinding((AutoFrameLayout) rootView, ivAction, ivClose, ivHead,
          popupContentLayout, spContent, tvContent, tvSubAction, vContent);
    }
    // Resolves id to its resource name, so the NullPointerException message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
