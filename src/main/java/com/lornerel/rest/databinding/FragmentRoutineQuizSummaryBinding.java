/*
 * Binds the fragment_routine_quiz_summary layout, whose FrameLayout root holds seventeen views
 * found by id. These are three continue buttons, three RecyclerViews, progress and summary text
 * views, and two containers: a NestedScrollView and a ConstraintLayout. Both inflate overloads end
 * in bind, which checks every id in the order the fields are declared and throws on the first
 * absent one, so a returned holder never has a null field. Instances come only from bind, since
 * the constructor is private.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public final class FragmentRoutineQuizSummaryBinding implements ViewBinding {
  /**
   * Unlike the other quiz bindings the root is a FrameLayout, and getRoot() returns it with that
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The continue buttons mix types: the Basic and Premium ones are AppCompatButton, the Subscriber
   * one is a MaterialButton, and the layout must match each type.
   */
  @NonNull
  public final AppCompatButton continueButtonBasic;

  @NonNull
  public final AppCompatButton continueButtonPremium;

  @NonNull
  public final MaterialButton continueButtonSubscriber;

  /**
   * progressLayout is looked up by id under the root, so it is a separate view from getRoot(),
   * unlike progressLayout in the welcome binding.
   */
  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final AppCompatTextView progressMessageView;

  @NonNull
  public final AppCompatTextView progressTitleView;

  /**
   * Three RecyclerViews with Basic, Premium and Subscriber suffixes; this class sets no adapter or
   * layout manager on them and only exposes them.
   */
  @NonNull
  public final RecyclerView routineRecyclerViewBasic;

  @NonNull
  public final RecyclerView routineRecyclerViewPremium;

  @NonNull
  public final RecyclerView routineRecyclerViewSubscriber;

  /**
   * Both summary containers are required by bind, so the layout must define both of them
   * regardless of which one a caller shows.
   */
  @NonNull
  public final NestedScrollView routineSummaryLayoutNonSubscriber;

  @NonNull
  public final ConstraintLayout routineSummaryLayoutSubscriber;

  @NonNull
  public final AppCompatTextView summaryDisclaimerViewSubscriber;

  @NonNull
  public final AppCompatTextView summarySubtitleView;

  @NonNull
  public final AppCompatTextView summaryTitleView;

  @NonNull
  public final AppCompatTextView summaryTitleViewSubscriber;

  @NonNull
  public final AppCompatTextView titleBasic;

  @NonNull
  public final AppCompatTextView titlePremium;

  /**
   * Private, so the only way to get an instance is bind, which passes only non-null views it has
   * already found.
   */
  private FragmentRoutineQuizSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton continueButtonBasic, @NonNull AppCompatButton continueButtonPremium,
      @NonNull MaterialButton continueButtonSubscriber, @NonNull ConstraintLayout progressLayout,
      @NonNull AppCompatTextView progressMessageView, @NonNull AppCompatTextView progressTitleView,
      @NonNull RecyclerView routineRecyclerViewBasic,
      @NonNull RecyclerView routineRecyclerViewPremium,
      @NonNull RecyclerView routineRecyclerViewSubscriber,
      @NonNull NestedScrollView routineSummaryLayoutNonSubscriber,
      @NonNull ConstraintLayout routineSummaryLayoutSubscriber,
      @NonNull AppCompatTextView summaryDisclaimerViewSubscriber,
      @NonNull AppCompatTextView summarySubtitleView,
      @NonNull AppCompatTextView summaryTitleView,
      @NonNull AppCompatTextView summaryTitleViewSubscriber,
      @NonNull AppCompatTextView titleBasic, @NonNull AppCompatTextView titlePremium) {
    this.rootView = rootView;
    this.continueButtonBasic = continueButtonBasic;
    this.continueButtonPremium = continueButtonPremium;
    this.continueButtonSubscriber = continueButtonSubscriber;
    this.progressLayout = progressLayout;
    this.progressMessageView = progressMessageView;
    this.progressTitleView = progressTitleView;
    this.routineRecyclerViewBasic = routineRecyclerViewBasic;
    this.routineRecyclerViewPremium = routineRecyclerViewPremium;
    this.routineRecyclerViewSubscriber = routineRecyclerViewSubscriber;
    this.routineSummaryLayoutNonSubscriber = routineSummaryLayoutNonSubscriber;
    this.routineSummaryLayoutSubscriber = routineSummaryLayoutSubscriber;
    this.summaryDisclaimerViewSubscriber = summaryDisclaimerViewSubscriber;
    this.summarySubtitleView = summarySubtitleView;
    this.summaryTitleView = summaryTitleView;
    this.summaryTitleViewSubscriber = summaryTitleViewSubscriber;
    this.titleBasic = titleBasic;
    this.titlePremium = titlePremium;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoutineQuizSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoutineQuizSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflation from attaching; parent, when given, only provides layout params for
    // the FrameLayout root.
    View root = inflater.inflate(R.layout.fragment_routine_quiz_summary, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves seventeen ids one after another; each failed lookup breaks out of the labeled block
   * with id still set to that view, skipping all later lookups.
   */
  @NonNull
  public static FragmentRoutineQuizSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.continueButtonBasic;
      AppCompatButton continueButtonBasic = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonBasic == null) {
        break missingId;
      }

      id = R.id.continueButtonPremium;
      AppCompatButton continueButtonPremium = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonPremium == null) {
        break missingId;
      }

      id = R.id.continueButtonSubscriber;
      // findChildViewById is generic, so a view with this id that is not a MaterialButton throws
      // ClassCastException at this assignment instead of the missing-view error.
      MaterialButton continueButtonSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonSubscriber == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progressMessageView;
      AppCompatTextView progressMessageView = ViewBindings.findChildViewById(rootView, id);
      if (progressMessageView == null) {
        break missingId;
      }

      id = R.id.progressTitleView;
      AppCompatTextView progressTitleView = ViewBindings.findChildViewById(rootView, id);
      if (progressTitleView == null) {
        break missingId;
      }

      id = R.id.routineRecyclerViewBasic;
      RecyclerView routineRecyclerViewBasic = ViewBindings.findChildViewById(rootView, id);
      if (routineRecyclerViewBasic == null) {
        break missingId;
      }

      id = R.id.routineRecyclerViewPremium;
      RecyclerView routineRecyclerViewPremium = ViewBindings.findChildViewById(rootView, id);
      if (routineRecyclerViewPremium == null) {
        break missingId;
      }

      id = R.id.routineRecyclerViewSubscriber;
      RecyclerView routineRecyclerViewSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (routineRecyclerViewSubscriber == null) {
        break missingId;
      }

      id = R.id.routineSummaryLayoutNonSubscriber;
      // Typed as the androidx.core NestedScrollView, so a plain ScrollView under this id fails the
      // typed assignment.
      NestedScrollView routineSummaryLayoutNonSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (routineSummaryLayoutNonSubscriber == null) {
        break missingId;
      }

      id = R.id.routineSummaryLayoutSubscriber;
      ConstraintLayout routineSummaryLayoutSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (routineSummaryLayoutSubscriber == null) {
        break missingId;
      }

      id = R.id.summaryDisclaimerViewSubscriber;
      AppCompatTextView summaryDisclaimerViewSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (summaryDisclaimerViewSubscriber == null) {
        break missingId;
      }

      id = R.id.summarySubtitleView;
      AppCompatTextView summarySubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (summarySubtitleView == null) {
        break missingId;
      }

      id = R.id.summaryTitleView;
      AppCompatTextView summaryTitleView = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitleView == null) {
        break missingId;
      }

      id = R.id.summaryTitleViewSubscriber;
      AppCompatTextView summaryTitleViewSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitleViewSubscriber == null) {
        break missingId;
      }

      id = R.id.titleBasic;
      AppCompatTextView titleBasic = ViewBindings.findChildViewById(rootView, id);
      if (titleBasic == null) {
        break missingId;
      }

      id = R.id.titlePremium;
      AppCompatTextView titlePremium = ViewBindings.findChildViewById(rootView, id);
      if (titlePremium == null) {
        break missingId;
      }

      // All lookups succeeded; the cast throws ClassCastException if the layout root is not a
      // FrameLayout.
      return new FragmentRoutineQuizSummaryBinding((FrameLayout) rootView, continueButtonBasic,
          continueButtonPremium, continueButtonSubscriber, progressLayout, progressMessageView,
          progressTitleView, routineRecyclerViewBasic, routineRecyclerViewPremium,
          routineRecyclerViewSubscriber, routineSummaryLayoutNonSubscriber,
          routineSummaryLayoutSubscriber, summaryDisclaimerViewSubscriber, summarySubtitleView,
          summaryTitleView, summaryTitleViewSubscriber, titleBasic, titlePremium);
    }
    // Reached only through a break. For example, if the first sixteen views are found but
    // titlePremium is absent, id is R.id.titlePremium and the message carries its qualified
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
