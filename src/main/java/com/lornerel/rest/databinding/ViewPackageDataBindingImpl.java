/*
 * Drives the root package view of view_package_data from three LiveData values held by a
 * translator: position, package and selected. Changes set bits in mDirtyFlags. setTranslator
 * requests a rebind itself, while observer callbacks routed through onFieldChange return true so
 * the library can schedule one. executeBindings then takes and clears the bits, rereads only the
 * sources those bits cover, and pushes the values into the view. Every method here reads and
 * updates the flags under the object's lock.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewPackageDataBindingImpl extends ViewPackageDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.lornerel.rest.feature.payWall.widget.HBPackageView mboundView0;
    // Dirty bits: 0x1 position, 0x2 package, 0x4 selected, 0x8 translator, 0x10 all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewPackageDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 sizes the bindings array to a single entry, and both lookup tables are null, so
        // only the root view is collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewPackageDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, matching LiveData slots 0 to 2 used in
        // onFieldChange and executeBindings.
        super(bindingComponent, root, 3
        );
        this.mboundView0 = (com.lornerel.rest.feature.payWall.widget.HBPackageView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with the 0x10 all bit, so the first pass rereads
        // every source.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 is the variable ID this binding treats as translator; any other ID returns false so
        // the caller knows nothing was applied.
        if (29 == variableId) {
            setTranslator((com.lornerel.rest.feature.payWall.SubscriptionChoiceAdapter.SubscriptionChoiceTranslator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTranslator(@Nullable com.lornerel.rest.feature.payWall.SubscriptionChoiceAdapter.SubscriptionChoiceTranslator Translator) {
        this.mTranslator = Translator;
        synchronized(this) {
            // 0x8 lies in both test masks in executeBindings, so a new translator causes all three
            // LiveData to be re-fetched and re-observed.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls: 0 position, 1 package, 2
        // selected.
        switch (localFieldId) {
            case 0 :
                return onChangeTranslatorPositionLiveData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeTranslatorHbPackageLiveData((androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBPackage>) object, fieldId);
            case 2 :
                return onChangeTranslatorSelectedLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTranslatorPositionLiveData(androidx.lifecycle.LiveData<Integer> TranslatorPositionLiveData, int fieldId) {
        // Only fieldId 0 counts here; it is recorded as a position change, and true tells the
        // caller that a rebind is needed.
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
    private boolean onChangeTranslatorHbPackageLiveData(androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBPackage> TranslatorHbPackageLiveData, int fieldId) {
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
    private boolean onChangeTranslatorSelectedLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> TranslatorSelectedLiveData, int fieldId) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        int translatorPositionLiveDataValue = 0;
        com.lornerel.lib.inAppPayments.HBPackage translatorHbPackageLiveDataValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> translatorSelectedLiveData = null;
        androidx.lifecycle.LiveData<java.lang.Integer> translatorPositionLiveData = null;
        boolean translatorSelectedLiveDataValue = false;
        androidx.lifecycle.LiveData<com.lornerel.lib.inAppPayments.HBPackage> translatorHbPackageLiveData = null;

        // Copying and clearing the flags together means a change that arrives while this pass runs
        // sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lornerel.rest.feature.payWall.SubscriptionChoiceAdapter.SubscriptionChoiceTranslator translator = mTranslator;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1b covers position, package, translator and all. With dirtyFlags 0x4 (selected
            // only), 0x4 & 0x1b is 0, so this block is skipped, while 0x4 & 0x1c is 0x4, so only
            // the selected value is reread.
            if ((dirtyFlags & 0x1bL) != 0) {

                if (translator != null) {
                    // read translator.positionLiveData
                    translatorPositionLiveData = translator.getPositionLiveData();
                    // read translator.hbPackageLiveData
                    translatorHbPackageLiveData = translator.getHbPackageLiveData();
                }
                // With a null translator these calls receive null, so the slots stop observing the
                // LiveData they held before.
                updateLiveDataRegistration(0, translatorPositionLiveData);
                updateLiveDataRegistration(1, translatorHbPackageLiveData);


                // safeUnbox turns a null value into 0, so an empty position LiveData binds as
                // position 0.
                if (translatorPositionLiveData != null) {
                    // read translator.positionLiveData.getValue()
                    translatorPositionLiveDataValue = ViewDataBinding.safeUnbox(translatorPositionLiveData.getValue());
                }
                if (translatorHbPackageLiveData != null) {
                    // read translator.hbPackageLiveData.getValue()
                    translatorHbPackageLiveDataValue = translatorHbPackageLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (translator != null) {
                        // read translator.selectedLiveData
                        translatorSelectedLiveData = translator.getSelectedLiveData();
                    }
                    updateLiveDataRegistration(2, translatorSelectedLiveData);


                    // A null LiveData or null value leaves this false, so the view is shown
                    // unselected.
                    if (translatorSelectedLiveData != null) {
                        // read translator.selectedLiveData.getValue()
                        translatorSelectedLiveDataValue = ViewDataBinding.safeUnbox(translatorSelectedLiveData.getValue());
                    }
            }
        }
        // Uses the same mask as the read above, so the view is only touched when its input was
        // reread; otherwise the default false would overwrite the current state.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView0.setSelected(translatorSelectedLiveDataValue);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // Position and package are passed together because both come from the 0x1b block;
            // package is null when the translator or the value is null.
            com.lornerel.rest.feature.payWall.widget.HBPackageViewKt.bindPackage(this.mboundView0, translatorPositionLiveDataValue, translatorHbPackageLiveDataValue);
        }
    }
}
