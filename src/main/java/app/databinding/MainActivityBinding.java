/*
 * Binds a SoundCardViewModel and an EvvaVikRemoteViewModel presenter onto the bottom navigation
 * and an included mini player. The presenter decides whether the messages item is shown and
 * supplies the unread message count. The view model's isPlaying LiveData decides the mini player's
 * visibility, and the view model is also handed to the mini player as its routine. Two LiveData
 * values are observed in slots 1 and 2. The mini player binding is treated as a child:
 * invalidation, pending checks, the lifecycle owner and binding execution are all forwarded to it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.badge.BottomNavigationMessagesKt;
import app.evvavik.viewmodel.EvvaVikRemoteViewModel;
import app.device.settings.SoundCardViewModel;
import app.ui.adapters.ViewUtilsKt;

public class MainActivityBinding extends ActivityEvvaVikRemoteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root, slot 0, includes view_mini_player_revised as slot 4, whose binding is cast to
        // ObvaLorBinding in the constructor; the array has ten slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"view_mini_player_revised"},
            new int[] {4},
            new int[] {com.lornerel.rest.R.layout.view_mini_player_revised});
        sViewsWithIds = new SparseIntArray();
        // ratingViewInclude is listed only by id, so slot 3 holds a plain View that the
        // constructor wraps with PromptLayoutBinding.bind, or null if the view is absent.
        sViewsWithIds.put(com.lornerel.rest.R.id.ratingViewInclude, 3);
        sViewsWithIds.put(com.lornerel.rest.R.id.coordinatorLayout, 5);
        sViewsWithIds.put(com.lornerel.rest.R.id.appBarLayout, 6);
        sViewsWithIds.put(com.lornerel.rest.R.id.toolbar, 7);
        sViewsWithIds.put(com.lornerel.rest.R.id.fragmentContainer, 8);
        sViewsWithIds.put(com.lornerel.rest.R.id.overlayImageView, 9);
    }
    @NonNull
    private final android.widget.FrameLayout miniPlayerContainer;

    public MainActivityBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MainActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed-field slots: 0 for the mini player, 1 for the unread count LiveData, 2
        // for isPlaying.
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (ObvaLorBinding) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , bindings[3] != null ? PromptLayoutBinding.bind((View) bindings[3]) : null
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        this.bottomNavigation.setTag(null);
        this.container.setTag(null);
        this.miniPlayerContainer = (android.widget.FrameLayout) bindings[1];
        this.miniPlayerContainer.setTag(null);
        // Makes the mini player a child of this binding so its rebind requests go through this
        // one.
        setContainedBinding(this.miniPlayer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone forces a full refresh because every mask executeBindings tests
                // includes it; the mini player is invalidated too so its own views refresh in the
                // same pass.
                mDirtyFlags = 0x20L;
        }
        miniPlayer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the mini player counts as pending here, since this binding's
        // executeBindings runs it.
        if (miniPlayer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the mini player observes its LiveData with the same lifecycle as this
        // binding.
        this.miniPlayer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData and child-binding changes arrive with fieldId 0; each handler marks its bit and
        // returns true, which schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMiniPlayer((ObvaLorBinding) object, fieldId);
            case 1 :
                return onChangeIntegerData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeBooleanData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMiniPlayer(ObvaLorBinding MiniPlayer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // No branch in executeBindings tests 0x1; marking it only schedules a pass,
                    // whose final executeBindingsOn refreshes the mini player.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntegerData(androidx.lifecycle.LiveData<java.lang.Integer> IntegerData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBooleanData(androidx.lifecycle.LiveData<java.lang.Boolean> BooleanData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SoundCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in masks 0x2c and 0x28, so the next pass re-reads isPlaying and gives the new
            // view model to the mini player.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable EvvaVikRemoteViewModel Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x10 is in masks 0x32 and 0x30, so the next pass re-reads isPlayNextSupported and
            // the unread count LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.lornerel.rest.BR.viewModel == variableId) {
            setViewModel((SoundCardViewModel) variable);
        }
        else if (com.lornerel.rest.BR.presenter == variableId) {
            setPresenter((EvvaVikRemoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SoundCardViewModel viewModel = mViewModel;
        EvvaVikRemoteViewModel presenter = mPresenter;
        boolean androidxDatabindingViewDataBindingSafeUnboxInternalViewModelIsPlayingGetValue = false;
        boolean presenterIsPlayNextSupported = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> internalViewModelIsPlaying = null;
        int presenterUnreadMessageCountGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> presenterUnreadMessageCount2 = null;

        // Example: when isPlaying emits, dirty is 0x4; only this block and the visibility update
        // match, and the navigation and setRoutine steps are skipped.
        if ((dirtyFlags & 0x2cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isPlaying
                    internalViewModelIsPlaying = viewModel.isPlaying();
                }
                // Re-registering slot 2 swaps in the current view model's LiveData; a null view
                // model stops observing, and false is passed to setVisibleOrGone.
                updateLiveDataRegistration(2, internalViewModelIsPlaying);

                if (internalViewModelIsPlaying != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isPlaying.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxInternalViewModelIsPlayingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(internalViewModelIsPlaying.getValue());
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                // Nested so that an unread-count emission alone (dirty 0x2) does not call
                // isPlayNextSupported; the 0x30 block that would use the value is skipped then as
                // well.
                if ((dirtyFlags & 0x30L) != 0) {

                        if (presenter != null) {
                            // read presenter.isPlayNextSupported
                            presenterIsPlayNextSupported = presenter.isPlayNextSupported();
                        }
                }
                if (presenter != null) {
                    // read presenter.unreadMessageCount
                    presenterUnreadMessageCount2 = presenter.getUnreadMessageCount();
                }
                updateLiveDataRegistration(1, presenterUnreadMessageCount2);

                if (presenterUnreadMessageCount2 != null) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.unreadMessageCount.getValue())
                    presenterUnreadMessageCountGetValue = androidx.databinding.ViewDataBinding.safeUnbox(presenterUnreadMessageCount2.getValue());
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            BottomNavigationMessagesKt.setMessagesItemVisible(this.bottomNavigation, presenterIsPlayNextSupported);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            BottomNavigationMessagesKt.setMessageCount(this.bottomNavigation, presenterUnreadMessageCountGetValue);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.miniPlayer.setRoutine(viewModel);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            ViewUtilsKt.setVisibleOrGone(this.miniPlayer.getRoot(), androidxDatabindingViewDataBindingSafeUnboxInternalViewModelIsPlayingGetValue);
        }
        // Runs the mini player's pending bindings in this same pass, after setRoutine has given it
        // the current view model.
        executeBindingsOn(miniPlayer);
    }
    // bits: 0x1 miniPlayer, 0x2 unread count LiveData, 0x4 isPlaying LiveData,
    // 0x8 viewModel, 0x10 presenter, 0x20 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
