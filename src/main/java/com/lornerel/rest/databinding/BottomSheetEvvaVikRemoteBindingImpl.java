/*
 * Keeps the remote bottom sheet's views in step with a translator object from the fragment and a
 * remote view model. Setting either variable, or a new value from any of the fourteen LiveData
 * sources it observes (thirteen from the translator, one from the view model), sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then snapshots those bits, re-reads only the
 * sources whose bit, owner's bit or full-rebind bit is set, moves LiveData observers to whatever
 * instances are current, and writes the results to the matching views. Clicks on five views return
 * through _internalCallbackOnClick to the translator that is current at click time, and seek bar
 * moves reach the view model's setVolume through a reusable listener holder. After construction,
 * every read and write of mDirtyFlags happens inside synchronized(this).
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;
import com.lornerel.rest.generated.callback.OnClickListener;

/**
 * Binds the rest-mini remote bottom sheet layout to two variables, a ViewModelTranslator and a
 * EvvaVikRemoteViewModel. Each observed LiveData, each variable and a full rebind has its own bit
 * in mDirtyFlags, and executeBindings only touches views whose inputs have a bit set.
 */
public class BottomSheetEvvaVikRemoteBindingImpl extends BottomSheetEvvaVikRemoteBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so mapBindings has no nested bindings to create.
        sIncludes = null;
        // Lists views that carry an id but no binding expression, with the slot each one fills in
        // the bindings array; slots 0 to 9 come from the layout's binding tags instead.
        sViewsWithIds = new SparseIntArray();
        // Slots 10, 11 and 12 match the indexes the private constructor reads for these three
        // views, so a slot changed here must also change there.
        sViewsWithIds.put(R.id.halfMoonOutlineImageView, 10);
        sViewsWithIds.put(R.id.drawerHandle, 11);
        sViewsWithIds.put(R.id.centerSpace, 12);
    }
    /**
     * Created the first time a non-null view model is bound and then reused on every later pass,
     * which repoints it with setValue instead of allocating a new listener.
     */
    private OnProgressChangeListenerImpl mVolumeProgressListener;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks the view tree under root and fills a 13-slot array, one slot per view this
     * binding references.
     */
    public BottomSheetEvvaVikRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private BottomSheetEvvaVikRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 14 is the number of observable slots the base class keeps, matching the local ids 0
        // to 13 used by onFieldChange and updateLiveDataRegistration. Each cast must match the
        // view type in its slot, or construction fails with ClassCastException.
        super(bindingComponent, root, 14
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
            , (android.widget.Space) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.CheckedTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            );
        // Clearing the tags removes the binding markers that mapBindings read. setRootTag then
        // links the root to this binding so the binding can be found from its root view.
        this.castBtn.setTag(null);
        this.contentImage.setTag(null);
        this.contentName.setTag(null);
        this.playNextToggle.setTag(null);
        this.playingState.setTag(null);
        this.remoteLayout.setTag(null);
        this.soundSeekBar.setTag(null);
        this.stopPlayerButton.setTag(null);
        this.timerOffButton.setTag(null);
        this.timerOnButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 2);
        mCallback8 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 1);
        mCallback7 = new OnClickListener(this, 4);
        // Runs after the listeners exist, because the first pass attaches them. It replaces the
        // all-ones starting value of mDirtyFlags with just the full-rebind bit and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because bit 0x10000 is part of every mask
                // executeBindings tests. For example 0x10000 & 0x14001 and 0x10000 & 0x18002 are
                // both nonzero, so every block runs and older bits add nothing.
                mDirtyFlags = 0x10000L;
        }
        // The views are not updated here; requestRebind defers that work to executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet cleared it.
            // Right after construction this returns true because of 0x10000. There are no included
            // bindings to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter for callers that only know the variable's numeric id. Id 5 goes to the
     * translator setter and id 30 to the view model setter. A value of the wrong type throws
     * ClassCastException, and any other id returns false so the caller learns this layout has no
     * such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setFragmentViewModelTranslator((com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator) variable);
        }
        else if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragmentViewModelTranslator(@Nullable com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator FragmentViewModelTranslator) {
        // The field is written before the bit is set. executeBindings reads the field only after
        // it has taken the bit snapshot, so the pass that handles this bit sees the new
        // translator.
        this.mFragmentViewModelTranslator = FragmentViewModelTranslator;
        synchronized(this) {
            // 0x4000 is part of every translator block's mask (for example 0x14001 and 0x16000),
            // so the next pass re-reads and re-registers all thirteen translator LiveData. With a
            // null translator each registration becomes null, the observers are dropped and the
            // views get the local defaults.
            mDirtyFlags |= 0x4000L;
        }
        // Notifies property-change callbacks registered on this binding that variable 5 changed,
        // then asks for a rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8000 appears only in the masks 0x18002 and 0x18000. Setting the view model
            // therefore refreshes only the seek bar's progress and listener, and every translator
            // block is skipped.
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this when a source registered under localFieldId reports a change.
        // Each case passes the source to its handler, which marks the bit for that slot. An
        // unknown id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentViewModelTranslatorGetTransportControlIconContext((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelDeviceStateLiveData((androidx.lifecycle.MutableLiveData<com.lornerel.rest.domain.device.NightlightDevice.State>) object, fieldId);
            case 2 :
                return onChangeFragmentViewModelTranslatorPlayNextSupported((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeFragmentViewModelTranslatorPlayStateTextContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFragmentViewModelTranslatorGetIconTintContext((androidx.lifecycle.LiveData<android.content.res.ColorStateList>) object, fieldId);
            case 5 :
                return onChangeFragmentViewModelTranslatorShouldShowTimer((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeFragmentViewModelTranslatorSelectedContentItem((androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem>) object, fieldId);
            case 7 :
                return onChangeFragmentViewModelTranslatorPlayStateTextColorContext((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeFragmentViewModelTranslatorTimerEndTime((androidx.lifecycle.LiveData<java.util.Date>) object, fieldId);
            case 9 :
                return onChangeFragmentViewModelTranslatorShowCast((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeFragmentViewModelTranslatorPlayingOnHatchDevice((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeFragmentViewModelTranslatorPlayNextEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeFragmentViewModelTranslatorPlayNextToggleTextContext((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeFragmentViewModelTranslatorGetCastTintContext((androidx.lifecycle.LiveData<android.content.res.ColorStateList>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorGetTransportControlIconContext(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> FragmentViewModelTranslatorGetTransportControlIconContext, int fieldId) {
        // A fieldId of 0 means the whole observed object changed, which is how a LiveData update
        // arrives. Returning true lets the base class request a rebind. Every handler below
        // follows this pattern, with local id n setting bit 1 << n; for example slot 9 sets 0x200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDeviceStateLiveData(androidx.lifecycle.MutableLiveData<com.lornerel.rest.domain.device.NightlightDevice.State> ViewModelDeviceStateLiveData, int fieldId) {
        // This is the only handler fed by the view model. Its bit 0x2 is left out of the
        // translator mask 0x17ffd, so a volume change skips every translator read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayNextSupported(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentViewModelTranslatorPlayNextSupported, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayStateTextContext(androidx.lifecycle.LiveData<java.lang.String> FragmentViewModelTranslatorPlayStateTextContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorGetIconTintContext(androidx.lifecycle.LiveData<android.content.res.ColorStateList> FragmentViewModelTranslatorGetIconTintContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorShouldShowTimer(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentViewModelTranslatorShouldShowTimer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorSelectedContentItem(androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> FragmentViewModelTranslatorSelectedContentItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayStateTextColorContext(androidx.lifecycle.LiveData<java.lang.Integer> FragmentViewModelTranslatorPlayStateTextColorContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorTimerEndTime(androidx.lifecycle.LiveData<java.util.Date> FragmentViewModelTranslatorTimerEndTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorShowCast(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentViewModelTranslatorShowCast, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayingOnHatchDevice(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentViewModelTranslatorPlayingOnHatchDevice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayNextEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> FragmentViewModelTranslatorPlayNextEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorPlayNextToggleTextContext(androidx.lifecycle.LiveData<java.lang.String> FragmentViewModelTranslatorPlayNextToggleTextContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentViewModelTranslatorGetCastTintContext(androidx.lifecycle.LiveData<android.content.res.ColorStateList> FragmentViewModelTranslatorGetCastTintContext, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A change that arrives while
        // the views are being written sets fresh bits and triggers another pass, instead of being
        // wiped by a reset done afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so one pass works from a single consistent
        // pair even if a setter runs on another thread meanwhile.
        com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
        com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel viewModel = mViewModel;
        // These defaults (null, false, 0) reach a view whenever its block runs but the translator,
        // its LiveData or the LiveData's value is null. A view whose mask is not matched is not
        // written at all, so it keeps its previous state.
        OnProgressChangeListenerImpl viewModelVolumeProgressListener = null;
        android.graphics.drawable.Drawable viewModelTranslatorGetTransportControlIconValue = null;
        boolean viewModelTranslatorPlayNextSupportedValueBooleanValueUnbox = false;
        java.lang.String viewModelTranslatorPlayStateTextContextValue = null;
        android.content.res.ColorStateList viewModelTranslatorGetIconTintContextValue = null;
        boolean viewModelTranslatorShouldShowTimerValueBooleanValueUnbox = false;
        com.lornerel.lib.domain.entity.content.ContentItem viewModelTranslatorSelectedContentItemValue = null;
        java.lang.String viewModelTranslatorSelectedContentItemGetTitle = null;
        int viewModelTranslatorPlayStateTextColorContextValueIntValueUnbox = 0;
        java.util.Date viewModelTranslatorGetTimerEndTimeValue = null;
        boolean viewModelTranslatorTimerEndTimeValueNotNull = false;
        boolean viewModelTranslatorShowCastValueBooleanValueUnbox = false;
        boolean viewModelTranslatorPlayingOnHatchDeviceValueBooleanValueUnbox = false;
        boolean viewModelTranslatorPlayNextEnabledValueBooleanValueUnbox = false;
        java.lang.String viewModelTranslatorPlayNextToggleTextContextValue = null;
        android.content.res.ColorStateList viewModelTranslatorGetCastTintContextValue = null;
        int viewModelDeviceStateLiveDataValueVolume = 0;

        // 0x17ffd covers bits 0, 2 to 14 and 16 and leaves out bit 1 (device state) and bit 15
        // (view model). A pass caused only by those two skips the whole translator section.
        if ((dirtyFlags & 0x17ffdL) != 0) {


            // Each inner mask is the source's own bit plus the translator bit 0x4000 and the
            // full-rebind bit 0x10000; here 0x14001 = 0x10000 | 0x4000 | 0x1.
            if ((dirtyFlags & 0x14001L) != 0) {
                    androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> fragmentViewModelTranslatorGetTransportControlIcon = null;

                    // The call is repeated with the root's context every time this block runs, so
                    // the LiveData it returns may change from one pass to the next.
                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getTransportControlIcon(context)
                        fragmentViewModelTranslatorGetTransportControlIcon = fragmentViewModelTranslator.getTransportControlIcon(getRoot().getContext());
                    }
                    // The source is registered before its value is read, so later emissions come
                    // back through onFieldChange case 0. Registering a different instance moves
                    // the observer in slot 0 to it, and registering null removes the observer.
                    updateLiveDataRegistration(0, fragmentViewModelTranslatorGetTransportControlIcon);


                    if (fragmentViewModelTranslatorGetTransportControlIcon != null) {
                        // read FragmentViewModelTranslator.getTransportControlIcon(context).getValue()
                        viewModelTranslatorGetTransportControlIconValue = fragmentViewModelTranslatorGetTransportControlIcon.getValue();
                    }
            }
            if ((dirtyFlags & 0x14004L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> fragmentViewModelTranslatorPlayNextSupported = null;
                    java.lang.Boolean viewModelTranslatorPlayNextSupportedValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getPlayNextSupported
                        fragmentViewModelTranslatorPlayNextSupported = fragmentViewModelTranslator.getPlayNextSupported();
                    }
                    updateLiveDataRegistration(2, fragmentViewModelTranslatorPlayNextSupported);


                    if (fragmentViewModelTranslatorPlayNextSupported != null) {
                        // read FragmentViewModelTranslator.getPlayNextSupported.getValue()
                        viewModelTranslatorPlayNextSupportedValue = fragmentViewModelTranslatorPlayNextSupported.getValue();
                    }


                    // A missing LiveData or a null Boolean leaves the flag false, so
                    // playNextToggle gets false for visibility.
                    if (viewModelTranslatorPlayNextSupportedValue != null) {
                        // read FragmentViewModelTranslator.getPlayNextSupported.getValue().booleanValue()
                        viewModelTranslatorPlayNextSupportedValueBooleanValueUnbox = viewModelTranslatorPlayNextSupportedValue.booleanValue();
                    }
            }
            if ((dirtyFlags & 0x14008L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.String> fragmentViewModelTranslatorPlayStateTextContext = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.playStateText
                        fragmentViewModelTranslatorPlayStateTextContext = fragmentViewModelTranslator.playStateText(getRoot().getContext());
                    }
                    updateLiveDataRegistration(3, fragmentViewModelTranslatorPlayStateTextContext);


                    if (fragmentViewModelTranslatorPlayStateTextContext != null) {
                        // read FragmentViewModelTranslator.playStateText(getRoot().getContext()).getValue()
                        viewModelTranslatorPlayStateTextContextValue = fragmentViewModelTranslatorPlayStateTextContext.getValue();
                    }
            }
            if ((dirtyFlags & 0x14010L) != 0) {
                    androidx.lifecycle.LiveData<android.content.res.ColorStateList> fragmentViewModelTranslatorGetIconTintContext = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getIconTint(context)
                        fragmentViewModelTranslatorGetIconTintContext = fragmentViewModelTranslator.getIconTint(getRoot().getContext());
                    }
                    updateLiveDataRegistration(4, fragmentViewModelTranslatorGetIconTintContext);


                    if (fragmentViewModelTranslatorGetIconTintContext != null) {
                        // read FragmentViewModelTranslator.getIconTint(context).getValue()
                        viewModelTranslatorGetIconTintContextValue = fragmentViewModelTranslatorGetIconTintContext.getValue();
                    }
            }
            if ((dirtyFlags & 0x14020L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> fragmentViewModelTranslatorShouldShowTimer = null;
                    java.lang.Boolean viewModelTranslatorShouldShowTimerValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getShouldShowTimer
                        fragmentViewModelTranslatorShouldShowTimer = fragmentViewModelTranslator.getShouldShowTimer();
                    }
                    updateLiveDataRegistration(5, fragmentViewModelTranslatorShouldShowTimer);


                    // When the timer source or its value is missing, false is passed to
                    // timerOnButton's visibility adapter.
                    if (fragmentViewModelTranslatorShouldShowTimer != null) {
                        // read FragmentViewModelTranslator.getShouldShowTimer.getValue()
                        viewModelTranslatorShouldShowTimerValue = fragmentViewModelTranslatorShouldShowTimer.getValue();
                    }


                    if (viewModelTranslatorShouldShowTimerValue != null) {
                        // read FragmentViewModelTranslator.getShouldShowTimer.getValue().booleanValue()
                        viewModelTranslatorShouldShowTimerValueBooleanValueUnbox = viewModelTranslatorShouldShowTimerValue.booleanValue();
                    }
            }
            if ((dirtyFlags & 0x14040L) != 0) {
                    androidx.lifecycle.LiveData<com.lornerel.lib.domain.entity.content.ContentItem> fragmentViewModelTranslatorSelectedContentItem = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getSelectedContentItem
                        fragmentViewModelTranslatorSelectedContentItem = fragmentViewModelTranslator.getSelectedContentItem();
                    }
                    updateLiveDataRegistration(6, fragmentViewModelTranslatorSelectedContentItem);


                    if (fragmentViewModelTranslatorSelectedContentItem != null) {
                        // read FragmentViewModelTranslator.getSelectedContentItem.getValue()
                        viewModelTranslatorSelectedContentItemValue = fragmentViewModelTranslatorSelectedContentItem.getValue();
                    }


                    // No selected item leaves the title null, so contentName gets null text and
                    // contentImage gets a null item.
                    if (viewModelTranslatorSelectedContentItemValue != null) {
                        // read FragmentViewModelTranslator.getSelectedContentItem.getValue().getTitle()
                        viewModelTranslatorSelectedContentItemGetTitle = viewModelTranslatorSelectedContentItemValue.getTitle();
                    }
            }
            if ((dirtyFlags & 0x14080L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Integer> fragmentViewModelTranslatorPlayStateTextColorContext = null;
                    java.lang.Integer viewModelTranslatorPlayStateTextColorContextValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.playStateTextColor
                        fragmentViewModelTranslatorPlayStateTextColorContext = fragmentViewModelTranslator.playStateTextColor(getRoot().getContext());
                    }
                    updateLiveDataRegistration(7, fragmentViewModelTranslatorPlayStateTextColorContext);


                    if (fragmentViewModelTranslatorPlayStateTextColorContext != null) {
                        // read FragmentViewModelTranslator.playStateTextColor(getRoot().getContext()).getValue()
                        viewModelTranslatorPlayStateTextColorContextValue = fragmentViewModelTranslatorPlayStateTextColorContext.getValue();
                    }


                    // With no color value the int stays 0, which as an ARGB color is fully
                    // transparent text.
                    if (viewModelTranslatorPlayStateTextColorContextValue != null) {
                        // read FragmentViewModelTranslator.playStateTextColor(getRoot().getContext()).getValue().intValue()
                        viewModelTranslatorPlayStateTextColorContextValueIntValueUnbox = viewModelTranslatorPlayStateTextColorContextValue.intValue();
                    }
            }
            if ((dirtyFlags & 0x14100L) != 0) {
                    androidx.lifecycle.LiveData<java.util.Date> fragmentViewModelTranslatorTimerEndTime = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getTimerEndTime
                        fragmentViewModelTranslatorTimerEndTime = fragmentViewModelTranslator.getTimerEndTime();
                    }
                    updateLiveDataRegistration(8, fragmentViewModelTranslatorTimerEndTime);


                    if (fragmentViewModelTranslatorTimerEndTime != null) {
                        // read FragmentViewModelTranslator.getTimerEndTime.getValue()
                        viewModelTranslatorGetTimerEndTimeValue = fragmentViewModelTranslatorTimerEndTime.getValue();
                    }

                // read FragmentViewModelTranslator.getTimerEndTime.getValue() != null
                if(viewModelTranslatorGetTimerEndTimeValue != null) {
                    // A non-null end time makes timerOffButton visible, and the same Date drives
                    // its countdown text. A null Date gives false and a null countdown.
                    viewModelTranslatorTimerEndTimeValueNotNull = true;
                }
                else {
                    viewModelTranslatorTimerEndTimeValueNotNull = false;
                }
            }
            if ((dirtyFlags & 0x14200L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> fragmentViewModelTranslatorShowCast = null;
                    java.lang.Boolean viewModelTranslatorShowCastValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getShowCast
                        fragmentViewModelTranslatorShowCast = fragmentViewModelTranslator.getShowCast();
                    }
                    updateLiveDataRegistration(9, fragmentViewModelTranslatorShowCast);


                    if (fragmentViewModelTranslatorShowCast != null) {
                        // read FragmentViewModelTranslator.getShowCast.getValue()
                        viewModelTranslatorShowCastValue = fragmentViewModelTranslatorShowCast.getValue();
                    }


                    if (viewModelTranslatorShowCastValue != null) {
                        // read FragmentViewModelTranslator.getShowCast.getValue().booleanValue()
                        viewModelTranslatorShowCastValueBooleanValueUnbox = viewModelTranslatorShowCastValue.booleanValue();
                    }
            }
            if ((dirtyFlags & 0x14400L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> fragmentViewModelTranslatorPlayingOnHatchDevice = null;
                    java.lang.Boolean viewModelTranslatorPlayingOnHatchDeviceValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getPlayingOnHatchDevice
                        fragmentViewModelTranslatorPlayingOnHatchDevice = fragmentViewModelTranslator.getPlayingOnHatchDevice();
                    }
                    // The Boolean in slot 10 gates three views at once: it enables playNextToggle
                    // and soundSeekBar and sets whether timerOnButton is clickable.
                    updateLiveDataRegistration(10, fragmentViewModelTranslatorPlayingOnHatchDevice);


                    if (fragmentViewModelTranslatorPlayingOnHatchDevice != null) {
                        // read FragmentViewModelTranslator.getPlayingOnHatchDevice.getValue()
                        viewModelTranslatorPlayingOnHatchDeviceValue = fragmentViewModelTranslatorPlayingOnHatchDevice.getValue();
                    }


                    if (viewModelTranslatorPlayingOnHatchDeviceValue != null) {
                        // read FragmentViewModelTranslator.getPlayingOnHatchDevice.getValue().booleanValue()
                        viewModelTranslatorPlayingOnHatchDeviceValueBooleanValueUnbox = viewModelTranslatorPlayingOnHatchDeviceValue.booleanValue();
                    }
            }
            if ((dirtyFlags & 0x14800L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> fragmentViewModelTranslatorPlayNextEnabled = null;
                    java.lang.Boolean viewModelTranslatorPlayNextEnabledValue = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getPlayNextEnabled
                        fragmentViewModelTranslatorPlayNextEnabled = fragmentViewModelTranslator.getPlayNextEnabled();
                    }
                    updateLiveDataRegistration(11, fragmentViewModelTranslatorPlayNextEnabled);


                    if (fragmentViewModelTranslatorPlayNextEnabled != null) {
                        // read FragmentViewModelTranslator.getPlayNextEnabled.getValue()
                        viewModelTranslatorPlayNextEnabledValue = fragmentViewModelTranslatorPlayNextEnabled.getValue();
                    }


                    if (viewModelTranslatorPlayNextEnabledValue != null) {
                        // read FragmentViewModelTranslator.getPlayNextEnabled.getValue().booleanValue()
                        viewModelTranslatorPlayNextEnabledValueBooleanValueUnbox = viewModelTranslatorPlayNextEnabledValue.booleanValue();
                    }
            }
            // 0x15000 is bit 12 plus the translator and full-rebind bits, so a new toggle label
            // rewrites only playNextToggle's text.
            if ((dirtyFlags & 0x15000L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.String> fragmentViewModelTranslatorPlayNextToggleTextContext = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.playNextToggleText
                        fragmentViewModelTranslatorPlayNextToggleTextContext = fragmentViewModelTranslator.playNextToggleText(getRoot().getContext());
                    }
                    updateLiveDataRegistration(12, fragmentViewModelTranslatorPlayNextToggleTextContext);


                    if (fragmentViewModelTranslatorPlayNextToggleTextContext != null) {
                        // read FragmentViewModelTranslator.playNextToggleText(getRoot().getContext()).getValue()
                        viewModelTranslatorPlayNextToggleTextContextValue = fragmentViewModelTranslatorPlayNextToggleTextContext.getValue();
                    }
            }
            if ((dirtyFlags & 0x16000L) != 0) {
                    androidx.lifecycle.LiveData<android.content.res.ColorStateList> fragmentViewModelTranslatorGetCastTintContext = null;

                    if (fragmentViewModelTranslator != null) {
                        // read FragmentViewModelTranslator.getCastTint(context)
                        fragmentViewModelTranslatorGetCastTintContext = fragmentViewModelTranslator.getCastTint(getRoot().getContext());
                    }
                    updateLiveDataRegistration(13, fragmentViewModelTranslatorGetCastTintContext);


                    if (fragmentViewModelTranslatorGetCastTintContext != null) {
                        // read FragmentViewModelTranslator.getCastTint(context).getValue()
                        viewModelTranslatorGetCastTintContextValue = fragmentViewModelTranslatorGetCastTintContext.getValue();
                    }
            }
        }
        // 0x18002 is the full-rebind bit, the view model bit and the device-state bit. Any of
        // these re-reads the state LiveData and its volume.
        if ((dirtyFlags & 0x18002L) != 0) {
                androidx.lifecycle.MutableLiveData<com.lornerel.rest.domain.device.NightlightDevice.State> viewModelDeviceStateLiveData = null;
                com.lornerel.rest.domain.device.NightlightDevice.State viewModelDeviceStateLiveDataValue = null;

                // With no view model, slot 1 is unregistered and the volume stays 0, so the seek
                // bar is set back to progress 0.
                if (viewModel != null) {
                    // read ViewModel.deviceStateLiveData
                    viewModelDeviceStateLiveData = viewModel.getDeviceStateLiveData();
                }
                updateLiveDataRegistration(1, viewModelDeviceStateLiveData);


                if (viewModelDeviceStateLiveData != null) {
                    // read ViewModel.deviceStateLiveData.getValue()
                    viewModelDeviceStateLiveDataValue = viewModelDeviceStateLiveData.getValue();
                }


                // A null State also leaves the volume at 0.
                if (viewModelDeviceStateLiveDataValue != null) {
                    // read ViewModel.deviceStateLiveData.getValue().getVolume()
                    viewModelDeviceStateLiveDataValueVolume = viewModelDeviceStateLiveDataValue.getVolume();
                }

            // Only a new view model or a full rebind rebuilds the listener, because it targets the
            // view model and not its state. A state-only pass leaves the local null, but the write
            // to the seek bar is gated by the same 0x18000 mask, so the listener already installed
            // stays in place.
            if ((dirtyFlags & 0x18000L) != 0) {

                    // Inside this branch setValue always gets a non-null view model and returns
                    // the holder. A null view model leaves the local null, so the seek bar's
                    // listener is cleared.
                    if (viewModel != null) {
                        // read ViewModel::setVolume
                        viewModelVolumeProgressListener = (((mVolumeProgressListener == null) ? (mVolumeProgressListener = new OnProgressChangeListenerImpl()) : mVolumeProgressListener).setValue(viewModel));
                    }
            }
        }
        // Four of the click listeners never change, so they are attached only on a full rebind.
        // timerOnButton is handled separately because its clickability depends on data.
        if ((dirtyFlags & 0x10000L) != 0) {

            this.castBtn.setOnClickListener(mCallback7);
            this.playNextToggle.setOnClickListener(mCallback8);
            this.stopPlayerButton.setOnClickListener(mCallback6);
            this.timerOffButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x16000L) != 0) {

            // setImageTintList exists on ImageView from API 21, so on older builds the cast button
            // keeps its untinted image.
            if (getBuildSdkInt() >= 21) {

                this.castBtn.setImageTintList(viewModelTranslatorGetCastTintContextValue);
            }
        }
        if ((dirtyFlags & 0x14200L) != 0) {

            // castBtn's visibility follows the slot-9 Boolean, which defaults to false.
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.castBtn, viewModelTranslatorShowCastValueBooleanValueUnbox);
        }
        if ((dirtyFlags & 0x14040L) != 0) {

            // Image and title come from the same ContentItem read in one pass, so they cannot show
            // different items.
            com.lornerel.rest.feature.remote.evvaVik.bindings.EvvaVikRemoteBindingAdaptersKt.bindContentItemImageIntoHalfMoon(this.contentImage, viewModelTranslatorSelectedContentItemValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentName, viewModelTranslatorSelectedContentItemGetTitle);
        }
        if ((dirtyFlags & 0x14800L) != 0) {

            // playNextToggle has four separate sources: checked from slot 11, enabled from slot
            // 10, text from slot 12 and visibility from slot 2. Each is written only when its own
            // bit is set.
            this.playNextToggle.setChecked(viewModelTranslatorPlayNextEnabledValueBooleanValueUnbox);
        }
        if ((dirtyFlags & 0x14400L) != 0) {

            this.playNextToggle.setEnabled(viewModelTranslatorPlayingOnHatchDeviceValueBooleanValueUnbox);
            this.soundSeekBar.setEnabled(viewModelTranslatorPlayingOnHatchDeviceValueBooleanValueUnbox);
            // ViewBindingAdapter.setOnClick attaches mCallback4 and sets clickable to the slot-10
            // Boolean, so timerOnButton ignores taps while that Boolean is false.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.timerOnButton, mCallback4, viewModelTranslatorPlayingOnHatchDeviceValueBooleanValueUnbox);
        }
        if ((dirtyFlags & 0x15000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playNextToggle, viewModelTranslatorPlayNextToggleTextContextValue);
        }
        if ((dirtyFlags & 0x14004L) != 0) {

            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.playNextToggle, viewModelTranslatorPlayNextSupportedValueBooleanValueUnbox);
        }
        if ((dirtyFlags & 0x14008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playingState, viewModelTranslatorPlayStateTextContextValue);
        }
        if ((dirtyFlags & 0x14080L) != 0) {

            this.playingState.setTextColor(viewModelTranslatorPlayStateTextColorContextValueIntValueUnbox);
        }
        if ((dirtyFlags & 0x18000L) != 0) {

            // This receives the reused holder, or null when there is no view model, in which case
            // no progress callbacks reach any view model.
            this.soundSeekBar.setOnProgressChangeListener(viewModelVolumeProgressListener);
        }
        if ((dirtyFlags & 0x18002L) != 0) {

            // When a full rebind or a new view model sets both, the listener is installed before
            // the progress is written.
            this.soundSeekBar.setProgress(viewModelDeviceStateLiveDataValueVolume);
        }
        if ((dirtyFlags & 0x14001L) != 0) {

            // The transport icon is the only value written to stopPlayerButton by binding; its
            // click handler is fixed.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.stopPlayerButton, viewModelTranslatorGetTransportControlIconValue);
        }
        if ((dirtyFlags & 0x14100L) != 0) {

            // The countdown and the visibility below both use the same Date, so timerOffButton
            // shows only while an end time exists.
            com.lornerel.rest.util.TextViewBindings.bindCountdownSecondsUntil(this.timerOffButton, viewModelTranslatorGetTimerEndTimeValue);
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.timerOffButton, viewModelTranslatorTimerEndTimeValueNotNull);
        }
        if ((dirtyFlags & 0x14010L) != 0) {

            if (getBuildSdkInt() >= 21) {

                // The icon tint from slot 4 applies only to timerOnButton, on API 21 and later.
                this.timerOnButton.setImageTintList(viewModelTranslatorGetIconTintContextValue);
            }
        }
        if ((dirtyFlags & 0x14020L) != 0) {

            // timerOnButton's visibility follows slot 5 and is separate from the slot-10
            // clickability set above.
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrInvisible(this.timerOnButton, viewModelTranslatorShouldShowTimerValueBooleanValueUnbox);
        }
    }
    // Listener Stub Implementations
    public static class OnProgressChangeListenerImpl implements com.lornerel.rest.feature.remote.widget.HBSeekBar.OnProgressChangeListener{
        /**
         * The view model that progress changes are forwarded to. setValue can repoint it on later
         * passes.
         */
        private com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel value;
        /**
         * Returns null for a null view model, so the caller hands the seek bar no listener instead
         * of one with no target.
         */
        public OnProgressChangeListenerImpl setValue(com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onProgressChanged(int progress) {
            // Each progress value goes straight to setVolume. This binding attaches the holder
            // only when setValue returned it, which requires a non-null value.
            this.value.setVolume(progress);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The translator is read from the field at click time, not at bind time. A click that
        // comes after setFragmentViewModelTranslator but before the next pass already reaches the
        // new translator, and a null translator makes the click a no-op.
        switch(sourceId) {
            case 1: {
                com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
                if (fragmentViewModelTranslator != null) {
                    fragmentViewModelTranslator.onStartTimerClicked();
                }
                break;
            }
            case 2: {
                com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
                if (fragmentViewModelTranslator != null) {
                    fragmentViewModelTranslator.onStopTimerClicked();
                }
                break;
            }
            case 3: {
                com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
                if (fragmentViewModelTranslator != null) {
                    fragmentViewModelTranslator.onPlayOrStopClicked();
                }
                break;
            }
            case 4: {
                com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
                if (fragmentViewModelTranslator != null) {
                    // The cast button's click always passes true.
                    fragmentViewModelTranslator.onCastClick(true);
                }
                break;
            }
            case 5: {
                com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet.ViewModelTranslator fragmentViewModelTranslator = mFragmentViewModelTranslator;
                if (fragmentViewModelTranslator != null) {
                    fragmentViewModelTranslator.togglePlayNextEnabled();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): FragmentViewModelTranslator.getTransportControlIcon
        flag 1 (0x2L): ViewModel.deviceStateLiveData
        flag 2 (0x4L): FragmentViewModelTranslator.getPlayNextSupported
        flag 3 (0x8L): FragmentViewModelTranslator.playStateText
        flag 4 (0x10L): FragmentViewModelTranslator.getIconTint
        flag 5 (0x20L): FragmentViewModelTranslator.getShouldShowTimer
        flag 6 (0x40L): FragmentViewModelTranslator.getSelectedContentItem
        flag 7 (0x80L): FragmentViewModelTranslator.playStateTextColor
        flag 8 (0x100L): FragmentViewModelTranslator.getTimerEndTime
        flag 9 (0x200L): FragmentViewModelTranslator.getShowCast
        flag 10 (0x400L): FragmentViewModelTranslator.getPlayingOnHatchDevice
        flag 11 (0x800L): FragmentViewModelTranslator.getPlayNextEnabled
        flag 12 (0x1000L): FragmentViewModelTranslator.playNextToggleText
        flag 13 (0x2000L): FragmentViewModelTranslator.getCastTint
        flag 14 (0x4000L): FragmentViewModelTranslator
        flag 15 (0x8000L): ViewModel
        flag 16 (0x10000L): null
    flag mapping end*/
}
