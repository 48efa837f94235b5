/*
 * Abstract data-binding class for the fragment_baby_info layout. It exposes eight views as final
 * fields, set once by the constructor. Its static factories either inflate the layout or attach to
 * an existing view. Each factory ends in the library's inflateInternal or bind, which construct
 * the concrete subclass. No bindable variable is declared, so an instance only gives typed access
 * to the views.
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

public abstract class FragmentBabyInfoBinding extends ViewDataBinding {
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
  public final TextInputLayout bdateInputLayout;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final MaterialButton nextBtn;

  /**
   * _localFieldCount goes straight to the library; the concrete subclass passes 0 because it
   * observes nothing.
   */
  protected FragmentBabyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText babyOneBdate, RadioButton babyOneBoy, RadioGroup babyOneGender,
      RadioButton babyOneGirl, AppCompatEditText babyOneName, TextInputLayout bdateInputLayout,
      TextInputLayout nameInputLayout, MaterialButton nextBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.babyOneBdate = babyOneBdate;
    this.babyOneBoy = babyOneBoy;
    this.babyOneGender = babyOneGender;
    this.babyOneGirl = babyOneGirl;
    this.babyOneName = babyOneName;
    this.bdateInputLayout = bdateInputLayout;
    this.nameInputLayout = nameInputLayout;
    this.nextBtn = nextBtn;
  }

  /**
   * Forwards to the four-argument overload with the library's default binding component.
   */
  @NonNull
  public static FragmentBabyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBabyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBabyInfoBinding>inflateInternal(inflater, R.layout.fragment_baby_info, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are generated for
   * the root.
   */
  @NonNull
  public static FragmentBabyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBabyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentBabyInfoBinding>inflateInternal(inflater, R.layout.fragment_baby_info, null, false, component);
  }

  /**
   * Expects a view inflated from fragment_baby_info. The cast assumes the library returns this
   * layout's binding class.
   */
  public static FragmentBabyInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBabyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentBabyInfoBinding)bind(component, view, R.layout.fragment_baby_info);
  }
}
