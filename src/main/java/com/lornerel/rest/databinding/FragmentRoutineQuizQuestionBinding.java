/*
 * Wraps the fragment_routine_quiz_question layout, exposing two AppCompatTextViews and a
 * ScrollView under a ConstraintLayout root. inflate creates the tree and hands it to bind. bind
 * can also be called on a view inflated elsewhere, and it returns only once all three ids resolve.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class FragmentRoutineQuizQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView questionSubTextView;

  @NonNull
  public final AppCompatTextView questionTextView;

  @NonNull
  public final ScrollView scrollView;

  private FragmentRoutineQuizQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView questionSubTextView, @NonNull AppCompatTextView questionTextView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.questionSubTextView = questionSubTextView;
    this.questionTextView = questionTextView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutineQuizQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no container layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutineQuizQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_routine_quiz_question, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the root stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoutineQuizQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.questionSubTextView;
      AppCompatTextView questionSubTextView = ViewBindings.findChildViewById(rootView, id);
      // Checks run in field order, so if both text views are missing the error reports
      // questionSubTextView, the first one tried.
      if (questionSubTextView == null) {
        break missingId;
      }

      id = R.id.questionTextView;
      AppCompatTextView questionTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Each found view was looked up under rootView, so the holder and getRoot() describe the
      // same tree.
      return new FragmentRoutineQuizQuestionBinding((ConstraintLayout) rootView,
          questionSubTextView, questionTextView, scrollView);
    }
    // getResourceName returns the qualified package:type/entry form of the id, not just its entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
