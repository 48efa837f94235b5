/*
 * Binds the toddler lock settings screen to a ToddlerLockSettingsViewModel set through
 * setSettings. executeBindings reads five LiveData values from the view model, registers each one
 * as local field 0 to 4, and pushes the values into the toggle, radio buttons, radio group and
 * text views. A long bit set in dirtyFlags ties this together: each LiveData change handler sets
 * one bit, setSettings sets 0x20 and invalidateAll sets 0x40. executeBindings takes and clears the
 * flags under the lock, then refreshes only the views whose mask overlaps them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.device.settings.ToddlerLockSettingsViewModel;

import co.vallenor.widgets.util.SwitchSuspendRadioButton;
import co.vallenor.widgets.util.SwitchSuspendToggle;

import com.google.android.material.appbar.AppBarLayout;
import com.lornerel.rest.R;

@SuppressWarnings("unchecked")
public class ToddlerLockSettingsBinding2 extends ToddlerLockSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Views without binding expressions get slots 9 to 14; slots 1 to 8 hold the bound views,
        // which mapBindings finds by their tags.
        viewIds.put(R.id.appBarLayout, 9);
        viewIds.put(R.id.toolbar, 10);
        viewIds.put(R.id.toddlerLockLabel, 11);
        viewIds.put(R.id.divider, 12);
        viewIds.put(R.id.toddlerLockScheduleLabel, 13);
        viewIds.put(R.id.toddlerLockScheduleDescription, 14);
    }

    @NonNull
    private final CoordinatorLayout root;

    /**
     * Bits: 0x1 turn-on time text, 0x2 active flag, 0x4 custom-mode flag, 0x8 turn-off time text,
     * 0x10 selected setting id, 0x20 view model replaced, 0x40 full invalidation.
     */
    private long dirtyFlags = -1L;

    public ToddlerLockSettingsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
            bindingComponent,
            root,
            ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewIds));
    }

    private ToddlerLockSettingsBinding2(
        @Nullable DataBindingComponent bindingComponent,
        @NonNull View view,
        @NonNull Object[] objects
    ) {
        // The 5 is the number of observable local fields, matching the five LiveData registrations
        // in executeBindings.
        super(
            bindingComponent,
            view,
            5,
            (AppBarLayout)objects[9], (View)objects[12], (SwitchSuspendRadioButton)objects[3], (SwitchSuspendRadioButton)objects[4], (AppCompatTextView)objects[11], (AppCompatTextView)objects[14], (AppCompatTextView)objects[13], (SwitchSuspendToggle)objects[1], (Toolbar)objects[10], (AppCompatTextView)objects[5], (AppCompatTextView)objects[6], (AppCompatTextView)objects[7], (AppCompatTextView)objects[8], (RadioGroup)objects[2]);
        root = (CoordinatorLayout)objects[0];
        // Removes the lookup tags from the root and the eight bound views once mapBindings has
        // found them.
        root.setTag(null);
        firstRadioButton.setTag(null);
        secondRadioButton.setTag(null);
        toggle.setTag(null);
        valueText.setTag(null);
        hintText.setTag(null);
        statusText.setTag(null);
        footerText.setTag(null);
        radioGroup.setTag(null);
        setRootTag(view);
        // Sets the full-invalidation bit so that the first pass reads all five values.
        invalidateAll();
    }

    /**
     * Handles local field 4, the selected setting id; fieldId 0 means the LiveData value itself
     * changed, and only then is bit 0x10 marked and true returned, so a rebind is scheduled.
     */
    private boolean onChangeCount(LiveData<Integer> data, int fieldId) {
        switch (fieldId) {
            case 0: 
                synchronized (this) {
                    dirtyFlags |= 0x00000010;
                }
                return true;
        }
        return false;
    }

    /**
     * Handles local field 3, the turn-off time text, by marking bit 0x8.
     */
    private boolean onChangeTitle(LiveData<String> data, int fieldId) {
        switch (fieldId) {
            case 0: 
                synchronized (this) {
                    dirtyFlags |= 0x00000008;
                }
                return true;
        }
        return false;
    }

    /**
     * Handles local field 0, which executeBindings registers with the turn-on time text, by
     * marking bit 0x1.
     */
    private boolean onChangeSubtitle(LiveData<String> data, int fieldId) {
        switch (fieldId) {
            case 0: 
                synchronized (this) {
                    dirtyFlags |= 0x00000001;
                }
                return true;
        }
        return false;
    }

    /**
     * Handles local field 1, the active flag, by marking bit 0x2.
     */
    private boolean onChangeEnabled(LiveData<Boolean> data, int fieldId) {
        switch (fieldId) {
            case 0: 
                synchronized (this) {
                    dirtyFlags |= 0x00000002;
                }
                return true;
        }
        return false;
    }

    /**
     * Handles local field 2, the custom-mode flag, by marking bit 0x4.
     */
    private boolean onChangeChecked(LiveData<Boolean> data, int fieldId) {
        switch (fieldId) {
            case 0: 
                synchronized (this) {
                    dirtyFlags |= 0x00000004;
                }
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration; an unknown index changes
        // nothing and returns false.
        switch (localFieldId) {
            case 0: 
                return onChangeSubtitle((LiveData)object, fieldId);
            case 1: 
                return onChangeEnabled((LiveData)object, fieldId);
            case 2: 
                return onChangeChecked((LiveData)object, fieldId);
            case 3: 
                return onChangeTitle((LiveData)object, fieldId);
            case 4: 
                return onChangeCount((LiveData)object, fieldId);
            default: 
                return false;
        }
    }

    @Override
    public void setSettings(@Nullable ToddlerLockSettingsViewModel viewModel) {
        // Stores the view model, sets bit 0x20 so every LiveData is read again from it, and
        // requests a rebind; a null view model is accepted and makes the bound values fall back to
        // null, false or 0.
        mSettings = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x00000020;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the settings variable is accepted; any other id returns false and leaves the
        // binding unchanged.
        if (com.lornerel.rest.BR.settings == variableId) {
            setSettings((ToddlerLockSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and clearing the flags in one locked step means changes that arrive during this
        // pass set fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        ToddlerLockSettingsViewModel viewModel = mSettings;
        String turnOnTimeText;
        boolean toddlerLockActive;
        boolean customModeOn;
        String turnOffTimeText;
        int selectedSettingId;
        // 127 covers all seven bits; if none of them is set, nothing is read here.
        if ((dirty & 127) != 0) {
            // Each mask is the field's own bit plus 0x20 and 0x40; for example, 97 = 0x40 + 0x20 +
            // 0x1. So a value is read again when it changed, when the view model was replaced, or
            // on full invalidation.
            if ((dirty & 97) != 0) {
                LiveData<String> turnOnTimeData = viewModel != null ? viewModel.getTurnOnTimeText() : null;
                // Registering replaces the observer on field 0, so the new view model's LiveData
                // is watched and the old one's is dropped; a null LiveData just removes the
                // observer.
                this.updateLiveDataRegistration(0, turnOnTimeData);
                turnOnTimeText = turnOnTimeData != null ? turnOnTimeData.getValue() : null;
            } else {
                // Defaults in these else branches only satisfy definite assignment; the view
                // updates below use the same masks, so these values never reach a view.
                turnOnTimeText = null;
            }
            if ((dirty & 98) != 0) {
                LiveData<Boolean> toddlerLockActiveData = viewModel != null ? viewModel.isToddlerLockActive() : null;
                this.updateLiveDataRegistration(1, toddlerLockActiveData);
                // safeUnbox turns a null Boolean into false, so a missing view model or an unset
                // value reads as inactive.
                toddlerLockActive = ViewDataBinding.safeUnbox(toddlerLockActiveData != null ? toddlerLockActiveData.getValue() : null);
            } else {
                toddlerLockActive = false;
            }
            if ((dirty & 100) != 0) {
                LiveData<Boolean> isCustomModeOn = viewModel != null ? viewModel.getToddlerLockTurnOnCustom() : null;
                this.updateLiveDataRegistration(2, isCustomModeOn);
                customModeOn = ViewDataBinding.safeUnbox(isCustomModeOn != null ? isCustomModeOn.getValue() : null);
            } else {
                customModeOn = false;
            }
            if ((dirty & 104) != 0) {
                LiveData<String> turnOffTimeData = viewModel != null ? viewModel.getTurnOffTimeText() : null;
                this.updateLiveDataRegistration(3, turnOffTimeData);
                if (turnOffTimeData != null) {
                    turnOffTimeText = turnOffTimeData.getValue();
                } else {
                    turnOffTimeText = null;
                }
            } else {
                turnOffTimeText = null;
            }
            if ((dirty & 112) != 0) {
                LiveData<Integer> selectedToddlerLockSettingId = viewModel != null ? viewModel.getSelectedToddlerLockSettingId() : null;
                this.updateLiveDataRegistration(4, selectedToddlerLockSettingId);
                // A null value becomes 0 through safeUnbox.
                selectedSettingId = ViewDataBinding.safeUnbox(selectedToddlerLockSettingId != null ? selectedToddlerLockSettingId.getValue() : null);
            } else {
                selectedSettingId = 0;
            }
        } else {
            selectedSettingId = 0;
            turnOnTimeText = null;
            toddlerLockActive = false;
            customModeOn = false;
            turnOffTimeText = null;
        }
        // Example: if only the active flag changed, dirty is 0x2; 0x2 & 98 is non-zero, so this
        // block runs, while 0x2 & 97 is 0, so the footer text is left alone.
        if ((dirty & 98) != 0) {
            this.firstRadioButton.setEnabled(toddlerLockActive);
            this.secondRadioButton.setEnabled(toddlerLockActive);
            // The same value sets whether the radio buttons are enabled, the toggle's checked
            // state, and whether the text views and radio group are visible.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggle, toddlerLockActive);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.valueText, toddlerLockActive);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.hintText, toddlerLockActive);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.statusText, toddlerLockActive);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.footerText, toddlerLockActive);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.radioGroup, toddlerLockActive);
        }
        if ((dirty & 100) != 0) {
            // Custom mode drives both the alpha adapter and the enabled state of the four text
            // views.
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.valueText, customModeOn);
            this.valueText.setEnabled(customModeOn);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.hintText, customModeOn);
            this.hintText.setEnabled(customModeOn);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.statusText, customModeOn);
            this.statusText.setEnabled(customModeOn);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindAlphaOn(this.footerText, customModeOn);
            this.footerText.setEnabled(customModeOn);
        }
        if ((dirty & 104) != 0) {
            // The turn-off time goes to hintText, while the turn-on time goes to footerText below.
            TextViewBindingAdapter.setText(this.hintText, turnOffTimeText);
        }
        if ((dirty & 97) != 0) {
            TextViewBindingAdapter.setText(this.footerText, turnOnTimeText);
        }
        if ((dirty & 112) != 0) {
            // The integer is passed as the id of the radio button to check; a null value arrives
            // as 0.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.radioGroup, selectedSettingId);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is the full-invalidation bit, which every mask in executeBindings includes, so
            // the next pass reads all five values again and refreshes every view.
            dirtyFlags = 64;
        }
        this.requestRebind();
    }
}
