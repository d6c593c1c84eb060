/*
 * Binds the icon, Space, title text and divider line of color_view_setting_dump. inflate adds
 * those children directly into a caller-supplied parent and then binds against that parent, so
 * getRoot returns the parent itself. bind resolves all four ids in order and builds the holder
 * only when each one exists, throwing otherwise.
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
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorViewSettingDumpBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final Space spContent;

  @NonNull
  public final AutoTextView tvTitle;

  @NonNull
  public final View vLine;

  private ColorViewSettingDumpBinding(@NonNull View rootView, @NonNull AppCompatImageView ivIcon,
      @NonNull Space spContent, @NonNull AutoTextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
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
  public static ColorViewSettingDumpBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit null check turns a null parent into an immediate NullPointerException named
    // "parent" instead of a failure inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the children to parent, which is why
    // bind is then given parent rather than a returned view.
    inflater.inflate(R.layout.color_view_setting_dump, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewSettingDumpBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up. For example, a parent containing iv_icon
    // and sp_content but no tv_title breaks on the third lookup, and v_line is never searched.
    missingId: {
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

      return new ColorViewSettingDumpBinding(rootView, ivIcon, spContent, tvTitle, vLine);
    }
    // getResourceName expands the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
