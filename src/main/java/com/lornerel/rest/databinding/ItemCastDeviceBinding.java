/*
 * Abstract data-binding holder for the item_cast_device layout. It keeps the two image views and
 * the name text view, plus the bound DeviceViewModel, while ItemCastDeviceBindingImpl supplies
 * setViewModel and the actual view updates. Every inflate and bind overload ends in a
 * ViewDataBinding helper with R.layout.item_cast_device. The shorter overloads only add
 * DataBindingUtil's default component. Callers inflate or bind first and then set a view model,
 * after which the library pushes the model's values into the views.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet;

public abstract class ItemCastDeviceBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView auxiliaryImageView;
    @NonNull
    public final AppCompatImageView deviceImageView;
    @NonNull
    public final AppCompatTextView deviceNameTextView;
    @Bindable
    protected CastDeviceBottomSheet.DeviceViewModel mViewModel;

    /**
     * Receives views already located by the subclass; _localFieldCount tells the base class how
     * many observable slots (here LiveData) it must track.
     */
    protected ItemCastDeviceBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        AppCompatImageView auxiliaryImageView,
        AppCompatImageView deviceImageView,
        AppCompatTextView deviceNameTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.auxiliaryImageView = auxiliaryImageView;
        this.deviceImageView = deviceImageView;
        this.deviceNameTextView = deviceNameTextView;
    }

    public static ItemCastDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and without attaching, so no parent layout parameters are
        // applied to the root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_cast_device, null, false,
            component);
    }

    public static ItemCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemCastDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passing root lets the inflater build layout parameters for the new view; attachToRoot
        // decides whether it is also added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_cast_device, root,
            attachToRoot, component);
    }

    public static ItemCastDeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemCastDeviceBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id tells the library which binding to create for view's hierarchy; the cast
        // relies on that id mapping to this class.
        return (ItemCastDeviceBinding) bind(component, view, R.layout.item_cast_device);
    }

    /**
     * The subclass stores the model, marks the bindings dirty and schedules a rebind rather than
     * updating views at once.
     */
    public abstract void setViewModel(@Nullable
    CastDeviceBottomSheet.DeviceViewModel ViewModel);

    @Nullable
    public CastDeviceBottomSheet.DeviceViewModel getViewModel() {
        // Returns whatever was last set, possibly null.
        return mViewModel;
    }
}
