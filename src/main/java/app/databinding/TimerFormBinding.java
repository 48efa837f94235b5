/*
 * Abstract data-binding base for a timer form with four text fields, their input layouts, two
 * radio groups, four radio buttons and two buttons. Subclasses resolve the views and pass them to
 * the constructor, which forwards the component, root and observed-field count to ViewDataBinding
 * and stores every view in its public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class TimerFormBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final RadioGroup firstRadioGroup;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final RadioButton secondRadioButton;

  @NonNull
  public final RadioGroup secondRadioGroup;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextInputLayout fourthInputLayout;

  /**
   * The first edit text is named titleEditText, while the others are numbered second to fourth.
   */
  @NonNull
  public final AppCompatEditText titleEditText;

  @NonNull
  public final AppCompatEditText secondEditText;

  @NonNull
  public final AppCompatEditText thirdEditText;

  @NonNull
  public final AppCompatEditText fourthEditText;

  @NonNull
  public final RadioButton thirdRadioButton;

  @NonNull
  public final RadioButton fourthRadioButton;

  /**
   * Parameters interleave edit texts, radio buttons, groups and input layouts, in an order unlike
   * the field declarations. Because many share a type, swapping two same-typed arguments compiles
   * silently and stores the wrong view.
   */
  protected TimerFormBinding(@Nullable Object bindingComponent, @NonNull View root_,
      int localFieldCount, @NonNull AppCompatEditText titleEditText,
      @NonNull RadioButton firstRadioButton, @NonNull RadioGroup firstRadioGroup,
      @NonNull RadioButton secondRadioButton, @NonNull AppCompatEditText secondEditText,
      @NonNull TextInputLayout firstInputLayout, @NonNull AppCompatEditText thirdEditText,
      @NonNull RadioButton thirdRadioButton, @NonNull RadioGroup secondRadioGroup,
      @NonNull RadioButton fourthRadioButton, @NonNull AppCompatEditText fourthEditText,
      @NonNull TextInputLayout secondInputLayout, @NonNull TextInputLayout thirdInputLayout,
      @NonNull TextInputLayout fourthInputLayout, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton) {
    // The superclass constructor must run before any field is assigned. The field count it
    // receives sets how many observable fields ViewDataBinding tracks.
    super(bindingComponent, root_, localFieldCount);
    this.titleEditText = titleEditText;
    this.firstRadioButton = firstRadioButton;
    this.firstRadioGroup = firstRadioGroup;
    this.secondRadioButton = secondRadioButton;
    this.secondEditText = secondEditText;
    this.firstInputLayout = firstInputLayout;
    this.thirdEditText = thirdEditText;
    this.thirdRadioButton = thirdRadioButton;
    this.secondRadioGroup = secondRadioGroup;
    this.fourthRadioButton = fourthRadioButton;
    this.fourthEditText = fourthEditText;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.fourthInputLayout = fourthInputLayout;
    // The two buttons come last in the parameter list, after all four input layouts.
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }
}
