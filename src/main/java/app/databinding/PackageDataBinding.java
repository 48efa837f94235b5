/*
 * Abstract data binding for the view_package_data layout, with no exposed views and one variable,
 * a PackageSelectionState view model. The inflate methods go through inflateInternal with that
 * layout and cast the result. setViewModel is left to subclasses such as PackageViewBindingImpl,
 * which also write the protected viewModel field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

import paywall3.PackageChoiceAdapter.PackageSelectionState;

public abstract class PackageDataBinding extends ViewDataBinding {

  // variables
  protected PackageSelectionState viewModel;

  protected PackageDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the model and schedule a rebind; the parameter carries no null
   * annotation here.
   */
  public abstract void setViewModel(PackageSelectionState variable);

  @NonNull
  public static PackageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PackageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast fails unless the layout resolves to a PackageDataBinding subclass.
    return (PackageDataBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_package_data, root, attachToRoot, component);
  }
}
