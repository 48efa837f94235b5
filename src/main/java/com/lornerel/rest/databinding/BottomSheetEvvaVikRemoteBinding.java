/*
 * Binds the views of the bottom_sheet_rest_mini_remote layout to typed fields and carries two
 * data-binding variables: a view model and a translator object from the bottom sheet. Callers get
 * an instance through inflate, which builds the view tree from that layout, or through bind, which
 * wraps a view already inflated from it. Both routes go through the ViewDataBinding base class,
 * and the overloads without a component argument fill in DataBindingUtil's default component. The
 * variable setters are abstract, so a concrete subclass decides how a new value reaches the views;
 * the getters here only read back the protected fields.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet;
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public abstract class BottomSheetEvvaVikRemoteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton castBtn;

  @NonNull
  public final Space centerSpace;

  @NonNull
  public final AppCompatImageView contentImage;

  @NonNull
  public final AppCompatTextView contentName;

  @NonNull
  public final AppCompatImageView drawerHandle;

  @NonNull
  public final AppCompatImageView halfMoonOutlineImageView;

  @NonNull
  public final CheckedTextView playNextToggle;

  @NonNull
  public final AppCompatTextView playingState;

  @NonNull
  public final ConstraintLayout remoteLayout;

  @NonNull
  public final HBSeekBar soundSeekBar;

  @NonNull
  public final AppCompatImageView stopPlayerButton;

  @NonNull
  public final TextView timerOffButton;

  @NonNull
  public final AppCompatImageButton timerOnButton;

  /**
   * Bindable variable returned by getFragmentViewModelTranslator. Nothing in this class assigns
   * it, so it stays null until an implementation of the abstract setter stores a value.
   */
  @Bindable
  protected EvvaVikRemoteBottomSheet.ViewModelTranslator mFragmentViewModelTranslator;

  @Bindable
  protected EvvaVikRemoteViewModel mViewModel;

  /**
   * Receives every child view already resolved. The binding component and local field count go
   * straight to the ViewDataBinding base constructor before any field is set.
   */
  protected BottomSheetEvvaVikRemoteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton castBtn, Space centerSpace,
      AppCompatImageView contentImage, AppCompatTextView contentName,
      AppCompatImageView drawerHandle, AppCompatImageView halfMoonOutlineImageView,
      CheckedTextView playNextToggle, AppCompatTextView playingState,
      ConstraintLayout remoteLayout, HBSeekBar soundSeekBar, AppCompatImageView stopPlayerButton,
      TextView timerOffButton, AppCompatImageButton timerOnButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.castBtn = castBtn;
    this.centerSpace = centerSpace;
    this.contentImage = contentImage;
    this.contentName = contentName;
    this.drawerHandle = drawerHandle;
    this.halfMoonOutlineImageView = halfMoonOutlineImageView;
    this.playNextToggle = playNextToggle;
    this.playingState = playingState;
    this.remoteLayout = remoteLayout;
    this.soundSeekBar = soundSeekBar;
    this.stopPlayerButton = stopPlayerButton;
    this.timerOffButton = timerOffButton;
    this.timerOnButton = timerOnButton;
  }

  public abstract void setViewModel(@Nullable EvvaVikRemoteViewModel viewModel);

  @Nullable
  public EvvaVikRemoteViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setFragmentViewModelTranslator(
      @Nullable EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator);

  @Nullable
  public EvvaVikRemoteBottomSheet.ViewModelTranslator getFragmentViewModelTranslator() {
    return mFragmentViewModelTranslator;
  }

  @NonNull
  public static BottomSheetEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Prefer this overload to the deprecated one below, which takes the component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to the base class with the layout id bottom_sheet_rest_mini_remote. The layout
    // name differs from the class name, so any rename has to keep this id and the one in bind
    // pointing at the same layout.
    return ViewDataBinding.<BottomSheetEvvaVikRemoteBinding>inflateInternal(inflater, R.layout.bottom_sheet_rest_mini_remote, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetEvvaVikRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attachToRoot false, so the view is inflated detached and gets no
    // layout params from a container.
    return ViewDataBinding.<BottomSheetEvvaVikRemoteBinding>inflateInternal(inflater, R.layout.bottom_sheet_rest_mini_remote, null, false, component);
  }

  @NonNull
  public static BottomSheetEvvaVikRemoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetEvvaVikRemoteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general binding, hence the cast. The view passed in is expected to
    // come from bottom_sheet_rest_mini_remote.
    return (BottomSheetEvvaVikRemoteBinding)bind(component, view, R.layout.bottom_sheet_rest_mini_remote);
  }
}
