/*
 * Implements the sleep sound chooser binding around mDirtyFlags, a bit mask of the inputs changed
 * since the last pass; the flag mapping at the end lists what each bit means. Setters and LiveData
 * callbacks only set bits and lead to a rebind. executeBindings then takes and clears the mask
 * under the lock, recomputes only the chains whose bits are set, moves the LiveData observers in
 * slots 0 to 2 to the current objects, and writes the results to the views. Every test mask
 * includes 0x40, so invalidateAll, which the constructor calls, refreshes everything and replaces
 * the all-ones starting mask.
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewSleepSoundChooserBindingImpl extends ViewSleepSoundChooserBinding {

    /**
     * There are no included layouts and no extra id-only views, so mapBindings has nothing beyond
     * the six views to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewSleepSoundChooserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots: index 0 is the root ConstraintLayout, and indexes 1 to 5
        // are the child views cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewSleepSoundChooserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData slots, matching the ids 0 to 2 used in onFieldChange and
        // updateLiveDataRegistration. The slot order differs from the field order:
        // sleepSoundDescLabel comes from bindings[3] and sleepSoundLabel from bindings[1].
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags once mapping is done leaves each view's tag free; setRootTag then puts
        // this binding on the root.
        this.mboundView0.setTag(null);
        this.sleepSoundDescLabel.setTag(null);
        this.sleepSoundLabel.setTag(null);
        this.sleepSoundToggle.setTag(null);
        this.soundImageView.setTag(null);
        this.soundNameTextView.setTag(null);
        setRootTag(root);
        // Runs last so that the first executeBindings finds every view field assigned and applies
        // all values once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 alone satisfies every mask in
                // executeBindings.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter call or LiveData change until executeBindings clears the
            // mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is the same one the matching setter passes to notifyPropertyChanged. An unknown
        // id returns false, while a value of the wrong type throws ClassCastException at the cast.
        if (27 == variableId) {
            setSleepSoundEnabledToggleChange((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else if (26 == variableId) {
            setSleepSoundClick((android.view.View.OnClickListener) variable);
        }
        else if (31 == variableId) {
            setViewModelTranslator((com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment.ViewModelTranslator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSleepSoundEnabledToggleChange(@Nullable android.widget.CompoundButton.OnCheckedChangeListener SleepSoundEnabledToggleChange) {
        this.mSleepSoundEnabledToggleChange = SleepSoundEnabledToggleChange;
        synchronized(this) {
            // The value is only stored here; the views see it when the scheduled executeBindings
            // runs the 0x48 block.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setSleepSoundClick(@Nullable android.view.View.OnClickListener SleepSoundClick) {
        this.mSleepSoundClick = SleepSoundClick;
        synchronized(this) {
            // Bit 0x10 feeds only the 0x50 block, which sets the click listener on the image and
            // name views.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setViewModelTranslator(@Nullable com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment.ViewModelTranslator ViewModelTranslator) {
        this.mViewModelTranslator = ViewModelTranslator;
        synchronized(this) {
            // Bit 0x20 is in every view-model mask, so a new translator makes the next pass
            // re-read viewModel, playNext, playingOnHatchDevice and showSleepSound, and move the
            // three LiveData registrations to the new objects.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateLiveDataRegistration. Returning true
        // asks for a rebind; false means the slot or field id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTranslatorViewModelPlayNext((androidx.lifecycle.LiveData<com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext>) object, fieldId);
            case 1 :
                return onChangeViewModelTranslatorViewModelPlayingOnHatchDevice((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelTranslatorShowSleepSound((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTranslatorViewModelPlayNext(androidx.lifecycle.LiveData<com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext> ViewModelTranslatorViewModelPlayNext, int fieldId) {
        // Only fieldId 0 marks bit 0x1; any other id leaves the mask unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTranslatorViewModelPlayingOnHatchDevice(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTranslatorViewModelPlayingOnHatchDevice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTranslatorShowSleepSound(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTranslatorShowSleepSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the mask in one locked step means a setter that runs during
            // this pass sets a fresh bit and triggers another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when a chain is skipped, but each value is used only by an output
        // block whose mask also gated its computation.
        boolean viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue = false;
        android.view.View.OnClickListener sleepSoundClick = mSleepSoundClick;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext> viewModelTranslatorViewModelPlayNext = null;
        java.lang.String viewModelPlayNextSoundContentContentItemTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelTranslatorViewModelPlayingOnHatchDevice = null;
        com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext viewModelTranslatorViewModelPlayNextValue = null;
        com.lornerel.lib.domain.protocol.shadow.SoundContent viewModelPlayNextSoundContent = null;
        com.lornerel.rest.feature.contentLibrary.EvvaVikContentItemFragment.ViewModelTranslator viewModelTranslator = mViewModelTranslator;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelTranslatorShowSleepSound = null;
        com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel viewModelTranslatorViewModel = null;
        com.lornerel.lib.domain.entity.content.ContentItem viewModelPlayNextSoundContentContentItem = null;
        java.lang.Boolean viewModelPlayNextEnabled = null;
        boolean viewModelTranslatorShowSleepSoundGetValue = false;
        android.widget.CompoundButton.OnCheckedChangeListener sleepSoundEnabledToggleChange = mSleepSoundEnabledToggleChange;
        boolean viewModelPlayNextEnabledDataBindingSafeUnboxViewModelPlayNextEnabled = false;

        // 0x67 covers every bit whose value is read through the translator; the listener bits 0x8
        // and 0x10 need no reads here.
        if ((dirtyFlags & 0x67L) != 0) {


            if ((dirtyFlags & 0x63L) != 0) {

                    // A null translator leaves viewModel null, so every value read through it
                    // stays null and later unboxes to false.
                    if (viewModelTranslator != null) {
                        // read viewModelTranslator.viewModel
                        viewModelTranslatorViewModel = viewModelTranslator.getViewModel();
                    }


                    if ((dirtyFlags & 0x61L) != 0) {

                            if (viewModelTranslatorViewModel != null) {
                                // read viewModelTranslator.viewModel.playNext
                                viewModelTranslatorViewModelPlayNext = viewModelTranslatorViewModel.getPlayNext();
                            }
                        // Moves the slot-0 observer to the current playNext LiveData, or drops it
                        // when that is null. Later changes then come back through onFieldChange
                        // with slot 0 and set bit 0x1.
                        updateLiveDataRegistration(0, viewModelTranslatorViewModelPlayNext);


                        if (viewModelTranslatorViewModelPlayNext != null) {
                            // read viewModelTranslator.viewModel.playNext value
                            viewModelTranslatorViewModelPlayNextValue = viewModelTranslatorViewModelPlayNext.getValue();
                        }


                        // When playNext holds no value, sound and enabled stay null. safeUnbox
                        // then turns the null enabled into false, so the toggle is unchecked.
                        if (viewModelTranslatorViewModelPlayNextValue != null) {
                            // read viewModelTranslator.viewModel.playNext value .sound
                            viewModelPlayNextSoundContent = viewModelTranslatorViewModelPlayNextValue.getSound();
                            // read viewModelTranslator.viewModel.playNext value .enabled
                            viewModelPlayNextEnabled = viewModelTranslatorViewModelPlayNextValue.getEnabled();
                        }


                        if (viewModelPlayNextSoundContent != null) {
                            // read viewModelTranslator.viewModel.playNext value .sound.contentItem
                            viewModelPlayNextSoundContentContentItem = viewModelPlayNextSoundContent.getContentItem();
                        }
                        // read DataBindingSafeUnbox(viewModelTranslator.viewModel.playNext value .enabled)
                        viewModelPlayNextEnabledDataBindingSafeUnboxViewModelPlayNextEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayNextEnabled);


                        // The title is null whenever any link among the playNext value, sound or
                        // contentItem is null.
                        if (viewModelPlayNextSoundContentContentItem != null) {
                            // read viewModelTranslator.viewModel.playNext value .sound.contentItem.title
                            viewModelPlayNextSoundContentContentItemTitle = viewModelPlayNextSoundContentContentItem.getTitle();
                        }
                    }
                    if ((dirtyFlags & 0x62L) != 0) {

                            if (viewModelTranslatorViewModel != null) {
                                // read viewModelTranslator.viewModel.playingOnHatchDevice
                                viewModelTranslatorViewModelPlayingOnHatchDevice = viewModelTranslatorViewModel.getPlayingOnHatchDevice();
                            }
                        // Slot 1 follows playingOnHatchDevice in the same way and feeds bit 0x2.
                        updateLiveDataRegistration(1, viewModelTranslatorViewModelPlayingOnHatchDevice);

                        // read DataBindingSafeUnbox(viewModelTranslator.viewModel.playingOnHatchDevice value)
                        viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTranslatorViewModelPlayingOnHatchDevice != null ? viewModelTranslatorViewModelPlayingOnHatchDevice.getValue() : null);
                    }
            }
            // showSleepSound is read from the translator itself, not from its viewModel, so this
            // mask leaves out 0x1 and 0x2.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModelTranslator != null) {
                        // read viewModelTranslator.showSleepSound
                        viewModelTranslatorShowSleepSound = viewModelTranslator.getShowSleepSound();
                    }
                updateLiveDataRegistration(2, viewModelTranslatorShowSleepSound);

                // read DataBindingSafeUnbox(viewModelTranslator.showSleepSound value)
                viewModelTranslatorShowSleepSoundGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTranslatorShowSleepSound != null ? viewModelTranslatorShowSleepSound.getValue() : null);
            }
        }
        // The root layout's visibility follows showSleepSound, which is false when the translator,
        // the LiveData or its value is null.
        if ((dirtyFlags & 0x64L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.mboundView0, viewModelTranslatorShowSleepSoundGetValue);
        }
        // All five child views share one enabled state, taken from playingOnHatchDevice.
        if ((dirtyFlags & 0x62L) != 0) {

            this.sleepSoundDescLabel.setEnabled(viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue);
            this.sleepSoundLabel.setEnabled(viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue);
            this.sleepSoundToggle.setEnabled(viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue);
            this.soundImageView.setEnabled(viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue);
            this.soundNameTextView.setEnabled(viewModelTranslatorViewModelPlayingOnHatchDeviceGetValue);
        }
        // Example: a new playNext value sets only 0x1, so this block runs while the enabled,
        // visibility and listener blocks are skipped.
        if ((dirtyFlags & 0x61L) != 0) {

            // The checked state is set before the 0x48 block passes the listener on, so in a pass
            // that runs both blocks this change happens first.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sleepSoundToggle, viewModelPlayNextEnabledDataBindingSafeUnboxViewModelPlayNextEnabled);
            com.lornerel.rest.feature.remote.evvaVik.bindings.EvvaVikRemoteBindingAdaptersKt.bindSleepSoundImage(this.soundImageView, viewModelPlayNextSoundContentContentItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soundNameTextView, viewModelPlayNextSoundContentContentItemTitle);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // Runs only for bit 0x8 or a full invalidation; a null listener is passed on as it is.
            com.lornerel.rest.util.StandardBindingAdaptersKt.setOnCheckedChangeListener(this.sleepSoundToggle, sleepSoundEnabledToggleChange);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // The same listener, or null, goes to both the image and the name view.
            this.soundImageView.setOnClickListener(sleepSoundClick);
            this.soundNameTextView.setOnClickListener(sleepSoundClick);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelTranslator.viewModel.playNext
        flag 1 (0x2L): viewModelTranslator.viewModel.playingOnHatchDevice
        flag 2 (0x4L): viewModelTranslator.showSleepSound
        flag 3 (0x8L): sleepSoundEnabledToggleChange
        flag 4 (0x10L): sleepSoundClick
        flag 5 (0x20L): viewModelTranslator
        flag 6 (0x40L): null
    flag mapping end*/
}
