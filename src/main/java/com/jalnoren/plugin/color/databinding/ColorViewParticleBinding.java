/*
 * Binds the views of the color_view_particle layout: nine course flower animation views, a course
 * flower view, a particle container, and the ConstraintLayout root. Either inflate variant creates
 * the layout detached, attaches it only on request, and passes the root to bind. bind resolves the
 * eleven child ids one after another. It stops with an exception at the first id that is absent,
 * so callers never receive a binding with null fields. The root is cast to ConstraintLayout and
 * stored both as rootView and as particleViewGroup, so getRoot and particleViewGroup return the
 * same object.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;

public final class ColorViewParticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * courseFlowerAnim through courseFlowerAnim9 are all typed as plain View, so any subclass
   * behaviour the layout gives them needs a cast by the caller.
   */
  @NonNull
  public final View courseFlowerAnim;

  @NonNull
  public final View courseFlowerAnim2;

  @NonNull
  public final View courseFlowerAnim3;

  @NonNull
  public final View courseFlowerAnim4;

  @NonNull
  public final View courseFlowerAnim5;

  @NonNull
  public final View courseFlowerAnim6;

  @NonNull
  public final View courseFlowerAnim7;

  @NonNull
  public final View courseFlowerAnim8;

  @NonNull
  public final View courseFlowerAnim9;

  @NonNull
  public final View courseFlowerView;

  @NonNull
  public final View particleContainer;

  @NonNull
  public final ConstraintLayout particleViewGroup;

  private ColorViewParticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View courseFlowerAnim, @NonNull View courseFlowerAnim2,
      @NonNull View courseFlowerAnim3, @NonNull View courseFlowerAnim4,
      @NonNull View courseFlowerAnim5, @NonNull View courseFlowerAnim6,
      @NonNull View courseFlowerAnim7, @NonNull View courseFlowerAnim8,
      @NonNull View courseFlowerAnim9, @NonNull View courseFlowerView,
      @NonNull View particleContainer, @NonNull ConstraintLayout particleViewGroup) {
    this.rootView = rootView;
    this.courseFlowerAnim = courseFlowerAnim;
    this.courseFlowerAnim2 = courseFlowerAnim2;
    this.courseFlowerAnim3 = courseFlowerAnim3;
    this.courseFlowerAnim4 = courseFlowerAnim4;
    this.courseFlowerAnim5 = courseFlowerAnim5;
    this.courseFlowerAnim6 = courseFlowerAnim6;
    this.courseFlowerAnim7 = courseFlowerAnim7;
    this.courseFlowerAnim8 = courseFlowerAnim8;
    this.courseFlowerAnim9 = courseFlowerAnim9;
    this.courseFlowerView = courseFlowerView;
    this.particleContainer = particleContainer;
    this.particleViewGroup = particleViewGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewParticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Calling this is the same as inflating with no parent and no attachment; the caller must add
    // getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewParticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned root is the layout's own ConstraintLayout.
    // A non-null parent is still used to build that root's layout params.
    View root = inflater.inflate(R.layout.color_view_particle, parent, false);
    // When attachToParent is true, parent must not be null, because addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorViewParticleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, and any null result breaks out of the block with
    // that id intact. For example, if the layout holds course_flower_anim through
    // course_flower_anim_4 but lacks course_flower_anim_5, the first four lookups succeed. The
    // fifth breaks out and the thrown message names course_flower_anim_5. The later ids are never
    // checked.
    missingId: {
      id = R.id.course_flower_anim;
      View courseFlowerAnim = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_2;
      View courseFlowerAnim2 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim2 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_3;
      View courseFlowerAnim3 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim3 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_4;
      View courseFlowerAnim4 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim4 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_5;
      View courseFlowerAnim5 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim5 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_6;
      View courseFlowerAnim6 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim6 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_7;
      View courseFlowerAnim7 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim7 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_8;
      View courseFlowerAnim8 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim8 == null) {
        break missingId;
      }

      id = R.id.course_flower_anim_9;
      View courseFlowerAnim9 = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerAnim9 == null) {
        break missingId;
      }

      id = R.id.course_flower_view;
      View courseFlowerView = ViewBindings.findChildViewById(rootView, id);
      if (courseFlowerView == null) {
        break missingId;
      }

      id = R.id.particle_container;
      View particleContainer = ViewBindings.findChildViewById(rootView, id);
      if (particleContainer == null) {
        break missingId;
      }

      // particleViewGroup is not looked up but taken from the root, so this cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout particleViewGroup = (ConstraintLayout) rootView;

      // Every argument has passed its null check by this point, which is what lets all fields
      // carry NonNull.
      return new ColorViewParticleBinding((ConstraintLayout) rootView, courseFlowerAnim,
          courseFlowerAnim2, courseFlowerAnim3, courseFlowerAnim4, courseFlowerAnim5,
          courseFlowerAnim6, courseFlowerAnim7, courseFlowerAnim8, courseFlowerAnim9,
          courseFlowerView, particleContainer, particleViewGroup);
    }
    // Only the break paths reach this line; getResourceName turns the numeric id into its readable
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
