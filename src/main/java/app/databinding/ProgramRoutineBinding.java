/*
 * Holds typed references to the views of the view_program layout, so callers reach them without
 * lookups. The static inflate builds the binding through ViewDataBinding.inflateInternal with the
 * default binding component. The protected constructor stores each view once in a final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;
import co.vallenor.widgets.util.SwitchBlockUserUpdates;

import com.lornerel.rest.R;

/**
 * Base for the view_program merge layout that ProgramRoutineView inflates into itself: the
 * program row with its step, name, time, enable switch and the bedtime favorite group. It has no
 * variables; ZalteLioBinding fills the fields from the layout's root views.
 */
public abstract class ProgramRoutineBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group sets the visibility of every view it references in one call.
   */
  @NonNull
  public final Group bedtimeFavoriteGroup;

  @NonNull
  public final AppCompatTextView bedtimeFavoriteText;

  @NonNull
  public final ObvaLorStepView bedtimeFavoriteView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView programBackground;

  @NonNull
  public final AppCompatTextView programTimeInfo;

  @NonNull
  public final SwitchBlockUserUpdates programEnableBtn;

  @NonNull
  public final AppCompatTextView programName;

  @NonNull
  public final ObvaLorStepView obvaLorStepView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final View view;

  /**
   * Views are matched to fields by position. Two Guidelines and two ObvaLorStepViews share a type,
   * so swapping their order compiles and silently binds the wrong views.
   */
  protected ProgramRoutineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group bedtimeFavoriteGroup, AppCompatTextView bedtimeFavoriteText,
      ObvaLorStepView bedtimeFavoriteView, Guideline guideline,
      AppCompatImageView programBackground, AppCompatTextView programTimeInfo,
      SwitchBlockUserUpdates programEnableBtn, AppCompatTextView programName,
      ObvaLorStepView obvaLorStepView, Guideline guideline2, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bedtimeFavoriteGroup = bedtimeFavoriteGroup;
    this.bedtimeFavoriteText = bedtimeFavoriteText;
    this.bedtimeFavoriteView = bedtimeFavoriteView;
    this.guideline = guideline;
    this.programBackground = programBackground;
    this.programTimeInfo = programTimeInfo;
    this.programEnableBtn = programEnableBtn;
    this.programName = programName;
    this.obvaLorStepView = obvaLorStepView;
    this.guideline2 = guideline2;
    this.view = view;
  }

  /**
   * Because the layout is a merge, LayoutInflater rejects a null root or attachToRoot set to
   * false. Callers must pass their own view group with true.
   */
  @NonNull
  public static ProgramRoutineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A merge layout: its views only come together under the given parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_program, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
