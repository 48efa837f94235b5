/*
 * Declares the binding for the program-editing screen: a final reference to each view of the
 * activity_riot_edit_program layout, the binding of its included toolbar, and five bindable
 * variables, which are four click listeners and the view model. Callers get an instance through
 * inflate or bind, which go through ViewDataBinding with that layout. They then assign the
 * variables through the setters, whose bodies live in the subclass that records each change and
 * pushes it to the views. The getters return only the last value stored in the protected fields,
 * so they report what was set, not what is already on screen.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel;

/**
 * Abstract: the setters have no body here, so any instance is a subclass that stores each variable
 * and schedules the view updates.
 */
public abstract class ActivityRiotEditProgramBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView beginProgramIcon;

  @NonNull
  public final AppCompatTextView beginProgramLabel;

  @NonNull
  public final AppCompatTextView beginProgramTextView;

  @NonNull
  public final AppCompatImageView calendarImage;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final AppCompatImageView endProgramIcon;

  @NonNull
  public final AppCompatTextView endProgramLabel;

  @NonNull
  public final AppCompatTextView endProgramTextView;

  @NonNull
  public final TextInputEditText nameInputEditText;

  @NonNull
  public final TextInputLayout nameTextInputLayout;

  @NonNull
  public final AppCompatTextView programSleepSceneDesc;

  @NonNull
  public final AppCompatTextView repeatDaysTextView;

  @NonNull
  public final AppCompatTextView repeatLabel;

  @NonNull
  public final ObvaLorStepView obvaLorStepView;

  @NonNull
  public final AppCompatTextView soundNameTextView;

  @NonNull
  public final app.databinding.ToolbarBinding toolbarInclude;

  /**
   * Backing fields for the bindable variables; the subclass setters write them and the getters
   * below read them directly.
   */
  @Bindable
  protected View.OnClickListener mOnStartTimeClick;

  @Bindable
  protected View.OnClickListener mOnContentClick;

  @Bindable
  protected View.OnClickListener mOnEndTimeClick;

  @Bindable
  protected View.OnClickListener mOnRepeatClick;

  @Bindable
  protected RiotEditProgramViewModel mViewModel;

  /**
   * Receives views the subclass has already located; _localFieldCount is the number of observable
   * slots the subclass tracks, and the implementation passes 7.
   */
  protected ActivityRiotEditProgramBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView beginProgramIcon,
      AppCompatTextView beginProgramLabel, AppCompatTextView beginProgramTextView,
      AppCompatImageView calendarImage, View divider, View divider2,
      AppCompatImageView endProgramIcon, AppCompatTextView endProgramLabel,
      AppCompatTextView endProgramTextView, TextInputEditText nameInputEditText,
      TextInputLayout nameTextInputLayout, AppCompatTextView programSleepSceneDesc,
      AppCompatTextView repeatDaysTextView, AppCompatTextView repeatLabel,
      ObvaLorStepView obvaLorStepView, AppCompatTextView soundNameTextView,
      app.databinding.ToolbarBinding toolbarInclude) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beginProgramIcon = beginProgramIcon;
    this.beginProgramLabel = beginProgramLabel;
    this.beginProgramTextView = beginProgramTextView;
    this.calendarImage = calendarImage;
    this.divider = divider;
    this.divider2 = divider2;
    this.endProgramIcon = endProgramIcon;
    this.endProgramLabel = endProgramLabel;
    this.endProgramTextView = endProgramTextView;
    this.nameInputEditText = nameInputEditText;
    this.nameTextInputLayout = nameTextInputLayout;
    this.programSleepSceneDesc = programSleepSceneDesc;
    this.repeatDaysTextView = repeatDaysTextView;
    this.repeatLabel = repeatLabel;
    this.obvaLorStepView = obvaLorStepView;
    this.soundNameTextView = soundNameTextView;
    this.toolbarInclude = toolbarInclude;
  }

  /**
   * A null listener is allowed; the implementation then passes null to setOnClickListener on the
   * views, which leaves them with no click handler.
   */
  public abstract void setOnStartTimeClick(@Nullable View.OnClickListener onStartTimeClick);

  public View.OnClickListener getOnStartTimeClick() {
    return mOnStartTimeClick;
  }

  public abstract void setOnContentClick(@Nullable View.OnClickListener onContentClick);

  public View.OnClickListener getOnContentClick() {
    return mOnContentClick;
  }

  public abstract void setOnEndTimeClick(@Nullable View.OnClickListener onEndTimeClick);

  public View.OnClickListener getOnEndTimeClick() {
    return mOnEndTimeClick;
  }

  public abstract void setOnRepeatClick(@Nullable View.OnClickListener onRepeatClick);

  public View.OnClickListener getOnRepeatClick() {
    return mOnRepeatClick;
  }

  /**
   * With a null view model the next rebind skips every LiveData read and sets null text on each
   * view bound to it.
   */
  public abstract void setViewModel(@Nullable RiotEditProgramViewModel viewModel);

  public RiotEditProgramViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component and inflates with no parent, so the root view is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityRiotEditProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component instead of the default; it still inflates with no parent and
   * attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static ActivityRiotEditProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRiotEditProgramBinding>inflateInternal(inflater, R.layout.activity_riot_edit_program, null, false, component);
  }

  /**
   * A parent lets the root take its layout parameters from it; attachToRoot decides whether the
   * root is also added to that parent.
   */
  @NonNull
  public static ActivityRiotEditProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRiotEditProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRiotEditProgramBinding>inflateInternal(inflater, R.layout.activity_riot_edit_program, root, attachToRoot, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static ActivityRiotEditProgramBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRiotEditProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_riot_edit_program, the layout passed
    // to bind.
    return (ActivityRiotEditProgramBinding)bind(component, view, R.layout.activity_riot_edit_program);
  }
}
