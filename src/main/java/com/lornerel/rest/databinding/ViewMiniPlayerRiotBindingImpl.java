/*
 * Connects MiniPlayerViewModel's LiveData fields to the mini player's views, using a bit mask of
 * dirty flags to redo only the work a change needs. Setting vm, or a change in any observed
 * LiveData, ORs one bit into mDirtyFlags and asks for a rebind. executeBindings takes and clears
 * the mask under the object lock, re-reads and re-registers only the LiveData groups whose bits
 * are set, then pushes those values to the views. Click handling goes through two cached listener
 * objects that forward to the current model. mDirtyFlags is the only state that the change
 * callbacks and the binding pass share, and every access to it is inside synchronized(this).
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import co.vallenor.widgets.util.FavoriteViewSize;
import co.vallenor.widgets.util.StandardBindingAdaptersKt;

import com.lornerel.lib.domain.entity.content.ContentItem;
import com.lornerel.lib.domain.model.data.Color;
import com.lornerel.lib.domain.model.data.Sound;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel;
import com.lornerel.rest.widget.ObvaLorStepViewBindingsKt;

public class ViewMiniPlayerRiotBindingImpl extends ViewMiniPlayerRiotBinding  {

    /**
     * No included layouts; only R.id.space, in slot 6, is looked up by id, while slots 0 to 5 are
     * found through their layout tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space, 6);
    }
    /**
     * Created on first need, then reused: each rebind only points them at the current model
     * through setValue.
     */
    @Nullable
    private com.lornerel.rest.databinding.ViewMiniPlayerRiotBindingImpl.OnClickListenerImpl mVmOnStopClickAndroidViewViewOnClickListener;
    @Nullable
    private com.lornerel.rest.databinding.ViewMiniPlayerRiotBindingImpl.OnClickListenerImpl1 mVmOnSkipClickAndroidViewViewOnClickListener;

    public ViewMiniPlayerRiotBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array; the same 7 is the count of observed LiveData slots, 0
        // to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewMiniPlayerRiotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 the root sheet, 1 the icon, 2 and 3 the labels, 4 skip, 5 stop, 6 the
        // space.
        super(bindingComponent, root, 7
            , (co.vallenor.widgets.shapes.ObvaLorStepView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.Space) bindings[6]
            );
        // The tags that let mapBindings find slots 0 to 5 are cleared once the views are held in
        // fields.
        this.contentIcon.setTag(null);
        this.miniPlayerBottomSheet.setTag(null);
        this.miniPlayerSkipTrackButton.setTag(null);
        this.miniPlayerStopButton.setTag(null);
        this.routineLabel.setTag(null);
        this.soundContentLabel.setTag(null);
        setRootTag(root);
        // Sets flag 8, so the first binding pass runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: 0x100 lies inside every mask tested in executeBindings
                // (0x1ff, 0x181, 0x180, 0x182, 0x184, 0x1b8, 0x188, 0x1c0), so this one bit redoes
                // all work.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the views lag behind the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 33 is the id this binding uses for vm, the same id passed to notifyPropertyChanged; any
        // other id returns false, which tells the caller the variable was not taken.
        if (33 == variableId) {
            setVm((com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x80 also lies in every mask, so a new model re-reads all seven LiveData fields,
            // moves their observers and replaces both listeners.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; slot n maps to bit 1 << n,
        // e.g. canSkip in slot 6 sets 0x40. Unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUmbrellaLabelText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmCurrentlyPlayingTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmCurrentlyPlaying((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmSound((androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Sound>) object, fieldId);
            case 4 :
                return onChangeVmSleepScene((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmColor((androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Color>) object, fieldId);
            case 6 :
                return onChangeVmCanSkip((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUmbrellaLabelText(androidx.lifecycle.LiveData<java.lang.String> VmUmbrellaLabelText, int fieldId) {
        // fieldId 0 is the LiveData's own value change; returning true tells the base to schedule
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrentlyPlayingTitle(androidx.lifecycle.LiveData<java.lang.String> VmCurrentlyPlayingTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCurrentlyPlaying(androidx.lifecycle.LiveData<java.lang.Boolean> VmCurrentlyPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSound(androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Sound> VmSound, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSleepScene(androidx.lifecycle.LiveData<java.lang.Boolean> VmSleepScene, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmColor(androidx.lifecycle.LiveData<com.lornerel.lib.domain.model.data.Color> VmColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCanSkip(androidx.lifecycle.LiveData<java.lang.Boolean> VmCanSkip, int fieldId) {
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
        // Copying and zeroing under the lock means a change that lands mid-pass sets a fresh bit
        // and gets its own pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mVm is read once, so the whole pass uses one model even if setVm runs meanwhile.
        MiniPlayerViewModel vmViewModel = mVm;
        // These defaults stand whenever vm, a LiveData or its value is null: text null, booleans
        // false, listeners null.
        java.lang.String vmUmbrellaLabelTextGetValue = null;
        boolean vmUmbrellaLabelTextGetValueNotNull = false;
        java.lang.String vmCurrentlyPlayingTitleGetValue = null;
        boolean vmCurrentlyPlayingTitleGetValueNotNull = false;
        boolean vmCurrentlyPlayingGetValue = false;
        Sound vmSoundGetValue = null;
        boolean vmSleepSceneGetValue = false;
        Color vmColorGetValue = null;
        ContentItem vmSoundContentItem = null;
        boolean vmCanSkipGetValue = false;
        OnClickListenerImpl vmOnStopClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmOnSkipClickAndroidViewViewOnClickListener = null;

        // 0x1ff covers all nine flags; with none set, no LiveData is read or re-registered.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x181 = umbrellaLabelText, vm or all.
            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<java.lang.String> vmUmbrellaLabelText = null;
                if (vmViewModel != null) {
                    // read vm.umbrellaLabelText
                    vmUmbrellaLabelText = vmViewModel.getUmbrellaLabelText();
                }
                // Moves slot 0's observer to the current LiveData; with a null model the null
                // argument drops the old one.
                updateLiveDataRegistration(0, vmUmbrellaLabelText);

                // A null LiveData leaves the text null and the not-null check false, so
                // routineLabel receives false at the end.
                if (vmUmbrellaLabelText != null) {
                    // read vm.umbrellaLabelText.getValue()
                    vmUmbrellaLabelTextGetValue = vmUmbrellaLabelText.getValue();
                }

                // read vm.umbrellaLabelText.getValue() != null
                vmUmbrellaLabelTextGetValueNotNull = vmUmbrellaLabelTextGetValue != null;
            }
            // Listeners depend only on which model is set, so 0x180 alone triggers them; with no
            // model both buttons receive null.
            if ((dirtyFlags & 0x180L) != 0 && vmViewModel != null) {
                // read (vm)::onStopClick
                vmOnStopClickAndroidViewViewOnClickListener = (((mVmOnStopClickAndroidViewViewOnClickListener == null) ? (mVmOnStopClickAndroidViewViewOnClickListener = new com.lornerel.rest.databinding.ViewMiniPlayerRiotBindingImpl.OnClickListenerImpl()) : mVmOnStopClickAndroidViewViewOnClickListener).setValue(vmViewModel));
                // read (vm)::onSkipClick
                vmOnSkipClickAndroidViewViewOnClickListener = (((mVmOnSkipClickAndroidViewViewOnClickListener == null) ? (mVmOnSkipClickAndroidViewViewOnClickListener = new com.lornerel.rest.databinding.ViewMiniPlayerRiotBindingImpl.OnClickListenerImpl1()) : mVmOnSkipClickAndroidViewViewOnClickListener).setValue(vmViewModel));
            }
            // 0x182 = currentlyPlayingTitle, vm or all.
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<java.lang.String> vmCurrentlyPlayingTitle = null;
                if (vmViewModel != null) {
                    // read vm.currentlyPlayingTitle
                    vmCurrentlyPlayingTitle = vmViewModel.getCurrentlyPlayingTitle();
                }
                updateLiveDataRegistration(1, vmCurrentlyPlayingTitle);

                if (vmCurrentlyPlayingTitle != null) {
                    // read vm.currentlyPlayingTitle.getValue()
                    vmCurrentlyPlayingTitleGetValue = vmCurrentlyPlayingTitle.getValue();
                }

                // read vm.currentlyPlayingTitle.getValue() != null
                vmCurrentlyPlayingTitleGetValueNotNull = vmCurrentlyPlayingTitleGetValue != null;
            }
            // 0x184 = currentlyPlaying, vm or all; safeUnbox turns a missing Boolean into false.
            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<java.lang.Boolean> vmCurrentlyPlaying = null;
                if (vmViewModel != null) {
                    // read vm.currentlyPlaying
                    vmCurrentlyPlaying = vmViewModel.getCurrentlyPlaying();
                }
                updateLiveDataRegistration(2, vmCurrentlyPlaying);

                // read ViewDataBinding.safeUnbox(vm.currentlyPlaying.getValue())
                vmCurrentlyPlayingGetValue = ViewDataBinding.safeUnbox(vmCurrentlyPlaying != null ? vmCurrentlyPlaying.getValue() : null);
            }
            // 0x1b8 = sound | sleepScene | color | vm | all. The three are read together because
            // bindZalteLioView takes all of them, so a change to any one refetches the other
            // two.
            if ((dirtyFlags & 0x1b8L) != 0) {
                LiveData<Sound> vmSound = null;
                LiveData<java.lang.Boolean> vmSleepScene = null;
                LiveData<Color> vmColor = null;
                if (vmViewModel != null) {
                    // read vm.sound
                    vmSound = vmViewModel.getSound();
                    // read vm.sleepScene
                    vmSleepScene = vmViewModel.getSleepScene();
                    // read vm.color
                    vmColor = vmViewModel.getColor();
                }
                // Slots 3, 4 and 5 are re-registered together, matching their shared mask.
                updateLiveDataRegistration(3, vmSound);
                updateLiveDataRegistration(4, vmSleepScene);
                updateLiveDataRegistration(5, vmColor);

                if (vmSound != null) {
                    // read vm.sound.getValue()
                    vmSoundGetValue = vmSound.getValue();
                }
                // Kept boxed here and unboxed below, so a null value becomes false.
                java.lang.Boolean vmSleepSceneValue = vmSleepScene != null ? vmSleepScene.getValue() : null;
                if (vmColor != null) {
                    // read vm.color.getValue()
                    vmColorGetValue = vmColor.getValue();
                }
                // The content item is fetched only for sound, vm or all. Example: a colour change
                // sets 0x20, and 0x20 & 0x188 is 0, so the item stays null, but bindShapeType is
                // skipped by that same mask.
                if ((dirtyFlags & 0x188L) != 0 && vmSoundGetValue != null) {
                    // read vm.sound.getValue().getContentItem()
                    vmSoundContentItem = vmSoundGetValue.getContentItem();
                }
                // read ViewDataBinding.safeUnbox(vm.sleepScene.getValue())
                vmSleepSceneGetValue = ViewDataBinding.safeUnbox(vmSleepSceneValue);
            }
            // 0x1c0 = canSkip, vm or all.
            if ((dirtyFlags & 0x1c0L) != 0) {
                LiveData<java.lang.Boolean> vmCanSkip = null;
                if (vmViewModel != null) {
                    // read vm.canSkip
                    vmCanSkip = vmViewModel.getCanSkip();
                }
                updateLiveDataRegistration(6, vmCanSkip);

                // read ViewDataBinding.safeUnbox(vm.canSkip.getValue())
                vmCanSkipGetValue = ViewDataBinding.safeUnbox(vmCanSkip != null ? vmCanSkip.getValue() : null);
            }
        }
        // Same mask as the fetch above, so bindShapeType gets null only when the model, LiveData
        // or sound value is null.
        if ((dirtyFlags & 0x188L) != 0) {
            ObvaLorStepViewBindingsKt.bindShapeType(this.contentIcon, vmSoundContentItem);
        }
        if ((dirtyFlags & 0x1b8L) != 0) {
            // Called with the three values read together under 0x1b8, plus the fixed SMALL size
            // and a null string.
            ObvaLorStepViewBindingsKt.bindZalteLioView(this.contentIcon, FavoriteViewSize.SMALL, vmSoundGetValue, vmColorGetValue, (java.lang.String) null, vmSleepSceneGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // Receives currentlyPlaying, false when the model, LiveData or value is missing.
            StandardBindingAdaptersKt.bindVisibleOrGone(this.miniPlayerBottomSheet, vmCurrentlyPlayingGetValue);
        }
        // Both listeners change only with the model; their LiveData fields never touch them.
        if ((dirtyFlags & 0x180L) != 0) {
            this.miniPlayerSkipTrackButton.setOnClickListener(vmOnSkipClickAndroidViewViewOnClickListener);
            this.miniPlayerStopButton.setOnClickListener(vmOnStopClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // The skip button's second input is canSkip, read only under 0x1c0.
            StandardBindingAdaptersKt.bindVisibleOrGone(this.miniPlayerSkipTrackButton, vmCanSkipGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Text and visibility flag come from the same read, so they cannot disagree.
            TextViewBindingAdapter.setText(this.routineLabel, vmUmbrellaLabelTextGetValue);
            StandardBindingAdaptersKt.bindVisibleOrGone(this.routineLabel, vmUmbrellaLabelTextGetValueNotNull);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.soundContentLabel, vmCurrentlyPlayingTitleGetValue);
            StandardBindingAdaptersKt.bindVisibleOrGone(this.soundContentLabel, vmCurrentlyPlayingTitleGetValueNotNull);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that clicks go to; setValue returns null for a null model, so the button
         * then gets no listener at all.
         */
        private com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel value;
        public OnClickListenerImpl setValue(com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's stop handler.
            this.value.onStopClick(arg0); 
        }
    }
    /**
     * Same pattern as the stop listener, but forwards to onSkipClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel value;
        public OnClickListenerImpl1 setValue(com.lornerel.rest.feature.remote.viewModel.MiniPlayerViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSkipClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.umbrellaLabelText
        flag 1 (0x2L): vm.currentlyPlayingTitle
        flag 2 (0x4L): vm.currentlyPlaying
        flag 3 (0x8L): vm.sound
        flag 4 (0x10L): vm.sleepScene
        flag 5 (0x20L): vm.color
        flag 6 (0x40L): vm.canSkip
        flag 7 (0x80L): vm
        flag 8 (0x100L): null
    flag mapping end*/
}
