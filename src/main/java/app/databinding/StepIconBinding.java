/*
 * Binds a CastDeviceBottomSheet.DeviceViewModel to a device row. Three LiveData values drive
 * primaryIcon visibility, the secondaryIcon drawable and the deviceName text color. The device
 * entry's name is a plain read. setDevice and LiveData emissions only set bits in mDirtyFlags and
 * request a rebind; executeBindings takes the bits, reads and re-registers just the affected
 * values, then writes them to the views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.adapters.ViewUtilsKt;

import com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet;

public class StepIconBinding extends CastDeviceItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Root ConstraintLayout from bindings[0]; it is held here because the superclass receives only
     * the other three views.
     */
    @NonNull
    private final ConstraintLayout layout;
    /**
     * Bits 0x1, 0x2 and 0x4 match LiveData slots 0, 1 and 2; 0x8 marks a new device and 0x10 a
     * full rebind. The -1 start is narrowed to 0x10 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public StepIconBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects four views, indices 0 to 3; sViewsWithIds is null, so there are no
        // id-only views to map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private StepIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the LiveData slot count. bindings[3] becomes primaryIcon, bindings[1] secondaryIcon
        // and bindings[2] deviceName, so these indices must match the layout's binding order.
        super(bindingComponent, root, 3
            , (AppCompatImageView) bindings[3], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]
            );
        this.primaryIcon.setTag(null);
        this.secondaryIcon.setTag(null);
        this.deviceName.setTag(null);
        this.layout = (ConstraintLayout) bindings[0];
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask of executeBindings, so the next pass sets all four view
                // properties.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is device.isCasting, slot 1 getDeviceIcon and slot 2 getTextColor, as registered
        // in executeBindings; each handler sets its bit only for fieldId 0 and returns false
        // otherwise.
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onIconChanged((LiveData<Drawable>) object, fieldId);
            case 2 :
                return onTextColorChanged((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onVisibilityChanged(LiveData<Boolean> Visibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIconChanged(LiveData<Drawable> Icon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onTextColorChanged(LiveData<Integer> TextColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDevice(@Nullable CastDeviceBottomSheet.DeviceViewModel device) {
        // Bit 0x8 is in every mask, so a new device re-reads all values and moves all three
        // LiveData slots to it.
        this.mDevice = device;
        synchronized(this) {
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the BR.device id is accepted; any other id returns false and stores nothing.
        if (com.lornerel.rest.BR.device == variableId) {
            setDevice((CastDeviceBottomSheet.DeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and zeroed under the lock so changes during the write phase
            // schedule a fresh pass.
            mDirtyFlags = 0;
        }
        // age and age1 carry the text color from getTextColor, not any age value.
        int age = 0;
        LiveData<Integer> devAge= null;
        java.lang.String name = null;
        java.lang.Boolean visibility = null;
        boolean visible = false;
        LiveData<Boolean> devVisibility= null;
        CastDeviceBottomSheet.DeviceViewModel device = this.mDevice;
        LiveData<Drawable> devIcon= null;
        CastDeviceBottomSheet.DeviceEntry deviceEntry = null;
        java.lang.Integer age1 = null;
        android.graphics.drawable.Drawable icon2 = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 means a full rebind, a new device or a slot 0 emission.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (device != null) {
                        // read device.isCasting
                        devVisibility = device.isCasting();
                    }
                    updateLiveDataRegistration(0, devVisibility);


                if (devVisibility != null) {
                    // read device.isCasting.getValue()
                    visibility = devVisibility.getValue();
                }
                // A null device or unset isCasting unboxes to false, which hides primaryIcon.
                visible = ViewDataBinding.safeUnbox(
                    visibility);
            }
            // The name is not LiveData: it is re-read only when the device is set or on a full
            // rebind, so a change inside the entry reaches deviceName only on one of those events.
            if ((dirtyFlags & 0x18L) != 0) {
                    if (device != null) {
                        // read device.deviceEntry
                        deviceEntry = device.getDeviceEntry();
                    }


                // A null entry leaves name null, so deviceName shows no text.
                if (deviceEntry != null) {
                    // read device.deviceEntry.deviceName
                    name = deviceEntry.getName();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (device != null) {
                    // read device.getDeviceIcon(context)
                    devIcon = device.getDeviceIcon(getRoot().getContext());
                }
                updateLiveDataRegistration(1, devIcon);


                if (devIcon != null) {
                    // read device.getDeviceIcon(context).getValue()
                    icon2 = devIcon.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (device != null) {
                    // read device.getTextColor(context)
                    devAge = device.getTextColor(getRoot().getContext());
                }
                updateLiveDataRegistration(2, devAge);


                if (devAge != null) {
                    // read device.getTextColor(context).getValue()
                    age1 = devAge.getValue();
                }
                // An unset color unboxes to 0, a fully transparent text color.
                age = ViewDataBinding.safeUnbox(
                    age1);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

            ViewUtilsKt.setVisibleOrGone(this.primaryIcon, visible);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A null drawable clears secondaryIcon.
            ImageViewBindingAdapter.setImageDrawable(this.secondaryIcon, icon2);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.deviceName, name);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.deviceName.setTextColor(age);
        }
    }
}
