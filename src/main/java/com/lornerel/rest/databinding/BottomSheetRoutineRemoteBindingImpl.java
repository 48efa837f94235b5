/*
 * Binds the views of a bottom-sheet layout to a FullPlayerViewModel and sends the user's clicks
 * and seek-bar changes back to it. The constructor places 14 view slots and calls invalidateAll.
 * After that, setViewModel or any change in an observed LiveData sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears those bits, re-reads and re-observes only
 * the LiveData whose bit or the view-model bit is set, and then pushes the values into the views.
 * The listener holder classes and _internalCallbackOnClick turn view events into view-model calls,
 * all reading the shared mViewModel, while mDirtyFlags is guarded by synchronized(this).
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornerel.rest.BR;
import com.lornerel.rest.R;

/**
 * Implements the click Listener so that the two OnClickListener instances created with ids 1 and 2
 * both report back into _internalCallbackOnClick. There they are told apart by id instead of using
 * one listener object per view.
 */
public class BottomSheetRoutineRemoteBindingImpl extends BottomSheetRoutineRemoteBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts, so mapBindings gets no include
     * information.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expressions (two guidelines and the overlay
     * image) to fixed slots 11, 12 and 13 of the bindings array. This lets mapBindings find them
     * by id, and it is why their tags are not cleared in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.start_margin_guideline, 11);
        sViewsWithIds.put(R.id.end_margin_guideline, 12);
        sViewsWithIds.put(R.id.overlayImageView, 13);
    }
    // views
    @NonNull
    private final android.widget.TextView sleepSceneDescriptionView;
    // variables
    @Nullable
    private OnClickListenerImpl mPlayStopToggleClickListener;
    /**
     * The four listener holders are created on first need in executeBindings and then reused, with
     * only the view model they forward to being replaced. This avoids a new allocation on every
     * rebind.
     */
    @Nullable
    private OnProgressChangeListenerImpl mBrightnessProgressListener;
    @Nullable
    private OnProgressChangeListenerImpl1 mVolumeProgressListener;
    @Nullable
    private OnClickListenerImpl1 mSleepSceneToggleClickListener;

    // OnClick Listeners for views with click struts.
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Created once in the constructor and attached only when the 0x8000 bit is set. Because the
     * view model is read at click time, these do not need to be rebuilt when setViewModel changes
     * the model.
     */
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks the inflated root and fills an array of 14 slots, indexed by the numbers
     * used in the private constructor and in sViewsWithIds.
     */
    public BottomSheetRoutineRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the view type the superclass expects, in the superclass parameter order,
     * so a slot index put in the wrong position would bind the wrong view or fail the cast. Slot 9
     * is kept here as sleepSceneDescriptionView rather than passed up.
     */
    private BottomSheetRoutineRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 14
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (co.vallenor.widgets.button.HalfMoonWithRingButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.ScrollView) bindings[0]
            , (androidx.appcompat.widget.AppCompatCheckedTextView) bindings[8]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags left on the bound views during mapping. setRootTag then records this
        // binding on the root view.
        this.colorSeekBar.setTag(null);
        this.halfMoonView.setTag(null);
        this.sleepSceneDescriptionView = (android.widget.TextView) bindings[9];
        this.sleepSceneDescriptionView.setTag(null);
        this.moreButton.setTag(null);
        this.routineLabel.setTag(null);
        this.scrollView.setTag(null);
        this.sleepSceneToggle.setTag(null);
        this.soundSeekBar.setTag(null);
        this.soundTitle.setTag(null);
        this.stopPlayerButton.setTag(null);
        this.timerCountdown.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.lornerel.rest.generated.callback.OnClickListener(this, 2);
        // Id 1 is attached to timerCountdown and leads to onStopTimerClicked, and id 2 is attached
        // to moreButton and leads to onMenuClicked.
        mCallback1 = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x8000 and schedules the first
        // bind.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any pending bits are replaced by 0x8000 alone. That is still
     * enough for a full refresh: every read and apply mask includes 0x8000 (for example 0xc001 &
     * 0x8000 is nonzero), so every value is re-read and every view is updated. The 0x8000 bit is
     * also the only condition that attaches the two click callbacks.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set. No child bindings are consulted, since
     * sIncludes is null.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 30, the view model. Any other id returns false so the caller knows
     * it was not handled, and a wrong object type for id 30 fails the cast with a
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 14 (0x4000), which is part of every 0xc… read mask. On the next pass every LiveData
     * is fetched from the new model and re-registered, and the four listener holders are
     * re-pointed at it. notifyPropertyChanged(30) reports the change to observers of this binding
     * before the rebind is requested.
     */
    @Override
    public void setViewModel(@Nullable com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
     * from 0 to 13. Each slot n maps to dirty bit 1<<n; for example, slot 9 (timer end time) maps
     * to 0x200. Unknown ids return false, meaning no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSleepSceneButtonTextRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelUmbrellaLabelVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelShowSleepSceneDescription((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelSleepSceneToggleSupported((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelCurrentVolume((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelUmbrellaLabelText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelBedtimeFavoriteText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelCurrentSoundLiveData((androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Sound>) object, fieldId);
            case 9 :
                return onChangeViewModelTimerEndTimeLiveData((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
            case 10 :
                return onChangeViewModelCurrentBrightness((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelSleepSceneEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelCurrentColorLiveData((androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Color>) object, fieldId);
            case 13 :
                return onChangeViewModelUmbrellaLabelIcon((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0x1 only when fieldId equals BR._all, and returning true asks the caller to
     * rebind. On that pass only the blocks whose mask contains 0x1 run, which updates the
     * sleepSceneToggle text resource.
     */
    private boolean onChangeViewModelSleepSceneButtonTextRes(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSleepSceneButtonTextRes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 controls the visible-or-invisible state of routineLabel. Like the other handlers, it
     * sets nothing for any other fieldId.
     */
    private boolean onChangeViewModelUmbrellaLabelVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelUmbrellaLabelVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 controls the text of soundTitle.
     */
    private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 controls whether sleepSceneDescriptionView is visible or invisible.
     */
    private boolean onChangeViewModelShowSleepSceneDescription(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelShowSleepSceneDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 controls whether sleepSceneToggle is visible or invisible.
     */
    private boolean onChangeViewModelSleepSceneToggleSupported(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelSleepSceneToggleSupported, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 controls the progress of soundSeekBar.
     */
    private boolean onChangeViewModelCurrentVolume(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCurrentVolume, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 controls the text of routineLabel.
     */
    private boolean onChangeViewModelUmbrellaLabelText(androidx.lifecycle.LiveData<java.lang.String> ViewModelUmbrellaLabelText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 controls the text of sleepSceneDescriptionView.
     */
    private boolean onChangeViewModelBedtimeFavoriteText(androidx.lifecycle.LiveData<java.lang.String> ViewModelBedtimeFavoriteText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 controls the inner-ring sound of halfMoonView.
     */
    private boolean onChangeViewModelCurrentSoundLiveData(androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Sound> ViewModelCurrentSoundLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 controls both the countdown text of timerCountdown and whether it is visible or
     * gone.
     */
    private boolean onChangeViewModelTimerEndTimeLiveData(androidx.lifecycle.LiveData<java.util.Date> ViewModelTimerEndTimeLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 controls the progress of colorSeekBar.
     */
    private boolean onChangeViewModelCurrentBrightness(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelCurrentBrightness, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 controls the checked state of sleepSceneToggle.
     */
    private boolean onChangeViewModelSleepSceneEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelSleepSceneEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 controls the outer-ring color of halfMoonView.
     */
    private boolean onChangeViewModelCurrentColorLiveData(androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Color> ViewModelCurrentColorLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 controls the start drawable of routineLabel.
     */
    private boolean onChangeViewModelUmbrellaLabelIcon(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewModelUmbrellaLabelIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first read every value whose bit is set, then apply each one to its
     * views. Reading before writing means a view is never updated from half-refreshed data.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock. A LiveData change that arrives during this
        // pass sets a fresh bit and causes another rebind, instead of being erased by a clear at
        // the end.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, false or 0. When the view model or one of its LiveData is
        // null, the views therefore receive these defaults; for example, with no model,
        // soundSeekBar gets progress 0 and routineLabel is made invisible.
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSleepSceneButtonTextRes = null;
        java.lang.Integer viewModelSleepSceneButtonTextResGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelUmbrellaLabelVisible = null;
        boolean viewModelUmbrellaLabelVisibleBoolGetValue = false;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelShowSleepSceneDescription = null;
        boolean viewModelShowSleepSceneDescriptionBoolGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSleepSceneToggleSupported = null;
        boolean viewModelSleepSceneToggleSupportedBoolGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCurrentVolume = null;
        int viewModelCurrentVolumeBoolGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelUmbrellaLabelText = null;
        java.lang.String viewModelUmbrellaLabelTextGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelBedtimeFavoriteText = null;
        java.lang.String viewModelBedtimeFavoriteTextGetValue = null;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Sound> viewModelCurrentSoundLiveData = null;
        com.lornerel.lib.domain.model.data.Sound viewModelCurrentSoundLiveDataGetValue = null;
        // Reads mViewModel once, so the whole pass uses one model even if setViewModel runs on
        // another thread meanwhile.
        com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.util.Date> viewModelTimerEndTimeLiveData = null;
        java.util.Date viewModelTimerEndTimeLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelCurrentBrightness = null;
        int viewModelCurrentBrightnessBoolGetValue = 0;
        OnClickListenerImpl viewModelPlayStopToggleJavaLangObjectNullViewModel = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSleepSceneEnabled = null;
        boolean viewModelSleepSceneEnabledBoolGetValue = false;
        OnProgressChangeListenerImpl viewModelBrightnessJavaLangObjectNullViewModel = null;
        androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Color> viewModelCurrentColorLiveData = null;
        boolean viewModelTimerEndTimeLiveDataGetValueJavaLangObjectNull = false;
        com.lornerel.lib.domain.model.data.Color viewModelCurrentColorLiveDataGetValue = null;
        OnProgressChangeListenerImpl1 viewModelVolumeJavaLangObjectNullViewModel = null;
        OnClickListenerImpl1 viewModelToggleSleepSceneJavaLangObjectNullViewModel = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> viewModelUmbrellaLabelIcon = null;
        android.graphics.drawable.Drawable viewModelUmbrellaLabelIconGetValue = null;

        // 0xffff covers all 16 flag bits. If none is set, the read phase is skipped and no apply
        // block below can match either.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Listeners depend only on which model is bound, so they are rebuilt only for bit 14
            // or 15. With a null model the locals stay null, and the apply step then removes the
            // previous listeners from the views.
            if ((dirtyFlags & 0xc000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::playStopToggle
                        viewModelPlayStopToggleJavaLangObjectNullViewModel = (((mPlayStopToggleClickListener == null) ? (mPlayStopToggleClickListener = new OnClickListenerImpl()) : mPlayStopToggleClickListener).setValue(viewModel));
                        // read viewModel::setBrightness
                        viewModelBrightnessJavaLangObjectNullViewModel = (((mBrightnessProgressListener == null) ? (mBrightnessProgressListener = new OnProgressChangeListenerImpl()) : mBrightnessProgressListener).setValue(viewModel));
                        // read viewModel::toggleSleepSceneEnabled
                        viewModelToggleSleepSceneJavaLangObjectNullViewModel = (((mSleepSceneToggleClickListener == null) ? (mSleepSceneToggleClickListener = new OnClickListenerImpl1()) : mSleepSceneToggleClickListener).setValue(viewModel));
                        // read viewModel::setVolume
                        viewModelVolumeJavaLangObjectNullViewModel = (((mVolumeProgressListener == null) ? (mVolumeProgressListener = new OnProgressChangeListenerImpl1()) : mVolumeProgressListener).setValue(viewModel));
                    }
            }


            // Every read block follows the same pattern: fetch the LiveData, then call
            // updateLiveDataRegistration with its slot so the observer follows the current object
            // (or is dropped when it is null), then read the current value. For example, if only
            // 0x1 is dirty, only this block runs, because 0x1 & 0xc001 is nonzero and every other
            // mask misses it.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sleepSceneButtonTextRes
                        viewModelSleepSceneButtonTextRes = viewModel.getSleepSceneButtonTextRes();
                    }
                    // The slot number used here is the localFieldId that onFieldChange later
                    // receives when this LiveData emits.
                    updateLiveDataRegistration(0, viewModelSleepSceneButtonTextRes);


                    if (viewModelSleepSceneButtonTextRes != null) {
                        // read viewModel.sleepSceneButtonTextRes.getValue()
                        viewModelSleepSceneButtonTextResGetValue = viewModelSleepSceneButtonTextRes.getValue();
                    }
            }
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.umbrellaLabelVisible
                        viewModelUmbrellaLabelVisible = viewModel.getUmbrellaLabelVisible();
                    }
                    updateLiveDataRegistration(1, viewModelUmbrellaLabelVisible);


                    // safeUnbox turns a null Boolean into false, so an unset value makes
                    // routineLabel invisible rather than throwing.
                    if (viewModelUmbrellaLabelVisible != null) {
                        // read viewModel.umbrellaLabelVisible.getValue()
                        viewModelUmbrellaLabelVisibleBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUmbrellaLabelVisible.getValue());
                    }
            }
            // The title is passed through as a String, so a null value reaches soundTitle as null
            // text.
            if ((dirtyFlags & 0xc004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(2, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }
            // A null or unset value makes the description invisible.
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showSleepSceneDescription
                        viewModelShowSleepSceneDescription = viewModel.getShowSleepSceneDescription();
                    }
                    updateLiveDataRegistration(3, viewModelShowSleepSceneDescription);


                    if (viewModelShowSleepSceneDescription != null) {
                        // read viewModel.showSleepSceneDescription.getValue()
                        viewModelShowSleepSceneDescriptionBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowSleepSceneDescription.getValue());
                    }
            }
            // A null or unset value makes the sleep scene toggle invisible.
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sleepSceneToggleSupported
                        viewModelSleepSceneToggleSupported = viewModel.getSleepSceneToggleSupported();
                    }
                    updateLiveDataRegistration(4, viewModelSleepSceneToggleSupported);


                    if (viewModelSleepSceneToggleSupported != null) {
                        // read viewModel.sleepSceneToggleSupported.getValue()
                        viewModelSleepSceneToggleSupportedBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSleepSceneToggleSupported.getValue());
                    }
            }
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentVolume
                        viewModelCurrentVolume = viewModel.getCurrentVolume();
                    }
                    updateLiveDataRegistration(5, viewModelCurrentVolume);


                    // safeUnbox turns a null Integer into 0, so soundSeekBar is set to 0 when no
                    // volume is known.
                    if (viewModelCurrentVolume != null) {
                        // read viewModel.currentVolume.getValue()
                        viewModelCurrentVolumeBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentVolume.getValue());
                    }
            }
            if ((dirtyFlags & 0xc040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.umbrellaLabelText
                        viewModelUmbrellaLabelText = viewModel.getUmbrellaLabelText();
                    }
                    updateLiveDataRegistration(6, viewModelUmbrellaLabelText);


                    if (viewModelUmbrellaLabelText != null) {
                        // read viewModel.umbrellaLabelText.getValue()
                        viewModelUmbrellaLabelTextGetValue = viewModelUmbrellaLabelText.getValue();
                    }
            }
            // This text is applied to sleepSceneDescriptionView, not to any sleep scene label.
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bedtimeFavoriteText
                        viewModelBedtimeFavoriteText = viewModel.getBedtimeFavoriteText();
                    }
                    updateLiveDataRegistration(7, viewModelBedtimeFavoriteText);


                    if (viewModelBedtimeFavoriteText != null) {
                        // read viewModel.bedtimeFavoriteText.getValue()
                        viewModelBedtimeFavoriteTextGetValue = viewModelBedtimeFavoriteText.getValue();
                    }
            }
            // The Sound object is passed unchanged, possibly null, to the inner-ring adapter.
            if ((dirtyFlags & 0xc100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentSoundLiveData
                        viewModelCurrentSoundLiveData = viewModel.getCurrentSoundLiveData();
                    }
                    updateLiveDataRegistration(8, viewModelCurrentSoundLiveData);


                    if (viewModelCurrentSoundLiveData != null) {
                        // read viewModel.currentSoundLiveData.getValue()
                        viewModelCurrentSoundLiveDataGetValue = viewModelCurrentSoundLiveData.getValue();
                    }
            }
            // Besides the Date itself, this block derives the countdown's visibility: it is true
            // only when an end time exists. A null Date therefore hides timerCountdown with gone,
            // so it also takes up no layout space.
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timerEndTimeLiveData
                        viewModelTimerEndTimeLiveData = viewModel.getTimerEndTimeLiveData();
                    }
                    updateLiveDataRegistration(9, viewModelTimerEndTimeLiveData);


                    if (viewModelTimerEndTimeLiveData != null) {
                        // read viewModel.timerEndTimeLiveData.getValue()
                        viewModelTimerEndTimeLiveDataGetValue = viewModelTimerEndTimeLiveData.getValue();
                    }


                    // read (viewModel.timerEndTimeLiveData.getValue()) != null
                    viewModelTimerEndTimeLiveDataGetValueJavaLangObjectNull = (viewModelTimerEndTimeLiveDataGetValue) != (null);
            }
            // safeUnbox turns a null brightness into 0 for colorSeekBar.
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentBrightness
                        viewModelCurrentBrightness = viewModel.getCurrentBrightness();
                    }
                    updateLiveDataRegistration(10, viewModelCurrentBrightness);


                    if (viewModelCurrentBrightness != null) {
                        // read viewModel.currentBrightness.getValue()
                        viewModelCurrentBrightnessBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentBrightness.getValue());
                    }
            }
            // A null value unboxes to false, which leaves sleepSceneToggle unchecked.
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sleepSceneEnabled
                        viewModelSleepSceneEnabled = viewModel.getSleepSceneEnabled();
                    }
                    updateLiveDataRegistration(11, viewModelSleepSceneEnabled);


                    if (viewModelSleepSceneEnabled != null) {
                        // read viewModel.sleepSceneEnabled.getValue()
                        viewModelSleepSceneEnabledBoolGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSleepSceneEnabled.getValue());
                    }
            }
            // The mask 0xd000 is bit 12 plus bits 14 and 15. This slot's bit is 0x1000, which lies
            // outside the 0xc000 nibble, so the mask looks different from the others while
            // following the same rule.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentColorLiveData
                        viewModelCurrentColorLiveData = viewModel.getCurrentColorLiveData();
                    }
                    updateLiveDataRegistration(12, viewModelCurrentColorLiveData);


                    if (viewModelCurrentColorLiveData != null) {
                        // read viewModel.currentColorLiveData.getValue()
                        viewModelCurrentColorLiveDataGetValue = viewModelCurrentColorLiveData.getValue();
                    }
            }
            // The mask 0xe000 is bit 13 (0x2000) plus bits 14 and 15.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.umbrellaLabelIcon
                        viewModelUmbrellaLabelIcon = viewModel.getUmbrellaLabelIcon();
                    }
                    updateLiveDataRegistration(13, viewModelUmbrellaLabelIcon);


                    if (viewModelUmbrellaLabelIcon != null) {
                        // read viewModel.umbrellaLabelIcon.getValue()
                        viewModelUmbrellaLabelIconGetValue = viewModelUmbrellaLabelIcon.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc000L) != 0) {

            // These are applied on the same bits that rebuilt them, so a null model writes null
            // listeners and the seek bars and buttons stop forwarding events.
            this.colorSeekBar.setOnProgressChangeListener(viewModelBrightnessJavaLangObjectNullViewModel);
            this.sleepSceneToggle.setOnClickListener(viewModelToggleSleepSceneJavaLangObjectNullViewModel);
            this.soundSeekBar.setOnProgressChangeListener(viewModelVolumeJavaLangObjectNullViewModel);
            this.stopPlayerButton.setOnClickListener(viewModelPlayStopToggleJavaLangObjectNullViewModel);
        }
        // The brightness value drives colorSeekBar, and its changes are sent back through
        // setBrightness.
        if ((dirtyFlags & 0xc400L) != 0) {

            this.colorSeekBar.setProgress(viewModelCurrentBrightnessBoolGetValue);
        }
        // Inner and outer rings of halfMoonView are updated separately, so a color change does not
        // redraw the sound part.
        if ((dirtyFlags & 0xc100L) != 0) {

            com.lornerel.rest.widget.HalfMoonWithRingButtonBindingAdaptersKt.bindInnerRingSound(this.halfMoonView, viewModelCurrentSoundLiveDataGetValue);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            com.lornerel.rest.widget.HalfMoonWithRingButtonBindingAdaptersKt.bindOuterRingColor(this.halfMoonView, viewModelCurrentColorLiveDataGetValue);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            // TextViewBindingAdapter.setText is used rather than a direct setText call.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sleepSceneDescriptionView, viewModelBedtimeFavoriteTextGetValue);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.sleepSceneDescriptionView, viewModelShowSleepSceneDescriptionBoolGetValue);
        }
        // Only a full invalidate sets this bit, and the constructor performs one, so these two
        // callbacks are attached on the first pass and stay attached afterwards.
        if ((dirtyFlags & 0x8000L) != 0) {

            this.moreButton.setOnClickListener(mCallback2);
            this.timerCountdown.setOnClickListener(mCallback1);
        }
        // Text, visibility and start drawable of routineLabel come from three separate LiveData
        // with three separate bits, so each can refresh on its own.
        if ((dirtyFlags & 0xc040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.routineLabel, viewModelUmbrellaLabelTextGetValue);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.routineLabel, viewModelUmbrellaLabelVisibleBoolGetValue);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.routineLabel, viewModelUmbrellaLabelIconGetValue);
        }
        // The checked state, text resource and visibility of sleepSceneToggle also come from three
        // separate bits.
        if ((dirtyFlags & 0xc800L) != 0) {

            this.sleepSceneToggle.setChecked(viewModelSleepSceneEnabledBoolGetValue);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // The value may be a null Integer when the LiveData is absent, and it is passed as it
            // is to setTextResource.
            co.vallenor.widgets.util.StandardBindingAdaptersKt.setTextResource(this.sleepSceneToggle, viewModelSleepSceneButtonTextResGetValue);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.sleepSceneToggle, viewModelSleepSceneToggleSupportedBoolGetValue);
        }
        // The volume value drives soundSeekBar, and its changes are sent back through setVolume.
        if ((dirtyFlags & 0xc020L) != 0) {

            this.soundSeekBar.setProgress(viewModelCurrentVolumeBoolGetValue);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soundTitle, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            // Both calls use the same snapshot of the end time, so the countdown text and its
            // visibility stay consistent with each other.
            com.lornerel.rest.util.TextViewBindings.bindCountdownSecondsUntil(this.timerCountdown, viewModelTimerEndTimeLiveDataGetValue);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.timerCountdown, viewModelTimerEndTimeLiveDataGetValueJavaLangObjectNull);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the id given to each OnClickListener in the constructor. The model is
        // copied into a local before the null check, so a concurrent setViewModel(null) cannot
        // slip in between the check and the call, and a click with no model does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel viewModel = mViewModel;


                boolean viewModelJavaLangObjectNull = false;

                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // The guard is needed because these callbacks stay attached even after the model
                // becomes null.
                if (viewModelJavaLangObjectNull) {



                    viewModel.onMenuClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel viewModel = mViewModel;


                boolean viewModelJavaLangObjectNull = false;

                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // The timerCountdown view is what starts this call.
                    viewModel.onStopTimerClicked();
                }
                break;
            }
        }
    }
    // Listener Stubs
    public static class OnProgressChangeListenerImpl1 implements com.lornerel.rest.feature.remote.widget.HBSeekBar.OnProgressChangeListener{
        /**
         * setValue stores the model and returns this only when the model is non-null, so a view is
         * handed this holder only while it has a model to forward to. onProgressChanged then
         * passes the seek-bar value straight to setVolume.
         */
        private com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value;
        public OnProgressChangeListenerImpl1 setValue(com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onProgressChanged(int arg0) {
            this.value.setVolume(arg0);
        }
    }
    /**
     * Works like the volume holder but forwards a click, together with the clicked view, to
     * toggleSleepSceneEnabled.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value;
        public OnClickListenerImpl1 setValue(com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.toggleSleepSceneEnabled(arg0);
        }
    }
    /**
     * Works like the volume holder but sends the colorSeekBar progress to setBrightness.
     */
    public static class OnProgressChangeListenerImpl implements com.lornerel.rest.feature.remote.widget.HBSeekBar.OnProgressChangeListener{
        private com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value;
        public OnProgressChangeListenerImpl setValue(com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onProgressChanged(int arg0) {
            this.value.setBrightness(arg0);
        }
    }
    /**
     * Forwards stopPlayerButton clicks, together with the view, to playStopToggle. Like the other
     * holders, it is handed out only for a non-null model.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value;
        public OnClickListenerImpl setValue(com.lornerel.rest.feature.remote.viewModel.FullPlayerViewModel value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.playStopToggle(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.sleepSceneButtonTextRes
        flag 1 (0x2L): viewModel.umbrellaLabelVisible
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.showSleepSceneDescription
        flag 4 (0x10L): viewModel.sleepSceneToggleSupported
        flag 5 (0x20L): viewModel.currentVolume
        flag 6 (0x40L): viewModel.umbrellaLabelText
        flag 7 (0x80L): viewModel.bedtimeFavoriteText
        flag 8 (0x100L): viewModel.currentSoundLiveData
        flag 9 (0x200L): viewModel.timerEndTimeLiveData
        flag 10 (0x400L): viewModel.currentBrightness
        flag 11 (0x800L): viewModel.sleepSceneEnabled
        flag 12 (0x1000L): viewModel.currentColorLiveData
        flag 13 (0x2000L): viewModel.umbrellaLabelIcon
        flag 14 (0x4000L): viewModel
        flag 15 (0x8000L): null
    flag mapping end*/
}
