/*
 * Declares the data-binding type for the dialog_program_preview layout and exposes its
 * ConstraintLayout, a DonutProgress ring and a stop label. The abstract class fixes the layout id
 * and handles the binding component, while the ViewDataBinding helpers build the concrete
 * instance. Each non-deprecated overload only forwards to a deprecated one with DataBindingUtil's
 * default component.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lornerel.rest.R;

public abstract class DialogProgramPreviewBinding extends ViewDataBinding {
  /**
   * Refers to the layout's root view, which DialogProgramPreviewBindingImpl passes from slot 0 of
   * its bindings array.
   */
  @NonNull
  public final ConstraintLayout programPreviewLayout;

  @NonNull
  public final DonutProgress programPreviewProgressBar;

  @NonNull
  public final TextView stopTextView;

  /**
   * Each view arrives already located by the subclass; _localFieldCount goes to ViewDataBinding as
   * the number of observed fields.
   */
  protected DialogProgramPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout programPreviewLayout, DonutProgress programPreviewProgressBar,
      TextView stopTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.programPreviewLayout = programPreviewLayout;
    this.programPreviewProgressBar = programPreviewProgressBar;
    this.stopTextView = stopTextView;
  }

  @NonNull
  public static DialogProgramPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static DialogProgramPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and the result is attached to it only when attachToRoot is
    // true.
    return ViewDataBinding.<DialogProgramPreviewBinding>inflateInternal(inflater, R.layout.dialog_program_preview, root, attachToRoot, component);
  }

  @NonNull
  public static DialogProgramPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static DialogProgramPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root has no container layout params.
    return ViewDataBinding.<DialogProgramPreviewBinding>inflateInternal(inflater, R.layout.dialog_program_preview, null, false, component);
  }

  public static DialogProgramPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static DialogProgramPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class to create; the cast relies on view having come from
    // dialog_program_preview.
    return (DialogProgramPreviewBinding)bind(component, view, R.layout.dialog_program_preview);
  }
}
