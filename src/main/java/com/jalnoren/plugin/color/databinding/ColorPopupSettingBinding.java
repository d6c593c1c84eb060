/*
 * Binds the color_popup_setting layout to typed references for its text rows, two switch buttons,
 * two linear rows, a close container and a content layout. Callers get an instance from either
 * inflate overload or from bind on a view they already hold. Every path runs bind, which checks
 * ten child ids in a fixed order. It returns only when all ten are present. Otherwise it throws a
 * NullPointerException that names the first id it could not find. Fields are final and public, so
 * callers read the views directly and the object has no lifecycle of its own.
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
import com.ralbetec.jalnoren.color.ui.view.SwitchButton;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorPopupSettingBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoTextView agreementTv;

  /**
   * Typed as an AutoRelativeLayout, so it is a container view rather than an image, and any cast
   * or listener code must treat it as one.
   */
  @NonNull
  public final AutoRelativeLayout closeIv;

  @NonNull
  public final SwitchButton colorSwtBtnMusic;

  @NonNull
  public final SwitchButton colorSwtBtnVibrate;

  @NonNull
  public final AutoTextView contactUsTv;

  @NonNull
  public final AutoLinearLayout musicLayout;

  /**
   * Unlike rootView, this is found by id as a child, so it is a separate view inside the root.
   */
  @NonNull
  public final AutoRelativeLayout popupContentLayout;

  @NonNull
  public final AutoTextView privacyTv;

  @NonNull
  public final AutoLinearLayout shockLayout;

  @NonNull
  public final AutoTextView versionTv;

  /**
   * Private so that instances only come from bind, which guarantees every argument is non-null.
   */
  private ColorPopupSettingBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoTextView agreementTv, @NonNull AutoRelativeLayout closeIv,
      @NonNull SwitchButton colorSwtBtnMusic, @NonNull SwitchButton colorSwtBtnVibrate,
      @NonNull AutoTextView contactUsTv, @NonNull AutoLinearLayout musicLayout,
      @NonNull AutoRelativeLayout popupContentLayout, @NonNull AutoTextView privacyTv,
      @NonNull AutoLinearLayout shockLayout, @NonNull AutoTextView versionTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.closeIv = closeIv;
    this.colorSwtBtnMusic = colorSwtBtnMusic;
    this.colorSwtBtnVibrate = colorSwtBtnVibrate;
    this.contactUsTv = contactUsTv;
    this.musicLayout = musicLayout;
    this.popupContentLayout = popupContentLayout;
    this.privacyTv = privacyTv;
    this.shockLayout = shockLayout;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is returned detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is added by addView
    // below, which throws if parent is null.
    View root = inflater.inflate(R.layout.color_popup_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw while id still holds the
    // failing resource. For example, if music_layout is absent, id is left at R.id.music_layout
    // and the message names it, even if later views are also absent.
    missingId: {
      id = R.id.agreement_tv;
      AutoTextView agreementTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      AutoRelativeLayout closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.color_swt_btn_music;
      SwitchButton colorSwtBtnMusic = ViewBindings.findChildViewById(rootView, id);
      if (colorSwtBtnMusic == null) {
        break missingId;
      }

      id = R.id.color_swt_btn_vibrate;
      SwitchButton colorSwtBtnVibrate = ViewBindings.findChildViewById(rootView, id);
      if (colorSwtBtnVibrate == null) {
        break missingId;
      }

      id = R.id.contact_us_tv;
      AutoTextView contactUsTv = ViewBindings.findChildViewById(rootView, id);
      if (contactUsTv == null) {
        break missingId;
      }

      id = R.id.music_layout;
      AutoLinearLayout musicLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicLayout == null) {
        break missingId;
      }

      // Looked up as a child of the root. bind only succeeds if a view with this id exists below
      // the root.
      id = R.id.popup_content_layout;
      AutoRelativeLayout popupContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupContentLayout == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      AutoTextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.shock_layout;
      AutoLinearLayout shockLayout = ViewBindings.findChildViewById(rootView, id);
      if (shockLayout == null) {
        break missingId;
      }

      id = R.id.version_tv;
      AutoTextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not an AutoRelativeLayout,
      // even when all child lookups succeeded.
      return new ColorPopupSettingBinding((AutoRelativeLayout) rootView, agreementTv, closeIv,
          colorSwtBtnMusic, colorSwtBtnVibrate, contactUsTv, musicLayout, popupContentLayout,
          privacyTv, shockLayout, versionTv);
    }
    // Runs only after a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
