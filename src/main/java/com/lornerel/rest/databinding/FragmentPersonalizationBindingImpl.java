/*
 * Implements the personalization binding: it maps the inflated layout's views into the fields of
 * FragmentPersonalizationBinding, then keeps them in step with a PersonalizationViewModel through
 * a bit set of dirty flags. setViewModel and the two LiveData change callbacks only set flags and
 * request a rebind. executeBindings later reads and clears those flags under the object's lock and
 * updates only the views whose inputs changed. The age and formattedAgeBucket LiveData are
 * registered as local fields 0 and 1 on every pass that reads them, so replacing the view model
 * moves observation to the new model's LiveData. One reused OnClickListenerImpl, pointed at the
 * current model, serves the save and continue buttons.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.util.StandardBindingAdaptersKt;

import com.lornerel.rest.R;

public class FragmentPersonalizationBindingImpl extends FragmentPersonalizationBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids of views that carry no expressions, mapped to array slots 8 to 16; slots 0 to 7 hold
        // the root and the seven views bound below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_margin_guideline, 8);
        sViewsWithIds.put(R.id.end_margin_guideline, 9);
        sViewsWithIds.put(R.id.personalizationJustificationLink, 10);
        sViewsWithIds.put(R.id.ageSliderZoneBackground, 11);
        sViewsWithIds.put(R.id.youngestIcon, 12);
        sViewsWithIds.put(R.id.oldestIcon, 13);
        sViewsWithIds.put(R.id.ageSliderZoneBottomSpacing, 14);
        sViewsWithIds.put(R.id.buttonBottomBarrier, 15);
        sViewsWithIds.put(R.id.deviceImageView, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewModelSaveAndMoveOnAndroidViewViewOnClickListener;

    public FragmentPersonalizationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a 17-slot array (the root, the seven expression views
        // and the nine id-only views from sViewsWithIds) before the private constructor picks them
        // apart.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentPersonalizationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData fields, matching registration ids 0 and 1 in
        // executeBindings; each bindings index is cast to its field's declared type, so this order
        // must match the slot numbers.
        super(bindingComponent, root, 2
            , (com.google.android.material.slider.Slider) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.Space) bindings[14]
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.ImageView) bindings[12]
            );
        // Clears the tags of the expression views once they are captured; setRootTag then marks
        // the root as owned by this binding.
        this.ageSlider.setTag(null);
        this.continueButton.setTag(null);
        this.currentAgeDisplay.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.personalizationHeading.setTag(null);
        this.personalizationInputLabel.setTag(null);
        this.saveButton.setTag(null);
        this.skipButton.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the views show nothing from the model until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing them, keeping only bit 3; because every
                // mask tested in executeBindings (0xc, 0xd, 0xe) includes 0x8, this one bit reruns
                // all three update groups.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag, including bit 3 from invalidateAll, means a bind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 30 is accepted and routed to setViewModel; any other id returns false,
        // telling the caller that this layout has no such variable.
        if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 (0x4) is part of all three masks, so a new model, or null, refreshes every
            // view and re-registers both LiveData sources.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 and 1 are the ids passed to updateLiveDataRegistration; returning true
        // makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAge((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelFormattedAgeBucket((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAge(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAge, int fieldId) {
        // Only fieldId 0 sets the flag; for example, a new age value sets 0x1, and in
        // executeBindings 0x1 & 0xd is nonzero while 0x1 & 0xc and 0x1 & 0xe are zero, so only the
        // slider is updated.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFormattedAgeBucket(androidx.lifecycle.LiveData<java.lang.String> ViewModelFormattedAgeBucket, int fieldId) {
        // Same rule for the formatted bucket: 0x2 matches only mask 0xe, so only currentAgeDisplay
        // is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a change arriving while the views
            // update sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelAgeGet = 0;
        java.lang.String viewModelFormattedAgeBucketGet = null;
        java.lang.String viewModelDeviceTypeLabelJavaLangStringGetFormatToPersonalizationInputLabelAndroidContentResourcesGetStringRStringPersonalizationInputPrompt = null;
        boolean viewModelIsOnboardingStep = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAge = null;
        com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelFormattedAgeBucket = null;
        boolean viewModelIsOnboardingStepViewGONEViewVISIBLE = false;
        OnClickListenerImpl viewModelSaveAndMoveOnAndroidViewViewOnClickListener = null;
        java.lang.String viewModelDeviceTypeLabel = null;

        // 0xf covers all four bits; each inner block then tests its own mask.
        if ((dirtyFlags & 0xfL) != 0) {



                // Bits 2 and 3 mean the model itself changed or everything was invalidated; with a
                // null model, the onboarding flag stays false and the device label stays null, so
                // saveButton's flag becomes true and the prompt is formatted with a null argument.
                if ((dirtyFlags & 0xcL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isOnboardingStep
                        viewModelIsOnboardingStep = viewModel.isOnboardingStep();
                        // read viewModel::saveAndMoveOn
                        viewModelSaveAndMoveOnAndroidViewViewOnClickListener = (((mViewModelSaveAndMoveOnAndroidViewViewOnClickListener == null) ? (mViewModelSaveAndMoveOnAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelSaveAndMoveOnAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel.deviceTypeLabel
                        viewModelDeviceTypeLabel = viewModel.getDeviceTypeLabel();
                    }


                    // read !viewModel.isOnboardingStep
                    viewModelIsOnboardingStepViewGONEViewVISIBLE = !viewModelIsOnboardingStep;
                    // read @string/personalization_input_prompt
                    viewModelDeviceTypeLabelJavaLangStringGetFormatToPersonalizationInputLabelAndroidContentResourcesGetStringRStringPersonalizationInputPrompt = personalizationInputLabel.getResources().getString(R.string.personalization_input_prompt, viewModelDeviceTypeLabel);
                }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.age
                        viewModelAge = viewModel.getAge();
                    }
                    // Registering on each pass swaps the observer to the current model's LiveData;
                    // passing null, when there is no model or no LiveData, stops observation of
                    // local field 0.
                    updateLiveDataRegistration(0, viewModelAge);


                    // With no LiveData the age stays 0, and safeUnbox also turns a null value into
                    // 0, so an unset age moves the slider to 0.
                    if (viewModelAge != null) {
                        // read viewModel.age.getValue()
                        viewModelAgeGet = ViewDataBinding.safeUnbox(viewModelAge.getValue());
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.formattedAgeBucket
                        viewModelFormattedAgeBucket = viewModel.getFormattedAgeBucket();
                    }
                    // The same registration swap, for local field 1.
                    updateLiveDataRegistration(1, viewModelFormattedAgeBucket);


                    if (viewModelFormattedAgeBucket != null) {
                        // read viewModel.formattedAgeBucket.getValue()
                        viewModelFormattedAgeBucketGet = viewModelFormattedAgeBucket.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Pushes the unboxed age into the slider, and only when bit 0, 2 or 3 was dirty.
            this.ageSlider.setValue(viewModelAgeGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // continueButton, personalizationHeading and skipButton receive the onboarding flag,
            // while saveButton receives its negation, so saveButton always gets the opposite value
            // from the other three.
            StandardBindingAdaptersKt.bindVisibleOrGone(this.continueButton, viewModelIsOnboardingStep);
            // continueButton and saveButton share one listener; it is null when the model is null,
            // which clears their click handlers.
            this.continueButton.setOnClickListener(viewModelSaveAndMoveOnAndroidViewViewOnClickListener);
            StandardBindingAdaptersKt.bindVisibleOrGone(this.personalizationHeading, viewModelIsOnboardingStep);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.personalizationInputLabel, viewModelDeviceTypeLabelJavaLangStringGetFormatToPersonalizationInputLabelAndroidContentResourcesGetStringRStringPersonalizationInputPrompt);
            StandardBindingAdaptersKt.bindVisibleOrGone(this.saveButton, viewModelIsOnboardingStepViewGONEViewVISIBLE);
            this.saveButton.setOnClickListener(viewModelSaveAndMoveOnAndroidViewViewOnClickListener);
            StandardBindingAdaptersKt.bindVisibleOrGone(this.skipButton, viewModelIsOnboardingStep);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Shows the bucket text, or null when the model, its LiveData or its value is absent.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentAgeDisplay, viewModelFormattedAgeBucketGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel value;
        public OnClickListenerImpl setValue(com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel value) {
            this.value = value;
            // Returns null for a null model so that setOnClickListener would clear the listener;
            // otherwise it returns this same reused instance.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Dispatches to whichever model was last set, passing the tapped view through to
            // saveAndMoveOn.
            this.value.saveAndMoveOn(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.age
        flag 1 (0x2L): viewModel.formattedAgeBucket
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
