/*
 * Gives typed access to the activity_riot_edit layout: a CoordinatorLayout holding an edit form
 * with a name field and two HBSeekBar controls. The form also has a half-moon button, a
 * sleep-scene toggle and group, two guidelines, labels, a preview button and an included toolbar.
 * Both inflate overloads create the tree, and bind resolves sixteen children by id in declaration
 * order, then casts the root itself. The first id not found ends the lookup with a
 * NullPointerException naming that resource, so a partly filled instance is never returned. The
 * included toolbar is wrapped in its own binding and reached through toolbarInclude.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.vallenor.widgets.button.HalfMoonWithRingButton;
import co.vallenor.widgets.util.SwitchSuspendToggle;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

/**
 * Holds only final references set once in the constructor. A binding therefore keeps pointing at
 * the views it was built with, even if the tree is later changed.
 */
public final class ActivityRiotEditBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final HBSeekBar colorSeekBar;

  /**
   * This is the root itself, stored under both rootView and this field.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView disclaimerTextView;

  @NonNull
  public final ConstraintLayout editFavoriteLayout;

  @NonNull
  public final AppCompatTextView eyebrowLabel;

  @NonNull
  public final HalfMoonWithRingButton halfMoonView;

  /**
   * Guideline and Group are constraint helpers, but they are still views with ids. bind finds and
   * requires them like any other child.
   */
  @NonNull
  public final Guideline inputEndGuide;

  @NonNull
  public final Guideline inputStartGuide;

  /**
   * nameInputEditText and nameTextInputLayout are looked up independently. bind does not check
   * that one sits inside the other.
   */
  @NonNull
  public final TextInputEditText nameInputEditText;

  @NonNull
  public final TextInputLayout nameTextInputLayout;

  @NonNull
  public final MaterialButton previewRoutineButton;

  @NonNull
  public final AppCompatTextView sleepSceneDescLabel;

  @NonNull
  public final Group sleepSceneGroup;

  @NonNull
  public final SwitchSuspendToggle sleepSceneToggle;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final AppCompatTextView soundTitle;

  /**
   * Holds a nested binding for the included layout, not a view, and the include's children are
   * reached through it. Its type comes from app.databinding, a different package from this class.
   */
  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  /**
   * The parameter order must match the call in bind exactly. Several parameters share a type (four
   * AppCompatTextView, two HBSeekBar, two Guideline), so swapping two would still compile but
   * would mislabel views.
   */
  private ActivityRiotEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HBSeekBar colorSeekBar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppCompatTextView disclaimerTextView, @NonNull ConstraintLayout editFavoriteLayout,
      @NonNull AppCompatTextView eyebrowLabel, @NonNull HalfMoonWithRingButton halfMoonView,
      @NonNull Guideline inputEndGuide, @NonNull Guideline inputStartGuide,
      @NonNull TextInputEditText nameInputEditText, @NonNull TextInputLayout nameTextInputLayout,
      @NonNull MaterialButton previewRoutineButton, @NonNull AppCompatTextView sleepSceneDescLabel,
      @NonNull Group sleepSceneGroup, @NonNull SwitchSuspendToggle sleepSceneToggle,
      @NonNull HBSeekBar soundSeekBar, @NonNull AppCompatTextView soundTitle,
      @NonNull app.databinding.ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.colorSeekBar = colorSeekBar;
    this.coordinatorLayout = coordinatorLayout;
    this.disclaimerTextView = disclaimerTextView;
    this.editFavoriteLayout = editFavoriteLayout;
    this.eyebrowLabel = eyebrowLabel;
    this.halfMoonView = halfMoonView;
    this.inputEndGuide = inputEndGuide;
    this.inputStartGuide = inputStartGuide;
    this.nameInputEditText = nameInputEditText;
    this.nameTextInputLayout = nameTextInputLayout;
    this.previewRoutineButton = previewRoutineButton;
    this.sleepSceneDescLabel = sleepSceneDescLabel;
    this.sleepSceneGroup = sleepSceneGroup;
    this.sleepSceneToggle = sleepSceneToggle;
    this.soundSeekBar = soundSeekBar;
    this.soundTitle = soundTitle;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRiotEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRiotEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. With attachToParent true it must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_riot_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRiotEditBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The order of the checks decides which id is reported. If colorSeekBar and soundTitle are
    // both missing, colorSeekBar is named and soundTitle is never looked up.
    missingId: {
      id = R.id.colorSeekBar;
      // findChildViewById searches under rootView and returns null if no view has the id. A view
      // of another class under that id fails the assignment with ClassCastException.
      HBSeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      // No lookup happens here. The root is cast, so a root that is not a CoordinatorLayout throws
      // ClassCastException, not the missing-view exception.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.disclaimerTextView;
      AppCompatTextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.editFavoriteLayout;
      ConstraintLayout editFavoriteLayout = ViewBindings.findChildViewById(rootView, id);
      if (editFavoriteLayout == null) {
        break missingId;
      }

      id = R.id.eyebrowLabel;
      AppCompatTextView eyebrowLabel = ViewBindings.findChildViewById(rootView, id);
      if (eyebrowLabel == null) {
        break missingId;
      }

      id = R.id.halfMoonView;
      HalfMoonWithRingButton halfMoonView = ViewBindings.findChildViewById(rootView, id);
      if (halfMoonView == null) {
        break missingId;
      }

      // The resource ids here are snake_case while the fields are camelCase. The error message
      // shows the resource id's name, not the field name.
      id = R.id.input_end_guide;
      Guideline inputEndGuide = ViewBindings.findChildViewById(rootView, id);
      if (inputEndGuide == null) {
        break missingId;
      }

      id = R.id.input_start_guide;
      Guideline inputStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (inputStartGuide == null) {
        break missingId;
      }

      id = R.id.nameInputEditText;
      TextInputEditText nameInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameInputEditText == null) {
        break missingId;
      }

      id = R.id.nameTextInputLayout;
      TextInputLayout nameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.previewRoutineButton;
      MaterialButton previewRoutineButton = ViewBindings.findChildViewById(rootView, id);
      if (previewRoutineButton == null) {
        break missingId;
      }

      id = R.id.sleepSceneDescLabel;
      AppCompatTextView sleepSceneDescLabel = ViewBindings.findChildViewById(rootView, id);
      if (sleepSceneDescLabel == null) {
        break missingId;
      }

      id = R.id.sleepSceneGroup;
      Group sleepSceneGroup = ViewBindings.findChildViewById(rootView, id);
      if (sleepSceneGroup == null) {
        break missingId;
      }

      id = R.id.sleepSceneToggle;
      SwitchSuspendToggle sleepSceneToggle = ViewBindings.findChildViewById(rootView, id);
      if (sleepSceneToggle == null) {
        break missingId;
      }

      id = R.id.soundSeekBar;
      HBSeekBar soundSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (soundSeekBar == null) {
        break missingId;
      }

      id = R.id.soundTitle;
      AppCompatTextView soundTitle = ViewBindings.findChildViewById(rootView, id);
      if (soundTitle == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      // Finds the root view of the included layout by the include's id.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Builds the nested binding from that view. This is the last step before construction, so
      // every plain child has already been found when it runs.
      app.databinding.ToolbarBinding binding_toolbarInclude = app.databinding.ToolbarBinding.bind(toolbarInclude);

      // The root is cast once more for rootView, so rootView and coordinatorLayout refer to the
      // same object.
      return new ActivityRiotEditBinding((CoordinatorLayout) rootView, colorSeekBar,
          coordinatorLayout, disclaimerTextView, editFavoriteLayout, eyebrowLabel, halfMoonView,
          inputEndGuide, inputStartGuide, nameInputEditText, nameTextInputLayout, previewRoutineButton,
          sleepSceneDescLabel, sleepSceneGroup, sleepSceneToggle, soundSeekBar, soundTitle,
          binding_toolbarInclude);
    }
    // id still holds the value set just before the failing check, for example
    // R.id.input_start_guide if only that guideline is missing. getResourceName turns it into a
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
