/*
 * Connects the inflated toddler-lock settings view tree to the fields of its parent binding and
 * keeps those views in step with five LiveData values from ToddlerLockSettingsViewModel. Pending
 * work is tracked in the mDirtyFlags bitmask. setViewModel and the onChange handlers set bits, and
 * requestRebind schedules executeBindings. executeBindings copies and clears the mask under the
 * object lock, re-reads only the LiveData whose bits are set, and pushes their values into the
 * views. Bits 0x20 (viewModel) and 0x40 (invalidate all) are part of every group mask, so a new
 * model or invalidateAll refreshes every bound view.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ActivityToddlerLockSettingsBindingImpl extends ActivityToddlerLockSettingsBinding {

    /**
     * No included layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 9–14 of the bindings array. Slots 1–8, which receive values in
        // executeBindings, and root slot 0 have no entry here; mapBindings finds them through
        // their layout tags, which the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.toddlerLockLabel, 11);
        sViewsWithIds.put(R.id.divider, 12);
        sViewsWithIds.put(R.id.toddlerLockScheduleLabel, 13);
        sViewsWithIds.put(R.id.toddlerLockScheduleDescription, 14);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    /**
     * 15 is the length of the bindings array: root slot 0 plus slots 1 to 14, the highest index
     * used.
     */
    public ActivityToddlerLockSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Slot indexes here must agree with sViewsWithIds and the layout tags. 5 is the number of
     * observed LiveData slots, matching localFieldIds 0–4 in onFieldChange.
     */
    private ActivityToddlerLockSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (android.view.View) bindings[12]
            , (co.vallenor.widgets.util.SwitchSuspendRadioButton) bindings[3]
            , (co.vallenor.widgets.util.SwitchSuspendRadioButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (co.vallenor.widgets.util.SwitchSuspendToggle) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.RadioGroup) bindings[2]
            );
        // The root CoordinatorLayout has no public field in the parent class, so it is held here
        // to have its tag cleared.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // These setTag(null) calls remove the markers mapBindings used to locate the bound views,
        // so the view tags no longer hold binding data.
        this.mboundView0.setTag(null);
        this.toddlerLockAlways.setTag(null);
        this.toddlerLockCustom.setTag(null);
        this.toddlerLockToggle.setTag(null);
        this.turnOffLabel.setTag(null);
        this.turnOffTextView.setTag(null);
        this.turnOnLabel.setTag(null);
        this.turnOnTextView.setTag(null);
        this.whenTurnOffRadioGroup.setTag(null);
        // Ties the root view to this binding, so DataBindingUtil.getBinding on that view can
        // return this instance.
        setRootTag(root);
        // mDirtyFlags starts with all bits set; invalidateAll then sets it to 0x40, so the first
        // executeBindings still fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 64 is 0x40, the flag that every group mask includes. Overwriting any pending
                // bits loses nothing, because this single bit already triggers every group.
                mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction, or after any setter, LiveData change or invalidateAll,
        // until executeBindings takes and clears the mask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 30 is handled, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id returns false to tell the caller this layout has no
        // such variable. A non-null value of the wrong type throws ClassCastException at the cast.
        if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting bit 0x20 makes the next pass read all five LiveData from the new model and move each
     * observer slot onto them. If the model is null, every slot is unregistered.
     */
    public void setViewModel(@Nullable com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(30);
        // Schedules the pass rather than running it now, so several changes made before it runs
        // are applied together.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings,
        // and slot n sets flag bit 1<<n: for example slot 3 (timeOffDisplay) sets 0x8. A true
        // return makes ViewDataBinding request a rebind. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTimeOnDisplay((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelToddlerLockEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelToddlerLockTurnOnCustom((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelTimeOffDisplay((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelSelectedToddlerLockSettingId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTimeOnDisplay(androidx.lifecycle.LiveData<java.lang.String> ViewModelTimeOnDisplay, int fieldId) {
        // LiveData observers report fieldId 0, so only a value change marks the flag. The other
        // handlers below follow the same pattern with bits 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToddlerLockEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelToddlerLockEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToddlerLockTurnOnCustom(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelToddlerLockTurnOnCustom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTimeOffDisplay(androidx.lifecycle.LiveData<java.lang.String> ViewModelTimeOffDisplay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedToddlerLockSettingId(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSelectedToddlerLockSettingId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock. A change that arrives during this pass
        // sets fresh bits and causes another pass, instead of being wiped out when the pass ends.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model or one of its LiveData is null:
        // null strings, false booleans and 0 for the selected id.
        java.lang.String viewModelTimeOnDisplayGet = null;
        com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelToddlerLockEnabledGet = null;
        java.lang.Boolean viewModelToddlerLockTurnOnCustomGet = null;
        boolean viewModelToddlerLockEnabledBoolean = false;
        java.lang.String viewModelTimeOffDisplayGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTimeOnDisplay = null;
        java.lang.Integer viewModelSelectedToddlerLockSettingIdGet = null;
        int viewModelSelectedToddlerLockSettingIdUnboxed = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelToddlerLockEnabled = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTimeOffDisplay = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelToddlerLockTurnOnCustom = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSelectedToddlerLockSettingId = null;
        boolean viewModelToddlerLockTurnOnCustomBoolean = false;

        // 0x7f covers the seven mapped flag bits; when none is set, nothing is read or written.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: a timeOnDisplay change sets only 0x1, so only this group (0x61) and the
            // matching setText below run. A new model (0x20) makes all five groups run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeOnDisplay
                        viewModelTimeOnDisplay = viewModel.getTimeOnDisplay();
                    }
                    // Runs even when the model is null. Passing null drops the observer on
                    // whatever LiveData slot 0 watched before. Passing a different LiveData moves
                    // the observer onto it.
                    updateLiveDataRegistration(0, viewModelTimeOnDisplay);


                    if (viewModelTimeOnDisplay != null) {
                        // read viewModel.timeOnDisplay.getValue()
                        viewModelTimeOnDisplayGet = viewModelTimeOnDisplay.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.toddlerLockEnabled
                        viewModelToddlerLockEnabled = viewModel.getToddlerLockEnabled();
                    }
                    updateLiveDataRegistration(1, viewModelToddlerLockEnabled);


                    if (viewModelToddlerLockEnabled != null) {
                        // read viewModel.toddlerLockEnabled.getValue()
                        viewModelToddlerLockEnabledGet = viewModelToddlerLockEnabled.getValue();
                    }


                    // read safeUnbox(viewModel.toddlerLockEnabled.getValue())
                    viewModelToddlerLockEnabledBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelToddlerLockEnabledGet);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.toddlerLockTurnOnCustom
                        viewModelToddlerLockTurnOnCustom = viewModel.getToddlerLockTurnOnCustom();
                    }
                    updateLiveDataRegistration(2, viewModelToddlerLockTurnOnCustom);


                    if (viewModelToddlerLockTurnOnCustom != null) {
                        // read viewModel.toddlerLockTurnOnCustom.getValue()
                        viewModelToddlerLockTurnOnCustomGet = viewModelToddlerLockTurnOnCustom.getValue();
                    }


                    // read safeUnbox(viewModel.toddlerLockTurnOnCustom.getValue())
                    viewModelToddlerLockTurnOnCustomBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelToddlerLockTurnOnCustomGet);
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeOffDisplay
                        viewModelTimeOffDisplay = viewModel.getTimeOffDisplay();
                    }
                    updateLiveDataRegistration(3, viewModelTimeOffDisplay);


                    if (viewModelTimeOffDisplay != null) {
                        // read viewModel.timeOffDisplay.getValue()
                        viewModelTimeOffDisplayGet = viewModelTimeOffDisplay.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedToddlerLockSettingId
                        viewModelSelectedToddlerLockSettingId = viewModel.getSelectedToddlerLockSettingId();
                    }
                    updateLiveDataRegistration(4, viewModelSelectedToddlerLockSettingId);


                    if (viewModelSelectedToddlerLockSettingId != null) {
                        // read viewModel.selectedToddlerLockSettingId.getValue()
                        viewModelSelectedToddlerLockSettingIdGet = viewModelSelectedToddlerLockSettingId.getValue();
                    }


                    // read safeUnbox(viewModel.selectedToddlerLockSettingId.getValue())
                    viewModelSelectedToddlerLockSettingIdUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedToddlerLockSettingIdGet);
            }
        }
        // toddlerLockEnabled sets the toggle's checked state and the enabled state of both radio
        // buttons. It also passes the same flag to bindVisibleOrGone for the four time views and
        // the radio group.
        if ((dirtyFlags & 0x62L) != 0) {

            this.toddlerLockAlways.setEnabled(viewModelToddlerLockEnabledBoolean);
            this.toddlerLockCustom.setEnabled(viewModelToddlerLockEnabledBoolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toddlerLockToggle, viewModelToddlerLockEnabledBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.turnOffLabel, viewModelToddlerLockEnabledBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.turnOffTextView, viewModelToddlerLockEnabledBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.turnOnLabel, viewModelToddlerLockEnabledBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.turnOnTextView, viewModelToddlerLockEnabledBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.whenTurnOffRadioGroup, viewModelToddlerLockEnabledBoolean);
        }
        // The four time views are therefore driven by two flags. This one sets their enabled state
        // and bindAlphaOn, while toddlerLockEnabled sets bindVisibleOrGone.
        if ((dirtyFlags & 0x64L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.turnOffLabel, viewModelToddlerLockTurnOnCustomBoolean);
            this.turnOffLabel.setEnabled(viewModelToddlerLockTurnOnCustomBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.turnOffTextView, viewModelToddlerLockTurnOnCustomBoolean);
            this.turnOffTextView.setEnabled(viewModelToddlerLockTurnOnCustomBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.turnOnLabel, viewModelToddlerLockTurnOnCustomBoolean);
            this.turnOnLabel.setEnabled(viewModelToddlerLockTurnOnCustomBoolean);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.turnOnTextView, viewModelToddlerLockTurnOnCustomBoolean);
            this.turnOnTextView.setEnabled(viewModelToddlerLockTurnOnCustomBoolean);
        }
        // turnOffTextView shows timeOffDisplay and turnOnTextView shows timeOnDisplay. A null
        // string is passed through as is.
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.turnOffTextView, viewModelTimeOffDisplayGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.turnOnTextView, viewModelTimeOnDisplayGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The model's value is used directly as the view id of the button to check in
            // whenTurnOffRadioGroup.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.whenTurnOffRadioGroup, viewModelSelectedToddlerLockSettingIdUnboxed);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.timeOnDisplay
        flag 1 (0x2L): viewModel.toddlerLockEnabled
        flag 2 (0x4L): viewModel.toddlerLockTurnOnCustom
        flag 3 (0x8L): viewModel.timeOffDisplay
        flag 4 (0x10L): viewModel.selectedToddlerLockSettingId
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
