/*
 * Concrete binding that turns a DeviceViewModel into view state for one cast device row: the
 * auxiliary icon's visibility, the device icon drawable, the device name and the name's text
 * colour. All pending work lives in one bit mask, mDirtyFlags. Each LiveData callback and the
 * setter set a bit, and executeBindings snapshots and clears the mask, then re-reads and
 * re-applies only the parts whose bits are set. Three LiveData slots are registered through
 * updateLiveDataRegistration, and onFieldChange maps their callbacks back to bits. The constructor
 * calls invalidateAll, so the first pass fills every view.
 */
package com.lornerel.rest.databinding;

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
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import co.vallenor.widgets.util.StandardBindingAdaptersKt;

import com.lornerel.rest.feature.remote.evvaVik.CastDeviceBottomSheet;

public class ItemCastDeviceBindingImpl extends ItemCastDeviceBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Bits: 0x1 isCasting changed, 0x2 device icon changed, 0x4 text colour changed, 0x8 view
     * model replaced, 0x10 everything invalid. Starting at -1 makes hasPendingBindings report true
     * even before the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ItemCastDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        // mapBindings collects the layout's four views into an array indexed by binding position;
        // both the include table and the extra-id table are null, so no other views are looked up.
        this(
            bindingComponent,
            root,
            mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds)
        );
    }

    private ItemCastDeviceBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings
    ) {
        // Index 3 is the auxiliary image, 1 the device image, 2 the name text and 0 the root; the
        // count of 3 reserves LiveData slots 0 to 2, used in executeBindings.
        super(
            bindingComponent,
            root,
            3,
            (AppCompatImageView) bindings[3],
            (AppCompatImageView) bindings[1],
            (AppCompatTextView) bindings[2]
        );
        // Clears the view tags once the views are captured; setRootTag then ties the root view to
        // this binding.
        this.auxiliaryImageView.setTag(null);
        this.deviceImageView.setTag(null);
        this.deviceNameTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills the views even if no view
        // model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, because 0x10 already makes every mask in
            // executeBindings match, so older bits add nothing.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 30, the viewModel variable, is handled; other ids return false so the
        // caller knows this layout ignores them.
        if (30 == variableId) {
            setViewModel((CastDeviceBottomSheet.DeviceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(
        @Nullable CastDeviceBottomSheet.DeviceViewModel ViewModel
    ) {
        // The field is written before the bit is set, so a pass triggered by that bit reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of the bindable property, then schedules a rebind instead of binding
        // immediately.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration: 0 isCasting, 1
        // device icon, 2 text colour. Returning true asks the base class to rebind; unknown slots
        // return false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsCasting((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelGetDeviceIconContext(
                    (LiveData<Drawable>) object,
                    fieldId
                );
            case 2:
                return onChangeViewModelGetTextColorContext((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsCasting(
        @Nullable LiveData<Boolean> viewModelIsCasting, int fieldId
    ) {
        // Only fieldId 0 is handled; it sets bit 0x1, and any other id leaves the mask untouched
        // and returns false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelGetDeviceIconContext(
        @Nullable LiveData<Drawable> viewModelGetDeviceIconContext, int fieldId
    ) {
        // Same pattern for the device icon slot, setting bit 0x2.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelGetTextColorContext(
        @Nullable LiveData<Integer> viewModelGetTextColorContext, int fieldId
    ) {
        // Same pattern for the text colour slot, setting bit 0x4.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and clear happen under the lock, so a change arriving mid-pass sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CastDeviceBottomSheet.DeviceViewModel viewModel = mViewModel;
        boolean viewModelIsCastingValue = false;
        LiveData<Boolean> viewModelIsCasting = null;
        String viewModelDeviceEntryName = null;
        CastDeviceBottomSheet.DeviceEntry viewModelDeviceEntry = null;
        LiveData<Drawable> viewModelGetDeviceIcon = null;
        Drawable viewModelDeviceIconValue = null;
        int viewModelGetTextColorValue = 0;
        LiveData<Integer> viewModelGetTextColor = null;

        // Each mask is one source bit plus 0x8 and 0x10, so a new view model or a full
        // invalidation refreshes every part. Example: only isCasting changes, so dirtyFlags is
        // 0x1; 0x1 & 0x19 is nonzero while 0x18, 0x1a and 0x1c each give 0, so only the auxiliary
        // image visibility is recomputed and applied.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCasting()
                    viewModelIsCasting = viewModel.isCasting();
                }
                // Re-registers slot 0 against the current LiveData; with a null view model null is
                // registered, which drops the previous observer.
                updateLiveDataRegistration(0, viewModelIsCasting);


                if (viewModelIsCasting != null) {
                    // read viewModel.isCasting().getValue()
                    viewModelIsCastingValue = ViewDataBinding.safeUnbox(viewModelIsCasting.getValue());
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDeviceEntry()
                    viewModelDeviceEntry = viewModel.getDeviceEntry();
                }


                // A null view model or entry leaves the name null, and null is what setText
                // receives.
                if (viewModelDeviceEntry != null) {
                    // read viewModel.getDeviceEntry().getName()
                    viewModelDeviceEntryName = viewModelDeviceEntry.getName();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDeviceIcon(getRoot().getContext())
                    viewModelGetDeviceIcon = viewModel.getDeviceIcon(getRoot().getContext());
                }
                updateLiveDataRegistration(1, viewModelGetDeviceIcon);


                if (viewModelGetDeviceIcon != null) {
                    // read viewModel.getDeviceIcon(getRoot().getContext()).getValue()
                    viewModelDeviceIconValue = viewModelGetDeviceIcon.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getTextColor(getRoot().getContext())
                    viewModelGetTextColor = viewModel.getTextColor(getRoot().getContext());
                }
                updateLiveDataRegistration(2, viewModelGetTextColor);


                if (viewModelGetTextColor != null) {
                    // read viewModel.getTextColor(getRoot().getContext()).getValue()
                    viewModelGetTextColorValue = ViewDataBinding.safeUnbox(viewModelGetTextColor.getValue());
                }
            }
        }
        // Views are written only after all reads are done, each under the same mask as its read,
        // so a skipped read never overwrites a view with a default.
        if ((dirtyFlags & 0x19L) != 0) {

            StandardBindingAdaptersKt.bindVisibleOrGone(
                this.auxiliaryImageView,
                viewModelIsCastingValue
            );
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.deviceImageView, viewModelDeviceIconValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.deviceNameTextView, viewModelDeviceEntryName);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.deviceNameTextView.setTextColor(viewModelGetTextColorValue);
        }
    }
}
