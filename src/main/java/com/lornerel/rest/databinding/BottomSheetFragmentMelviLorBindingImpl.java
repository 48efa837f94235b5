/*
 * Keeps the bottom sheet's views in step with its two variables and with two LiveData values read
 * from the translator. Setters and LiveData change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock, re-reads the
 * translator's LiveData and re-registers their observers, rebuilds the button listeners when the
 * translator bit is set, and passes the current values to bindCuratedContentItems. The two
 * listener classes forward clicks to the translator and are reused across rebinds.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class BottomSheetFragmentMelviLorBindingImpl extends BottomSheetFragmentMelviLorBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only titleTextView is found by plain id, landing in slot 4 of the bindings array; the
        // other slots come from the views' binding tags, which the constructor clears afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTextView, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private OnClickListenerImpl mViewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener;
    /**
     * Cached listener created on first need and reused, so later rebinds only swap its translator.
     */
    @Nullable
    private OnClickListenerImpl1 mViewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root once to fill the five-slot array before the private constructor casts
     * each slot to its view type.
     */
    public BottomSheetFragmentMelviLorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 5: slot 0 root, 1 melviLorView, 2 cancelButton, 3 doneButton, 4
        // titleTextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BottomSheetFragmentMelviLorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields are the LiveData slots handled in onFieldChange: 0
        // selectedPlayNext, 1 melviLor.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // The tags mapBindings used to find these views are cleared once the views are captured.
        this.cancelButton.setTag(null);
        this.doneButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.melviLorView.setTag(null);
        // Tags root with this binding so DataBindingUtil can return it for the same view later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4 and falls inside both the 0x1f and 0x18 masks, so the next
                // executeBindings redoes every read, registration, listener and the content view;
                // it replaces the all-ones starting value.
                mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since invalidateAll leaves
            // 0x10 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: contentClick, 31: viewModelTranslator
        if (1 == variableId) {
            // A value of the wrong type makes this cast throw ClassCastException.
            setContentClick((com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener) variable);
        }
        else if (31 == variableId) {
            setViewModelTranslator((com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator) variable);
        }
        else {
            // Unknown ids change nothing and return false, telling the caller the variable was not
            // taken.
            variableSet = false;
        }
            return variableSet;
    }

    public void setContentClick(@Nullable com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener ContentClick) {
        this.mContentClick = ContentClick;
        synchronized(this) {
            // 0x4 is inside 0x1f but not 0x18: 0x4 & 0x18 = 0, so a new contentClick rebinds
            // melviLorView but leaves the button listeners alone.
            mDirtyFlags |= 0x4L;
        }
        // Observers of property 1 hear of the change now; the view itself only updates on the
        // later rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewModelTranslator(@Nullable com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator ViewModelTranslator) {
        this.mViewModelTranslator = ViewModelTranslator;
        synchronized(this) {
            // 0x8 lies in both masks: a new translator re-reads its LiveData, rebuilds both button
            // listeners and rebinds the content view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 1 match the updateLiveDataRegistration calls in executeBindings; any other
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTranslatorSelectedPlayNext((androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem>) object, fieldId);
            case 1 :
                return onChangeViewModelTranslatorMelviLor((androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTranslatorSelectedPlayNext(androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> ViewModelTranslatorSelectedPlayNext, int fieldId) {
        // fieldId 0 means the LiveData value changed; flag 0x1 is inside 0x1f but not 0x18, so
        // only the content view is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTranslatorMelviLor(androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> ViewModelTranslatorMelviLor, int fieldId) {
        // Same as selectedPlayNext but with flag 0x2: 0x2 & 0x18 = 0, so only the content view is
        // rebound.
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
            // Copying and resetting under the lock means changes that arrive during binding set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lornerel.lib.domain.entity.content.ContentItem viewModelTranslatorSelectedPlayNextGetValue = null;
        com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems viewModelTranslatorMelviLorValue = null;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> viewModelTranslatorSelectedPlayNext = null;
        com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator viewModelTranslator = mViewModelTranslator;
        androidx.lifecycle.LiveData<com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems> viewModelTranslatorMelviLor = null;
        com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener contentClick = mContentClick;
        OnClickListenerImpl viewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener = null;

        // Any of the five flags re-reads both LiveData from the current translator; a null
        // translator leaves both null.
        if ((dirtyFlags & 0x1fL) != 0) {


            if (viewModelTranslator != null) {
                // read viewModelTranslator.selectedPlayNext
                viewModelTranslatorSelectedPlayNext = viewModelTranslator.getSelectedPlayNext();
                // read viewModelTranslator.melviLor
                viewModelTranslatorMelviLor = viewModelTranslator.getMelviLor();
            }

            // Registering null drops the observer in that slot, so a replaced or cleared
            // translator stops its old LiveData from triggering rebinds.
            updateLiveDataRegistration(0, viewModelTranslatorSelectedPlayNext);
            updateLiveDataRegistration(1, viewModelTranslatorMelviLor);


            // getValue can still be null when the LiveData exists; that null is passed on to the
            // content view as is.
            if (viewModelTranslatorSelectedPlayNext != null) {
                // read viewModelTranslator.selectedPlayNext.getValue()
                viewModelTranslatorSelectedPlayNextGetValue = viewModelTranslatorSelectedPlayNext.getValue();
            }
            if (viewModelTranslatorMelviLor != null) {
                // read viewModelTranslator.melviLor.getValue()
                viewModelTranslatorMelviLorValue = viewModelTranslatorMelviLor.getValue();
            }
        }
        // Only flags 3 and 4 touch listeners; for example a melviLor change gives dirtyFlags 0x2,
        // and 0x2 & 0x18 = 0 skips this block.
        if ((dirtyFlags & 0x18L) != 0) {

                // With a null translator both listener locals stay null, so the block below sets
                // null listeners and the buttons lose their clicks.
                if (viewModelTranslator != null) {
                    // read viewModelTranslator::onDoneClicked
                    viewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener = (((mViewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener == null) ? (mViewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener).setValue(viewModelTranslator));
                    // read viewModelTranslator::onCancelClicked
                    viewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener = (((mViewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener == null) ? (mViewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener).setValue(viewModelTranslator));
                }
        }
        // Listeners are applied only after both have been computed above.
        if ((dirtyFlags & 0x18L) != 0) {

            this.cancelButton.setOnClickListener(viewModelTranslatorOnCancelClickedAndroidViewViewOnClickListener);
            this.doneButton.setOnClickListener(viewModelTranslatorOnDoneClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1fL) != 0) {

            // The false and the two nulls are fixed arguments; the play-next item, the curated
            // items and contentClick come from this pass.
            com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemViewKt.bindCuratedContentItems(this.melviLorView, false, null, null, viewModelTranslatorSelectedPlayNextGetValue, viewModelTranslatorMelviLorValue, contentClick);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by setValue; onClick relies on it being non-null, which holds because
         * executeBindings only installs a listener whose setValue got a non-null translator.
         */
        private com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClicked(arg0); 
        }

        public OnClickListenerImpl setValue(com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator value) {
            this.value = value;
            // Returning null for a null translator makes executeBindings install no listener at
            // all.
            return value == null ? null : this;
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator value;
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click, with the clicked view, to the translator's onDoneClicked.
            this.value.onDoneClicked(arg0); 
        }

        public OnClickListenerImpl1 setValue(com.lornerel.rest.feature.remote.evvaVik.MelviLorBottomSheet.ViewModelTranslator value) {
            // Same rule as the cancel listener: a null translator yields null so no done listener
            // is set.
            this.value = value;
            return value == null ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModelTranslator.selectedPlayNext
        flag 1 (0x2L): viewModelTranslator.melviLor
        flag 2 (0x4L): contentClick
        flag 3 (0x8L): viewModelTranslator
        flag 4 (0x10L): null
    flag mapping end*/
}
