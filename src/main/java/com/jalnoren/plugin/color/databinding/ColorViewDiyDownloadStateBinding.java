/*
 * Gives typed access to the views of color_view_diy_download_state: a CircleDownloadProgressBar,
 * two AppCompatImageViews and a plain View. inflate attaches the layout's content to the caller's
 * parent and binds that parent, so the parent is the root. bind checks the four children in order
 * and throws naming the first one it cannot find; otherwise every field is set.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.download.CircleDownloadProgressBar;

public final class ColorViewDiyDownloadStateBinding implements ViewBinding {
  /**
   * The view bind was given; from inflate this is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CircleDownloadProgressBar cpbDownload;

  @NonNull
  public final AppCompatImageView ivDownStart;

  @NonNull
  public final AppCompatImageView kivDownError;

  /**
   * Declared as a plain View, so the lookup accepts a view of any type carrying the view_trans ID.
   */
  @NonNull
  public final View viewTrans;

  private ColorViewDiyDownloadStateBinding(@NonNull View rootView,
      @NonNull CircleDownloadProgressBar cpbDownload, @NonNull AppCompatImageView ivDownStart,
      @NonNull AppCompatImageView kivDownError, @NonNull View viewTrans) {
    this.rootView = rootView;
    this.cpbDownload = cpbDownload;
    this.ivDownStart = ivDownStart;
    this.kivDownError = kivDownError;
    this.viewTrans = viewTrans;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewDiyDownloadStateBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so that, if a break happens, it names the missing view;
      // cpb_download is checked first and view_trans last.
      id = R.id.cpb_download;
      CircleDownloadProgressBar cpbDownload = ViewBindings.findChildViewById(rootView, id);
      if (cpbDownload == null) {
        break missingId;
      }

      id = R.id.iv_down_start;
      AppCompatImageView ivDownStart = ViewBindings.findChildViewById(rootView, id);
      if (ivDownStart == null) {
        break missingId;
      }

      id = R.id.kiv_down_error;
      AppCompatImageView kivDownError = ViewBindings.findChildViewById(rootView, id);
      if (kivDownError == null) {
        break missingId;
      }

      id = R.id.view_trans;
      View viewTrans = ViewBindings.findChildViewById(rootView, id);
      if (viewTrans == null) {
        break missingId;
      }

      return new ColorViewDiyDownloadStateBinding(rootView, cpbDownload, ivDownStart, kivDownError,
          viewTrans);
    }
    // The missing ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewDiyDownloadStateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected explicitly because the @NonNull annotation has no effect at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching straight into parent means the four children are found beneath parent, which is
    // then bound as the root.
    inflater.inflate(R.layout.color_view_diy_download_state, parent);
    return bind(parent);
  }
}
