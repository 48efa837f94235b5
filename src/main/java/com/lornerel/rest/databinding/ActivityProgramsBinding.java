/*
 * Exposes the four views of the activity_programs layout (an add button, a progress bar, a
 * RecyclerView and a toolbar). It also provides static factories that inflate that layout or wrap
 * an existing view. Every factory routes to ViewDataBinding with R.layout.activity_programs. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent(), and the overloads that
 * take one are deprecated.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lornerel.rest.R;

public abstract class ActivityProgramsBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addProgramBtn;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The three leading arguments belong to ViewDataBinding. The rest are stored as given, already
   * cast by the subclass, and must follow the parameter order.
   */
  protected ActivityProgramsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addProgramBtn, ProgressBar loadingProgress, RecyclerView recyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addProgramBtn = addProgramBtn;
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * With attachToRoot true the inflated layout is added to root. With false, root only lends
   * layout parameters.
   */
  @NonNull
  public static ActivityProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_programs and builds its binding; the type argument sets
    // the return type.
    return ViewDataBinding.<ActivityProgramsBinding>inflateInternal(inflater, R.layout.activity_programs, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProgramsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated detached, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityProgramsBinding>inflateInternal(inflater, R.layout.activity_programs, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from activity_programs, using the default
   * component.
   */
  public static ActivityProgramsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProgramsBinding bind(@NonNull View view, @Nullable Object component) {
    // A cast is needed because the inherited bind returns the base ViewDataBinding type.
    return (ActivityProgramsBinding)bind(component, view, R.layout.activity_programs);
  }
}
