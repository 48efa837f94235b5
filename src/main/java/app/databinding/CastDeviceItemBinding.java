/*
 * Declares the binding for the cast device list item: three views, plus a device view model that
 * subclasses receive through setDevice. Both inflate methods end in inflateInternal on the
 * item_cast_device layout, and the shorter one supplies the default binding component. The result
 * is cast to this type, so the layout must map to a subclass of it or the cast throws.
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

public abstract class CastDeviceItemBinding extends ViewDataBinding {

  @NonNull
  public static CastDeviceItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CastDeviceItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
    // With attachToRoot false the row is not added to root, which then only supplies layout
    // parameters.
    return (CastDeviceItemBinding)ViewDataBinding.inflateInternal( inflater, R.layout.item_cast_device, root, attachToRoot, bindingComponent );
  }
  // views
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView deviceName;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView primaryIcon;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView secondaryIcon;
  // variables
  protected com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet.DeviceViewModel mDevice;

  /**
   * Views arrive in a different order from the field declarations; subclasses pass them by
   * position, so keep this parameter order.
   */
  protected CastDeviceItemBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull androidx.appcompat.widget.AppCompatImageView primaryIcon
        , @NonNull androidx.appcompat.widget.AppCompatImageView secondaryIcon
        , @NonNull androidx.appcompat.widget.AppCompatTextView deviceName
      ) {
    super(bindingComponent, root, localFieldCount);
    this.primaryIcon = primaryIcon;
    this.secondaryIcon = secondaryIcon;
    this.deviceName = deviceName;
  }

  public abstract void setDevice(@Nullable com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet.DeviceViewModel device);
}
