/*
 * Concrete binding that pushes the view model's alreVia state into the reminder views. It keeps a
 * bitmask of pending changes: setViewModel, a change in the observed alreVia LiveData and
 * invalidateAll each set a bit and request a rebind. executeBindings later takes and clears the
 * mask under a lock and rereads viewModel.getAlreVia().getValue(). It then writes enabled, hour
 * and minute to the switch, to the visibility of six views and to the time text. The LiveData
 * listener is re-registered on every pass, so it follows the current view model's LiveData.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.reminders.viewModel.AlreViaViewModel;

public class FragmentAlreViaBindingImpl extends FragmentAlreViaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two views with no binding expression are found by id. They go into slots 7 and
        // 8 of the nine-slot array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.descriptionTextView, 7);
        sViewsWithIds.put(R.id.daysPickerView, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.view.View mboundView4;

    public FragmentAlreViaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAlreViaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked: field 0, the alreVia LiveData.
        super(bindingComponent, root, 1
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[1]
            , new ViewStubProxy((ViewStub) bindings[8])
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Clears the tag that mapBindings used to locate each bound view. The two id-mapped views
        // need no clearing.
        this.alreViaSwitch.setTag(null);
        // Ties the days-picker's binding to this one once its stub is inflated, so executeBindings
        // can run it too.
        this.daysPickerView.setContainingBinding(this);
        this.divider.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.repeatLabelTextView.setTag(null);
        this.timeLabelTextView.setTag(null);
        this.timeTextView.setTag(null);
        setRootTag(root);
        // The mask starts at all ones, but invalidateAll replaces it with 0x4, which the 0x7 test
        // in executeBindings still picks up.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only the id that setViewModel also announces. Any other id returns false and the
        // value is neither cast nor stored.
        if (30 == variableId) {
            setViewModel((AlreViaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable AlreViaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model as changed. notifyPropertyChanged then informs
            // observers, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, the alreVia LiveData registered in executeBindings, is the only tracked
        // field; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAlreVia((androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.AlreVia>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAlreVia(androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.AlreVia> ViewModelAlreVia, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a change that arrives mid-pass sets fresh
        // bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model, its LiveData or the value is null. For
        // example, with no view model set, the switch is unchecked, false goes to each
        // bindVisibleOrGone call, and setReminderTime gets hour 0 and minute 0.
        int viewModelAlreViaHour = 0;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.AlreVia> viewModelAlreVia = null;
        com.lornerel.lib.domain.entity.AlreVia viewModelAlreViaValue = null;
        com.lornerel.rest.feature.reminders.viewModel.AlreViaViewModel viewModel = mViewModel;
        int viewModelAlreViaMinute = 0;
        boolean viewModelAlreViaEnabled = false;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.alreVia
                    viewModelAlreVia = viewModel.getAlreVia();
                }
                // Runs even when viewModelAlreVia is null, so the listener on a previous view
                // model's LiveData is replaced or dropped.
                updateLiveDataRegistration(0, viewModelAlreVia);


                if (viewModelAlreVia != null) {
                    // read viewModel.alreVia.getValue()
                    viewModelAlreViaValue = viewModelAlreVia.getValue();
                }


                if (viewModelAlreViaValue != null) {
                    // read viewModel.alreVia.getValue().enabled
                    viewModelAlreViaEnabled = viewModelAlreViaValue.getEnabled();
                    // read viewModel.alreVia.getValue().hour
                    viewModelAlreViaHour = viewModelAlreViaValue.getHour();
                    // read viewModel.alreVia.getValue().minute
                    viewModelAlreViaMinute = viewModelAlreViaValue.getMinute();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.alreViaSwitch, viewModelAlreViaEnabled);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.divider, viewModelAlreViaEnabled);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.mboundView4, viewModelAlreViaEnabled);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.repeatLabelTextView, viewModelAlreViaEnabled);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.timeLabelTextView, viewModelAlreViaEnabled);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.timeTextView, viewModelAlreViaEnabled);
            com.lornerel.rest.feature.reminders.AlreViaFragmentKt.setReminderTime(this.timeTextView, viewModelAlreViaHour, viewModelAlreViaMinute);
        }
        // The nested days-picker binding exists only after its stub has been inflated; until then
        // it is skipped.
        if (daysPickerView.getBinding() != null) {
            executeBindingsOn(daysPickerView.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.alreVia
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
