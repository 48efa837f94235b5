/*
 * Abstract data-binding class for a bottom sheet with cancel and done buttons, a title and a
 * CuratedContentItemView, plus two bindable variables: a content click listener and a
 * MelviLorBottomSheet.ViewModelTranslator. Callers inflate or bind it through the static
 * overloads, which all resolve to the bottom_sheet_fragment_sleep_sounds layout, and then set the
 * variables. The implementing subclass turns those settings into listener and view updates, and
 * the getters only return what the last setter stored.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;
import com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet;

public abstract class BottomSheetFragmentMelviLorBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final CuratedContentItemView melviLorView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @Bindable
  protected ContentLibraryAdapter.OnContentLibraryClickListener mContentClick;

  @Bindable
  protected MelviLorBottomSheet.ViewModelTranslator mViewModelTranslator;

  protected BottomSheetFragmentMelviLorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton cancelButton, MaterialButton doneButton,
      CuratedContentItemView melviLorView, AppCompatTextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.melviLorView = melviLorView;
    this.titleTextView = titleTextView;
  }

  /**
   * Setting either variable schedules a rebind of melviLorView; the translator also rebuilds
   * both button listeners.
   */
  public abstract void setContentClick(
      @Nullable ContentLibraryAdapter.OnContentLibraryClickListener contentClick);

  /**
   * The implementation stores the translator, notifies bindable property 31 and requests a rebind.
   */
  public abstract void setViewModelTranslator(
      @Nullable MelviLorBottomSheet.ViewModelTranslator viewModelTranslator);

  /**
   * Returns null until setViewModelTranslator has been called with a value.
   */
  @Nullable
  public MelviLorBottomSheet.ViewModelTranslator getViewModelTranslator() {
    return mViewModelTranslator;
  }

  @Nullable
  public ContentLibraryAdapter.OnContentLibraryClickListener getContentClick() {
    return mContentClick;
  }

  @NonNull
  public static BottomSheetFragmentMelviLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFragmentMelviLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates bottom_sheet_fragment_sleep_sounds, the layout id used by every inflate and bind
    // overload in this class.
    return ViewDataBinding.<BottomSheetFragmentMelviLorBinding>inflateInternal(inflater, R.layout.bottom_sheet_fragment_sleep_sounds, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetFragmentMelviLorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFragmentMelviLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the root is inflated detached, with no container layout params.
    return ViewDataBinding.<BottomSheetFragmentMelviLorBinding>inflateInternal(inflater, R.layout.bottom_sheet_fragment_sleep_sounds, null, false, component);
  }

  public static BottomSheetFragmentMelviLorBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component, which is the only difference from the two-argument
    // form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetFragmentMelviLorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base bind result, typed for any ViewDataBinding, to this class.
    return (BottomSheetFragmentMelviLorBinding)bind(component, view, R.layout.bottom_sheet_fragment_sleep_sounds);
  }
}
