/*
 * Binds the SwitchButton, icon, Space, title text and divider line of color_view_setting_switch.
 * It has the same children as the setting dump layout plus the switch. inflate attaches the
 * layout's children straight to a caller-supplied parent and then binds against that parent, so
 * the parent becomes the root returned by getRoot. bind checks the five ids in a fixed order and
 * throws on the first one it cannot find, so every field is non-null in a returned binding.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.SwitchButton;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewSettingSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SwitchButton btnSwitch;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vLine;

  private ColorViewSettingSwitchBinding(@NonNull View rootView, @NonNull SwitchButton btnSwitch,
      @NonNull AppCompatImageView ivIcon, @NonNull Space spContent, @NonNull AutoTextView tvTitle,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.ivIcon = ivIcon;
    this.spContent = spContent;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewSettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because it is both the container the children are added to and the root
    // that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a non-null root makes this inflate call attach the content to parent, so no addView
    // is needed.
    inflater.inflate(R.layout.color_view_setting_switch, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewSettingSwitchBinding bind(@NonNull View rootView) {
    int id;
    // btn_switch is checked first, then iv_icon, sp_content, tv_title and v_line. Because id is
    // updated before each search, a missing sp_content is reported by its own name even though
    // btn_switch and iv_icon were found.
    missingId: {
      id = R.id.btn_switch;
      SwitchButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ColorViewSettingSwitchBinding(rootView, btnSwitch, ivIcon, spContent, tvTitle,
          vLine);
    }
    // This runs only after a break. It converts the numeric id into its full resource name so the
    // exception identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
