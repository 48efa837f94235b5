/*
 * Declares the data-binding class for the babies-info fragment layout. It holds typed references
 * for two sets of name, birth-date and gender inputs, their input layouts, and next and skip
 * buttons. Unlike the plain view bindings, it extends ViewDataBinding and does not look views up
 * itself. Every inflate and bind overload resolves to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_babies_info, and the overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent(). The data-binding library then creates the
 * instance and casts it to this type.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

/**
 * Abstract, so callers never construct it directly. They obtain instances only through the static
 * inflate and bind methods.
 */
public abstract class FragmentBabiesInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText babyOneBdate;

  @NonNull
  public final RadioButton babyOneBoy;

  @NonNull
  public final RadioGroup babyOneGender;

  @NonNull
  public final RadioButton babyOneGirl;

  @NonNull
  public final AppCompatEditText babyOneName;

  @NonNull
  public final TextInputLayout babyOneNameInputLayout;

  @NonNull
  public final AppCompatEditText babyTwoBdate;

  @NonNull
  public final RadioButton babyTwoBoy;

  @NonNull
  public final RadioGroup babyTwoGender;

  @NonNull
  public final RadioButton babyTwoGirl;

  @NonNull
  public final AppCompatEditText babyTwoName;

  @NonNull
  public final TextInputLayout babyTwoNameInputLayout;

  @NonNull
  public final TextInputLayout bdateBabyOneInputLayout;

  @NonNull
  public final TextInputLayout bdateBabyTwoInputLayout;

  @NonNull
  public final MaterialButton nextBtn;

  @NonNull
  public final MaterialButton skipButton;

  protected FragmentBabiesInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText babyOneBdate, RadioButton babyOneBoy, RadioGroup babyOneGender,
      RadioButton babyOneGirl, AppCompatEditText babyOneName,
      TextInputLayout babyOneNameInputLayout, AppCompatEditText babyTwoBdate, RadioButton babyTwoBoy,
      RadioGroup babyTwoGender, RadioButton babyTwoGirl, AppCompatEditText babyTwoName,
      TextInputLayout babyTwoNameInputLayout, TextInputLayout bdateBabyOneInputLayout,
      TextInputLayout bdateBabyTwoInputLayout, MaterialButton nextBtn, MaterialButton skipButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.babyOneBdate = babyOneBdate;
    this.babyOneBoy = babyOneBoy;
    this.babyOneGender = babyOneGender;
    this.babyOneGirl = babyOneGirl;
    this.babyOneName = babyOneName;
    this.babyOneNameInputLayout = babyOneNameInputLayout;
    this.babyTwoBdate = babyTwoBdate;
    this.babyTwoBoy = babyTwoBoy;
    this.babyTwoGender = babyTwoGender;
    this.babyTwoGirl = babyTwoGirl;
    this.babyTwoName = babyTwoName;
    this.babyTwoNameInputLayout = babyTwoNameInputLayout;
    this.bdateBabyOneInputLayout = bdateBabyOneInputLayout;
    this.bdateBabyTwoInputLayout = bdateBabyTwoInputLayout;
    this.nextBtn = nextBtn;
    this.skipButton = skipButton;
  }

  @NonNull
  public static FragmentBabiesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is the non-deprecated path. The other
    // overloads pass an explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBabiesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the plain view bindings, attachToRoot is passed straight through to the library
    // instead of being applied by a separate addView call.
    return ViewDataBinding.<FragmentBabiesInfoBinding>inflateInternal(inflater, R.layout.fragment_babies_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBabiesInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with the default component. The result is a binding
    // whose root has no parent and is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBabiesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attach set to false mean the inflated view has no parent-generated layout
    // params, and the caller must attach it.
    return ViewDataBinding.<FragmentBabiesInfoBinding>inflateInternal(inflater, R.layout.fragment_babies_info, null, false, component);
  }

  @NonNull
  public static FragmentBabiesInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBabiesInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns a ViewDataBinding, so the result is cast to this type. The cast
    // holds only when view was inflated from R.layout.fragment_babies_info.
    return (FragmentBabiesInfoBinding)bind(component, view, R.layout.fragment_babies_info);
  }
}
