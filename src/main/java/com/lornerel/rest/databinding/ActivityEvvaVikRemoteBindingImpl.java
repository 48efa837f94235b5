/*
 * Implements the activity_rest_mini_remote binding. It resolves the views once, keeps the included
 * mini player binding in step with this one, and on each binding pass pushes the view model's
 * message-center flag and unread count into the bottom navigation, and the translator and its
 * playing state into the mini player sheet. Setters and LiveData callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and runs only the update blocks whose mask overlaps them.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ActivityEvvaVikRemoteBindingImpl extends ActivityEvvaVikRemoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.FrameLayout mboundView1;

    static {
        // Ten view slots; the root in slot 0 contains the view_mini_player_revised include, whose
        // binding lands in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"view_mini_player_revised"},
            new int[] {4},
            new int[] {R.layout.view_mini_player_revised});
        // Maps view ids to fixed slots in the bindings array; slots 0, 1 and 2 are not listed here
        // and are found through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ratingViewInclude, 3);
        sViewsWithIds.put(R.id.coordinatorLayout, 5);
        sViewsWithIds.put(R.id.appBarLayout, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.fragmentContainer, 8);
        sViewsWithIds.put(R.id.overlayImageView, 9);
    }

    public ActivityEvvaVikRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityEvvaVikRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, matching the three cases in onFieldChange; a
        // rating view that is absent yields a null binding instead of an exception.
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , bindings[3] != null ? PromptRatingViewBinding.bind((android.view.View) bindings[3]) : null
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        // Clears the binding tags on the views that were found by tag, now that their slots are
        // filled.
        this.bottomNavigationView.setTag(null);
        this.frameLayout.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links the included binding to this one, so its rebind requests are deferred to this
        // binding's passes.
        setContainedBinding(this.miniPlayerBottomSheet);
        setRootTag(root);
        // Sets every flag so the views receive their first values on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. Bit 0x20 is in every update mask in executeBindings,
                // so the next pass refreshes all outputs; the assignment also replaces the
                // all-ones initial value.
                mDirtyFlags = 0x20L;
        }
        miniPlayerBottomSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (miniPlayerBottomSheet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 12 and 30 are accepted; any other id changes nothing and returns false.
        if (12 == variableId) {
            setMiniPlayerTranslator((com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator) variable);
        }
        else if (30 == variableId) {
            setViewModel((com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x8 and notifies property 12; the mini player only sees the new translator after
     * executeBindings runs.
     */
    public void setMiniPlayerTranslator(@Nullable com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator MiniPlayerTranslator) {
        this.mMiniPlayerTranslator = MiniPlayerTranslator;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    /**
     * Marks bit 0x10 and notifies property 30; the bottom navigation updates on the next pass.
     */
    public void setViewModel(@Nullable com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the mini player's LiveData observers follow the same lifecycle owner as
        // this binding's.
        miniPlayerBottomSheet.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Local field 0 is the mini player binding, 1 is the unread count LiveData and 2 is the
        // currentlyPlaying LiveData. Returning true makes ViewDataBinding schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMiniPlayerBottomSheet((com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding) object, fieldId);
            case 1 :
                return onChangeViewModelMessagesUnreadCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeMiniPlayerTranslatorCurrentlyPlaying((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMiniPlayerBottomSheet(com.lornerel.rest.databinding.ViewMiniPlayerRevisedBinding MiniPlayerBottomSheet, int fieldId) {
        // Only fieldId 0, a change of the object as a whole, sets a bit; any other id returns
        // false. Bit 0x1 is in no update mask, so it only keeps hasPendingBindings true until a
        // pass runs the included binding.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessagesUnreadCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelMessagesUnreadCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMiniPlayerTranslatorCurrentlyPlaying(androidx.lifecycle.LiveData<java.lang.Boolean> MiniPlayerTranslatorCurrentlyPlaying, int fieldId) {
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
        // Copying and clearing under the lock means a change that arrives while the views are
        // updating sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lornerel.rest.feature.remote.viewModel.MiniPlayerTranslator miniPlayerTranslator = mMiniPlayerTranslator;
        boolean miniPlayerTranslatorCurrentlyPlaying = false;
        com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelMessagesUnreadCount = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> miniPlayerTranslatorCurrentlyPlaying1 = null;
        boolean viewModelShowMessageCenter = false;
        int viewModelMessagesUnreadCountGetValue = 0;
        java.lang.Boolean miniPlayerTranslatorCurrentlyPlayingGetValue = null;
        java.lang.Integer viewModelMessagesUnreadCountGetValue1 = null;

        // Mask 0x2c combines full invalidation, a new translator and a new playing value.
        // Registering slot 2 with the current LiveData replaces any earlier observer; a null
        // translator unregisters it, and safeUnbox turns the missing value into false.
        if ((dirtyFlags & 0x2cL) != 0) {



                if (miniPlayerTranslator != null) {
                    // read MiniPlayerTranslator.currentlyPlaying
                    miniPlayerTranslatorCurrentlyPlaying1 = miniPlayerTranslator.getCurrentlyPlaying();
                }
                updateLiveDataRegistration(2, miniPlayerTranslatorCurrentlyPlaying1);


                if (miniPlayerTranslatorCurrentlyPlaying1 != null) {
                    // read MiniPlayerTranslator.currentlyPlaying.getValue()
                    miniPlayerTranslatorCurrentlyPlayingGetValue = miniPlayerTranslatorCurrentlyPlaying1.getValue();
                }


                // read safeUnbox(MiniPlayerTranslator.currentlyPlaying.getValue())
                miniPlayerTranslatorCurrentlyPlaying = androidx.databinding.ViewDataBinding.safeUnbox(miniPlayerTranslatorCurrentlyPlayingGetValue);
        }
        // Mask 0x32 combines invalidation, a new view model and an unread-count change. For
        // example, a count update sets only 0x2: this block runs, but the nested 0x30 check does
        // not.
        if ((dirtyFlags & 0x32L) != 0) {


            // showMessageCenter is read without registering an observer, so it refreshes only with
            // a new view model or a full invalidation.
            if ((dirtyFlags & 0x30L) != 0) {
                    if (viewModel != null) {
                        // read ViewModel.showMessageCenter
                        viewModelShowMessageCenter = viewModel.getShowMessageCenter();
                    }
            }
                if (viewModel != null) {
                    // read ViewModel.messagesUnreadCount
                    viewModelMessagesUnreadCount = viewModel.getMessagesUnreadCount();
                }
                updateLiveDataRegistration(1, viewModelMessagesUnreadCount);


                // A null LiveData or a null value unboxes to 0, so the badge count becomes 0.
                if (viewModelMessagesUnreadCount != null) {
                    // read ViewModel.messagesUnreadCount.getValue()
                    viewModelMessagesUnreadCountGetValue1 = viewModelMessagesUnreadCount.getValue();
                }


                // read safeUnbox(ViewModel.messagesUnreadCount.getValue())
                viewModelMessagesUnreadCountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMessagesUnreadCountGetValue1);
        }

        if ((dirtyFlags & 0x30L) != 0) {

            com.lornerel.rest.feature.messageCenter.MessageCenterViewUtilsKt.updateBottomNavShowMessageCenter(this.bottomNavigationView, viewModelShowMessageCenter);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            com.lornerel.rest.feature.messageCenter.MessageCenterViewUtilsKt.updateBottomNavUnreadMessageCount(this.bottomNavigationView, viewModelMessagesUnreadCountGetValue);
        }
        // Mask 0x28: the translator is passed on only when it was replaced or on full
        // invalidation, not when playback changes.
        if ((dirtyFlags & 0x28L) != 0) {

            this.miniPlayerBottomSheet.setTranslator(miniPlayerTranslator);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            // The sheet is visible while currentlyPlaying is true and gone otherwise, including
            // when no translator is set.
            co.vallenor.widgets.util.StandardBindingAdaptersKt.bindVisibleOrGone(this.miniPlayerBottomSheet.getRoot(), miniPlayerTranslatorCurrentlyPlaying);
        }
        // Runs the included binding's own pending updates after it has received the translator.
        executeBindingsOn(miniPlayerBottomSheet);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): miniPlayerBottomSheet
        flag 1 (0x2L): viewModel.messagesUnreadCount
        flag 2 (0x4L): miniPlayerTranslator.currentlyPlaying
        flag 3 (0x8L): miniPlayerTranslator
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
