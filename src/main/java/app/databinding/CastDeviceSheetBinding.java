/*
 * Abstract data binding for the bottom_sheet_cast_device layout that exposes its close button,
 * device RecyclerView and text view as final fields. Both static inflate methods end in
 * ViewDataBinding.inflateInternal with that layout and cast the result back to this type, so the
 * layout has to resolve to a subclass such as CastDeviceSheetBindingImpl.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public abstract class CastDeviceSheetBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final RecyclerView devicesView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Subclasses pass in the views they located; the constructor stores them as given and does not
   * check them.
   */
  protected CastDeviceSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton closeButton, RecyclerView devicesView, AppCompatTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.devicesView = devicesView;
    this.textView = textView;
  }

  @NonNull
  public static CastDeviceSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, so callers that do not use a custom component
    // need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CastDeviceSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed as Object here and is passed to inflateInternal without any check.
    return (CastDeviceSheetBinding)ViewDataBinding.inflateInternal(inflater, R.layout.bottom_sheet_cast_device, root, attachToRoot, component);
  }
}
