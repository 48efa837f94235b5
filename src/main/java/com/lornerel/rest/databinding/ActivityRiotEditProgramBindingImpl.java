/*
 * Implements the edit-program binding by tracking changes in a bit mask and applying only the
 * affected ones to the views. Setters for the four listeners and the view model store the value,
 * set that variable's bit and request a rebind. LiveData observers reach onFieldChange, which sets
 * the bit of whichever of the six string LiveData, or the toolbar, changed. executeBindings then
 * takes and clears the mask under the lock, re-reads and re-registers each LiveData whose own bit,
 * the view-model bit or the full-refresh bit is set, and writes texts and listeners before running
 * the toolbar's pending bindings. Every read and write of the mask is guarded by
 * synchronized(this).
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornerel.rest.R;

public class ActivityRiotEditProgramBindingImpl extends ActivityRiotEditProgramBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Tells mapBindings that the root view (slot 0) includes the include_riot_toolbar layout,
        // whose binding goes into slot 13 of the 18-slot array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"include_riot_toolbar"},
            new int[] {13},
            new int[] {R.layout.include_riot_toolbar});
        // Views that have an id but no bound expression, placed by id into slots 14 to 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.calendarImage, 14);
        sViewsWithIds.put(R.id.nameTextInputLayout, 15);
        sViewsWithIds.put(R.id.divider2, 16);
        sViewsWithIds.put(R.id.divider, 17);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    /**
     * mapBindings walks the inflated hierarchy and fills an 18-element array, one entry per bound
     * view, included layout or id-only view; the private constructor below unpacks it.
     */
    public ActivityRiotEditProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityRiotEditProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots tie each entry to its field: slot 0 is the root, 1 to 12 are views with
        // bound expressions, 13 is the toolbar binding and 14 to 17 are the id-only views. The 7
        // is the number of observable slots, 0 to 6, that onFieldChange handles.
        super(bindingComponent, root, 7
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (co.vallenor.widgets.shapes.ObvaLorStepView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (app.databinding.ToolbarBinding) bindings[13]
            );
        // Clears the tags on the bound views and the root once the array has been filled.
        this.beginProgramIcon.setTag(null);
        this.beginProgramLabel.setTag(null);
        this.beginProgramTextView.setTag(null);
        this.endProgramIcon.setTag(null);
        this.endProgramLabel.setTag(null);
        this.endProgramTextView.setTag(null);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInputEditText.setTag(null);
        this.programSleepSceneDesc.setTag(null);
        this.repeatDaysTextView.setTag(null);
        this.repeatLabel.setTag(null);
        this.obvaLorStepView.setTag(null);
        this.soundNameTextView.setTag(null);
        // Registers the toolbar binding as a child of this one; invalidateAll, hasPendingBindings,
        // setLifecycleOwner and executeBindings below each pass their work on to it.
        setContainedBinding(this.toolbarInclude);
        // Stores this binding on the root view, so a later bind on the same view can return it.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the full-refresh bit 0x1000, so
        // the first executeBindings reads every LiveData and sets every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of ORing, so earlier bits are dropped; nothing is lost, because 0x1000
        // is part of every mask tested in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        // Invalidates the toolbar too, so both layouts refresh fully on the next pass.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this layout has unapplied bits; the toolbar is asked after the
        // lock is released.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Maps variable ids to setters: 20 start-time click, 17 content click, 18 end-time click, 19
     * repeat click, 30 view model. A value of the wrong type fails at the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setOnStartTimeClick((android.view.View.OnClickListener) variable);
        }
        else if (17 == variableId) {
            setOnContentClick((android.view.View.OnClickListener) variable);
        }
        else if (18 == variableId) {
            setOnEndTimeClick((android.view.View.OnClickListener) variable);
        }
        else if (19 == variableId) {
            setOnRepeatClick((android.view.View.OnClickListener) variable);
        }
        else if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel) variable);
        }
        else {
            // An unknown id changes nothing and returns false, so the caller can tell the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnStartTimeClick(@Nullable android.view.View.OnClickListener OnStartTimeClick) {
        this.mOnStartTimeClick = OnStartTimeClick;
        synchronized(this) {
            // Every setter follows the same steps: store the value, set its own bit (here 0x80),
            // notify observers of its property id (here 20) and request a rebind. The bit alone
            // decides which views executeBindings touches.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setOnContentClick(@Nullable android.view.View.OnClickListener OnContentClick) {
        this.mOnContentClick = OnContentClick;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setOnEndTimeClick(@Nullable android.view.View.OnClickListener OnEndTimeClick) {
        this.mOnEndTimeClick = OnEndTimeClick;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setOnRepeatClick(@Nullable android.view.View.OnClickListener OnRepeatClick) {
        this.mOnRepeatClick = OnRepeatClick;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * The view-model bit 0x800 is in each LiveData mask, 0x1801 to 0x1840, so a new view model
     * re-reads and re-registers all six LiveData on the next pass; no listener mask contains it.
     */
    @Override
    public void setViewModel(@Nullable com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to the toolbar binding, so LiveData bound inside it follows the
        // same lifecycle as this layout.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when one of the 7 observable slots changes. The slot number is the first argument
     * given to updateLiveDataRegistration in executeBindings, and slot 4 is the toolbar binding.
     * Returning true marks the change as needing a rebind; any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgramEndDate((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSoundName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelProgramStartTime((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelRepeatDays((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeToolbarInclude((app.databinding.ToolbarBinding) object, fieldId);
            case 5 :
                return onChangeViewModelProgramName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelBedtimeFavoriteText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts, the id a LiveData change arrives with; it sets bit 0x1 so the next
     * pass re-reads programEndDate. The handlers below follow the same pattern, each with its own
     * bit from 0x2 to 0x40.
     */
    private boolean onChangeViewModelProgramEndDate(androidx.lifecycle.LiveData<java.lang.String> ViewModelProgramEndDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSoundName(androidx.lifecycle.LiveData<java.lang.String> ViewModelSoundName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgramStartTime(androidx.lifecycle.LiveData<java.lang.String> ViewModelProgramStartTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRepeatDays(androidx.lifecycle.LiveData<java.lang.String> ViewModelRepeatDays, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10, which no mask in executeBindings tests, so a toolbar change only makes
     * hasPendingBindings report true; the toolbar's own views are updated by its binding through
     * executeBindingsOn.
     */
    private boolean onChangeToolbarInclude(app.databinding.ToolbarBinding ToolbarInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgramName(androidx.lifecycle.LiveData<java.lang.String> ViewModelProgramName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBedtimeFavoriteText(androidx.lifecycle.LiveData<java.lang.String> ViewModelBedtimeFavoriteText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the mask and clears it under the lock; a change that arrives during
        // the pass sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelProgramEndDateGetValue = null;
        java.lang.String viewModelSoundNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProgramEndDate = null;
        java.lang.String viewModelProgramStartTimeGetValue = null;
        java.lang.String viewModelRepeatDaysGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSoundName = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProgramStartTime = null;
        java.lang.String viewModelProgramNameGetValue = null;
        // Listeners and the view model are read from their fields once, so a setter called
        // mid-pass affects only the next pass.
        android.view.View.OnClickListener onStartTimeClick = mOnStartTimeClick;
        android.view.View.OnClickListener onContentClick = mOnContentClick;
        androidx.lifecycle.LiveData<java.lang.String> viewModelRepeatDays = null;
        android.view.View.OnClickListener onEndTimeClick = mOnEndTimeClick;
        android.view.View.OnClickListener onRepeatClick = mOnRepeatClick;
        java.lang.String viewModelBedtimeFavoriteTextGetValue = null;
        com.lornerel.rest.feature.remote.riot.editProgram.RiotEditProgramViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelProgramName = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelBedtimeFavoriteText = null;

        // Each listener mask combines that listener's bit with the full-refresh bit. Example:
        // setOnContentClick leaves 0x100, and 0x100 & 0x1100 is non-zero, so only the content
        // listeners are reassigned.
        long dirtyFlagsAndonStartTimeClick = dirtyFlags & 0x1080L;
        long dirtyFlagsAndonContentClick = dirtyFlags & 0x1100L;
        long dirtyFlagsAndonEndTimeClick = dirtyFlags & 0x1200L;
        long dirtyFlagsAndonRepeatClick = dirtyFlags & 0x1400L;

        // 0x186f is the union of the six LiveData masks, so all LiveData work is skipped when only
        // listener bits changed. Example: after setOnRepeatClick the mask is 0x400, 0x400 & 0x186f
        // is 0, and only the repeat listeners are set below.
        if ((dirtyFlags & 0x186fL) != 0) {


            // Re-reads programEndDate when its value changed (0x1), the view model changed (0x800)
            // or everything is refreshed (0x1000); the blocks below do the same for their own
            // bits.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.programEndDate
                        viewModelProgramEndDate = viewModel.getProgramEndDate();
                    }
                    // Registration runs even with a null view model: the slot then gets null,
                    // which drops the observer on the old LiveData, and the text below becomes
                    // null.
                    updateLiveDataRegistration(0, viewModelProgramEndDate);


                    // A null LiveData or a null value leaves the string null, and null is what
                    // setText receives.
                    if (viewModelProgramEndDate != null) {
                        // read viewModel.programEndDate.getValue()
                        viewModelProgramEndDateGetValue = viewModelProgramEndDate.getValue();
                    }
            }
            // Example: a new soundName value reaches onFieldChange with slot 1 and sets 0x2; 0x2 &
            // 0x1802 is non-zero, so soundName is re-read here and written to soundNameTextView
            // below.
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.soundName
                        viewModelSoundName = viewModel.getSoundName();
                    }
                    updateLiveDataRegistration(1, viewModelSoundName);


                    if (viewModelSoundName != null) {
                        // read viewModel.soundName.getValue()
                        viewModelSoundNameGetValue = viewModelSoundName.getValue();
                    }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.programStartTime
                        viewModelProgramStartTime = viewModel.getProgramStartTime();
                    }
                    updateLiveDataRegistration(2, viewModelProgramStartTime);


                    if (viewModelProgramStartTime != null) {
                        // read viewModel.programStartTime.getValue()
                        viewModelProgramStartTimeGetValue = viewModelProgramStartTime.getValue();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.repeatDays
                        viewModelRepeatDays = viewModel.getRepeatDays();
                    }
                    updateLiveDataRegistration(3, viewModelRepeatDays);


                    if (viewModelRepeatDays != null) {
                        // read viewModel.repeatDays.getValue()
                        viewModelRepeatDaysGetValue = viewModelRepeatDays.getValue();
                    }
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.programName
                        viewModelProgramName = viewModel.getProgramName();
                    }
                    updateLiveDataRegistration(5, viewModelProgramName);


                    if (viewModelProgramName != null) {
                        // read viewModel.programName.getValue()
                        viewModelProgramNameGetValue = viewModelProgramName.getValue();
                    }
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bedtimeFavoriteText
                        viewModelBedtimeFavoriteText = viewModel.getBedtimeFavoriteText();
                    }
                    updateLiveDataRegistration(6, viewModelBedtimeFavoriteText);


                    if (viewModelBedtimeFavoriteText != null) {
                        // read viewModel.bedtimeFavoriteText.getValue()
                        viewModelBedtimeFavoriteTextGetValue = viewModelBedtimeFavoriteText.getValue();
                    }
            }
        }
        // The start-time listener goes on the icon, the label and the value view together, so a
        // tap on any of the three calls it.
        if (dirtyFlagsAndonStartTimeClick != 0) {

            this.beginProgramIcon.setOnClickListener(onStartTimeClick);
            this.beginProgramLabel.setOnClickListener(onStartTimeClick);
            this.beginProgramTextView.setOnClickListener(onStartTimeClick);
        }
        // Uses the same mask as the read above, so the text is written exactly when that value was
        // re-read; the adapter leaves the view alone when the text is unchanged.
        if ((dirtyFlags & 0x1804L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.beginProgramTextView, viewModelProgramStartTimeGetValue);
        }
        if (dirtyFlagsAndonEndTimeClick != 0) {

            this.endProgramIcon.setOnClickListener(onEndTimeClick);
            this.endProgramLabel.setOnClickListener(onEndTimeClick);
            this.endProgramTextView.setOnClickListener(onEndTimeClick);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endProgramTextView, viewModelProgramEndDateGetValue);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInputEditText, viewModelProgramNameGetValue);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.programSleepSceneDesc, viewModelBedtimeFavoriteTextGetValue);
        }
        // The repeat listener covers both the label and the days text.
        if (dirtyFlagsAndonRepeatClick != 0) {

            this.repeatDaysTextView.setOnClickListener(onRepeatClick);
            this.repeatLabel.setOnClickListener(onRepeatClick);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.repeatDaysTextView, viewModelRepeatDaysGetValue);
        }
        // The content listener covers the ObvaLorStepView and the sound name text.
        if (dirtyFlagsAndonContentClick != 0) {

            this.obvaLorStepView.setOnClickListener(onContentClick);
            this.soundNameTextView.setOnClickListener(onContentClick);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soundNameTextView, viewModelSoundNameGetValue);
        }
        // The toolbar runs its own pending bindings last, after this layout's views are updated.
        executeBindingsOn(toolbarInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.programEndDate
        flag 1 (0x2L): viewModel.soundName
        flag 2 (0x4L): viewModel.programStartTime
        flag 3 (0x8L): viewModel.repeatDays
        flag 4 (0x10L): toolbarInclude
        flag 5 (0x20L): viewModel.programName
        flag 6 (0x40L): viewModel.bedtimeFavoriteText
        flag 7 (0x80L): onStartTimeClick
        flag 8 (0x100L): onContentClick
        flag 9 (0x200L): onEndTimeClick
        flag 10 (0x400L): onRepeatClick
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): null
    flag mapping end*/
}
