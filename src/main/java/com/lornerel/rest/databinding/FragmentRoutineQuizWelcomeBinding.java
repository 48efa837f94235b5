/*
 * Binds the fragment_routine_quiz_welcome layout: two MaterialButtons and two AppCompatTextViews
 * found by id under a ConstraintLayout root, which is also exposed as progressLayout. inflate
 * builds the tree and passes it to bind. bind throws, naming the first id not found among the four
 * it searches.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentRoutineQuizWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * Always the same object as getRoot(), not a separate child, so changing its visibility or
   * padding changes the root itself.
   */
  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final AppCompatTextView welcomeMessageView;

  @NonNull
  public final AppCompatTextView welcomeTitleView;

  private FragmentRoutineQuizWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull ConstraintLayout progressLayout,
      @NonNull MaterialButton skipButton, @NonNull AppCompatTextView welcomeMessageView,
      @NonNull AppCompatTextView welcomeTitleView) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.progressLayout = progressLayout;
    this.skipButton = skipButton;
    this.welcomeMessageView = welcomeMessageView;
    this.welcomeTitleView = welcomeTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutineQuizWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutineQuizWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attachment, so the parent, when supplied, only gives the root its layout
    // params.
    View root = inflater.inflate(R.layout.fragment_routine_quiz_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoutineQuizWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // No lookup here: progressLayout is the root cast to ConstraintLayout, so it can never be
      // the missing id. A root of another type throws ClassCastException at this line, before the
      // remaining lookups.
      ConstraintLayout progressLayout = (ConstraintLayout) rootView;

      // Because the progressLayout step sets no id, a missing skipButton reports R.id.skipButton,
      // the value assigned just before the failed lookup.
      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.welcomeMessageView;
      AppCompatTextView welcomeMessageView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessageView == null) {
        break missingId;
      }

      id = R.id.welcomeTitleView;
      AppCompatTextView welcomeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitleView == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through progressLayout, as a field, so the two
      // references are identical.
      return new FragmentRoutineQuizWelcomeBinding((ConstraintLayout) rootView, continueButton,
          progressLayout, skipButton, welcomeMessageView, welcomeTitleView);
    }
    // id names the first missing view in the order continueButton, skipButton, welcomeMessageView,
    // welcomeTitleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
