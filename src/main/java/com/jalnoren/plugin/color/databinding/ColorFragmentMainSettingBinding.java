/*
 * Wraps the settings screen's layout, holding typed references to the avatar, nickname views, six
 * setting rows, text links and spacers. Both inflate overloads create the view tree from the
 * layout resource and hand it to bind. bind looks up every required child by id and passes them
 * all to the private constructor. getRoot then returns the top view. If any child is absent, no
 * binding is made and a NullPointerException names that view's resource.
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
import com.ralbetec.jalnoren.color.ui.view.AvatarView;
import com.ralbetec.jalnoren.color.ui.view.setting.ColorSettingDumpView;
import com.ralbetec.jalnoren.color.ui.view.setting.ColorSettingSwitchView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorFragmentMainSettingBinding implements ViewBinding {
  /**
   * Top view of the layout. bind casts the view it receives to AutoConstraintLayout, so a layout
   * whose root is another class fails with ClassCastException rather than with the missing-view
   * message.
   */
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoTextView agreementTv;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final AutoFrameLayout flEditNickname;

  @NonNull
  public final ImageView ivEditNickname;

  @NonNull
  public final AutoTextView privacyTv;

  /**
   * Four rows are ColorSettingDumpView and two are ColorSettingSwitchView. Each lookup in bind is
   * typed to match its field, so changing a row's class in the layout also means changing its
   * field and lookup here.
   */
  @NonNull
  public final ColorSettingDumpView settingContact;

  @NonNull
  public final ColorSettingDumpView settingDressUpMall;

  @NonNull
  public final ColorSettingSwitchView settingMusic;

  @NonNull
  public final ColorSettingDumpView settingRestorePurchase;

  @NonNull
  public final ColorSettingSwitchView settingShock;

  @NonNull
  public final ColorSettingDumpView settingUmp;

  @NonNull
  public final Space spBottom;

  @NonNull
  public final Space spNicknameRight;

  @NonNull
  public final Space spTop;

  @NonNull
  public final AutoTextView tvNickname;

  @NonNull
  public final AutoTextView versionTv;

  /**
   * The constructor is private and only bind calls it, and only after every lookup has returned
   * non-null. Every public field is therefore set and non-null once a caller holds an instance.
   */
  private ColorFragmentMainSettingBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoTextView agreementTv, @NonNull AvatarView avatarView,
      @NonNull AutoConstraintLayout contentLayout, @NonNull AutoFrameLayout flEditNickname,
      @NonNull ImageView ivEditNickname, @NonNull AutoTextView privacyTv,
      @NonNull ColorSettingDumpView settingContact,
      @NonNull ColorSettingDumpView settingDressUpMall,
      @NonNull ColorSettingSwitchView settingMusic,
      @NonNull ColorSettingDumpView settingRestorePurchase,
      @NonNull ColorSettingSwitchView settingShock, @NonNull ColorSettingDumpView settingUmp,
      @NonNull Space spBottom, @NonNull Space spNicknameRight, @NonNull Space spTop,
      @NonNull AutoTextView tvNickname, @NonNull AutoTextView versionTv) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.avatarView = avatarView;
    this.contentLayout = contentLayout;
    this.flEditNickname = flEditNickname;
    this.ivEditNickname = ivEditNickname;
    this.privacyTv = privacyTv;
    this.settingContact = settingContact;
    this.settingDressUpMall = settingDressUpMall;
    this.settingMusic = settingMusic;
    this.settingRestorePurchase = settingRestorePurchase;
    this.settingShock = settingShock;
    this.settingUmp = settingUmp;
    this.spBottom = spBottom;
    this.spNicknameRight = spNicknameRight;
    this.spTop = spTop;
    this.tvNickname = tvNickname;
    this.versionTv = versionTv;
  }

  /**
   * Returns the same root instance on every call. A host shows this view, and every field refers
   * to a view inside it.
   */
  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is left unattached.
   */
  @NonNull
  public static ColorFragmentMainSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException.
   */
  @NonNull
  public static ColorFragmentMainSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params for the root. Attachment is done by hand below, so bind sees the same
    // tree in both cases.
    View root = inflater.inflate(R.layout.color_fragment_main_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, as long as it has this layout's children and root
   * class.
   */
  @NonNull
  public static ColorFragmentMainSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // The lookups run in the same order as the fields. The first null lookup breaks out of the
    // block, which skips the return and reaches the throw. For example, if settingMusic is absent,
    // the ten lookups before it succeed, id stays R.id.settingMusic, and the exception names that
    // resource. Later lookups are never tried.
    missingId: {
      id = R.id.agreement_tv;
      AutoTextView agreementTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      AutoConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.fl_edit_nickname;
      AutoFrameLayout flEditNickname = ViewBindings.findChildViewById(rootView, id);
      if (flEditNickname == null) {
        break missingId;
      }

      id = R.id.iv_edit_nickname;
      ImageView ivEditNickname = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNickname == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      AutoTextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.settingContact;
      ColorSettingDumpView settingContact = ViewBindings.findChildViewById(rootView, id);
      if (settingContact == null) {
        break missingId;
      }

      id = R.id.settingDressUpMall;
      ColorSettingDumpView settingDressUpMall = ViewBindings.findChildViewById(rootView, id);
      if (settingDressUpMall == null) {
        break missingId;
      }

      id = R.id.settingMusic;
      ColorSettingSwitchView settingMusic = ViewBindings.findChildViewById(rootView, id);
      if (settingMusic == null) {
        break missingId;
      }

      id = R.id.settingRestorePurchase;
      ColorSettingDumpView settingRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (settingRestorePurchase == null) {
        break missingId;
      }

      id = R.id.settingShock;
      ColorSettingSwitchView settingShock = ViewBindings.findChildViewById(rootView, id);
      if (settingShock == null) {
        break missingId;
      }

      id = R.id.settingUmp;
      ColorSettingDumpView settingUmp = ViewBindings.findChildViewById(rootView, id);
      if (settingUmp == null) {
        break missingId;
      }

      id = R.id.sp_bottom;
      Space spBottom = ViewBindings.findChildViewById(rootView, id);
      if (spBottom == null) {
        break missingId;
      }

      id = R.id.sp_nickname_right;
      Space spNicknameRight = ViewBindings.findChildViewById(rootView, id);
      if (spNicknameRight == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      AutoTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.version_tv;
      AutoTextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed.
      return new ColorFragmentMainSettingBinding((AutoConstraintLayout) rootView, agreementTv,
          avatarView, contentLayout, flEditNickname, ivEditNickname, privacyTv, settingContact,
          settingDressUpMall, settingMusic, settingRestorePurchase, settingShock, settingUmp,
          spBottom, spNicknameRight, spTop, tvNickname, versionTv);
    }
    // getResourceName returns the package:type/entry form, so the message shows a readable name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
