/*
 * Declares the data-binding class for the fragment_personalization layout: sixteen public view
 * fields plus a bindable PersonalizationViewModel variable that a subclass renders into those
 * views. The protected constructor fills the view fields once, and setViewModel is abstract, so
 * the concrete subclass holds the binding logic and the change tracking. Every static inflate and
 * bind overload leads into ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout id, using DataBindingUtil's default component when none is given.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel;

public abstract class FragmentPersonalizationBinding extends ViewDataBinding {
  @NonNull
  public final Slider ageSlider;

  @NonNull
  public final View ageSliderZoneBackground;

  @NonNull
  public final Space ageSliderZoneBottomSpacing;

  @NonNull
  public final Barrier buttonBottomBarrier;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final TextView currentAgeDisplay;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final Guideline endMarginGuideline;

  @NonNull
  public final ImageView oldestIcon;

  @NonNull
  public final TextView personalizationHeading;

  @NonNull
  public final AppCompatTextView personalizationInputLabel;

  @NonNull
  public final TextView personalizationJustificationLink;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final Guideline startMarginGuideline;

  @NonNull
  public final ImageView youngestIcon;

  /**
   * The current view model, null until setViewModel runs; subclasses must store into it so that
   * getViewModel returns what was set.
   */
  @Bindable
  protected PersonalizationViewModel mViewModel;

  /**
   * _localFieldCount tells the ViewDataBinding base how many observable fields the subclass will
   * track; the view arguments are stored as given, with no null checks here.
   */
  protected FragmentPersonalizationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Slider ageSlider, View ageSliderZoneBackground, Space ageSliderZoneBottomSpacing,
      Barrier buttonBottomBarrier, AppCompatButton continueButton, TextView currentAgeDisplay,
      ImageView deviceImageView, Guideline endMarginGuideline, ImageView oldestIcon,
      TextView personalizationHeading, AppCompatTextView personalizationInputLabel,
      TextView personalizationJustificationLink, MaterialButton saveButton,
      MaterialButton skipButton, Guideline startMarginGuideline, ImageView youngestIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageSlider = ageSlider;
    this.ageSliderZoneBackground = ageSliderZoneBackground;
    this.ageSliderZoneBottomSpacing = ageSliderZoneBottomSpacing;
    this.buttonBottomBarrier = buttonBottomBarrier;
    this.continueButton = continueButton;
    this.currentAgeDisplay = currentAgeDisplay;
    this.deviceImageView = deviceImageView;
    this.endMarginGuideline = endMarginGuideline;
    this.oldestIcon = oldestIcon;
    this.personalizationHeading = personalizationHeading;
    this.personalizationInputLabel = personalizationInputLabel;
    this.personalizationJustificationLink = personalizationJustificationLink;
    this.saveButton = saveButton;
    this.skipButton = skipButton;
    this.startMarginGuideline = startMarginGuideline;
    this.youngestIcon = youngestIcon;
  }

  /**
   * Abstract so the subclass can mark its bindings dirty and schedule a rebind in addition to
   * storing the model.
   */
  public abstract void setViewModel(@Nullable PersonalizationViewModel viewModel);

  @Nullable
  public PersonalizationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPersonalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; unlike the view-binding classes, attachToRoot is
    // passed straight through to the inflater path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPersonalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated, yet it is the overload that does the work for the three-argument form;
    // the type argument fixes the return type to this class.
    return ViewDataBinding.<FragmentPersonalizationBinding>inflateInternal(inflater, R.layout.fragment_personalization, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPersonalizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPersonalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, the same as passing null and false to the
    // four-argument form.
    return ViewDataBinding.<FragmentPersonalizationBinding>inflateInternal(inflater, R.layout.fragment_personalization, null, false, component);
  }

  @NonNull
  public static FragmentPersonalizationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPersonalizationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Hands the existing view and this layout id to the ViewDataBinding base; the cast assumes
    // that the binding returned for this layout is of this class.
    return (FragmentPersonalizationBinding)bind(component, view, R.layout.fragment_personalization);
  }
}
