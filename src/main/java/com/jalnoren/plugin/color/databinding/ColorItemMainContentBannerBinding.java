/*
 * Wraps the color_item_main_content_banner layout, whose only required child is a MainBannerView
 * under R.id.banner. inflate creates the tree and hands its root to bind. bind fetches the banner,
 * casts the root to AutoConstraintLayout and returns the binding. If that child is absent, bind
 * throws a NullPointerException that names R.id.banner.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.banner.MainBannerView;

public final class ColorItemMainContentBannerBinding implements ViewBinding {
  @NonNull
  private final com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView;

  @NonNull
  public final MainBannerView banner;

  /**
   * Private, so every instance comes from bind with a non-null banner.
   */
  private ColorItemMainContentBannerBinding(
      @NonNull com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout rootView,
      @NonNull MainBannerView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemMainContentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemMainContentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; attaching is done by hand below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.color_item_main_content_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemMainContentBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // With only one lookup, id can only be R.id.banner when the error path below runs.
      id = R.id.banner;
      MainBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      return new ColorItemMainContentBannerBinding((AutoConstraintLayout) rootView, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
