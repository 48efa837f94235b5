/*
 * Binds a LinearLayout screen with sixteen views to an item handler that exposes a playing flag as
 * LiveData; one of the views is an included layout bound through its own ObvaLorBinding. Setting
 * the handler marks bit 8 and requests a rebind. A change to that LiveData marks bit 2, and a
 * change in the included binding marks bit 1. executeBindings reads the handler, re-registers the
 * LiveData, passes the handler to the included binding and shows the included root only while
 * playing. Lifecycle owner, pending state and invalidation all carry through to the included
 * binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.device.settings.MiniPlayerTranslator;
import app.device4.HatchDevice;
import app.ui.adapters.ViewUtilsKt;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lornerel.rest.R;

public class PlayerActivityBinding extends ContentActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 17 slots: the root at 0, the included layout at 1 and id-mapped views at 2 to
        // 16. setIncludes records the included layout as a child of slot 0, stored in slot 1 and
        // inflated from view_mini_player_revised.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, new String[]{"view_mini_player_revised"}, new int[]{1}, new int[]{R.layout.view_mini_player_revised});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coordinatorLayout, 2);
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 4);
        sViewsWithIds.put(R.id.toolbarContent, 5);
        sViewsWithIds.put(R.id.itemImageView, 6);
        sViewsWithIds.put(R.id.premiumBadgeSubscriber, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.playButton, 9);
        sViewsWithIds.put(R.id.fragmentContainer, 10);
        sViewsWithIds.put(R.id.previewButton, 11);
        sViewsWithIds.put(R.id.routineButton, 12);
        sViewsWithIds.put(R.id.startTrialButton, 13);
        sViewsWithIds.put(R.id.saveAsButton, 14);
        sViewsWithIds.put(R.id.overlayImageView, 15);
        sViewsWithIds.put(R.id.composeMiniPlayer, 16);
    }

    @NonNull
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    public PlayerActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    private PlayerActivityBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Two local fields are reserved: 0 for the included binding and 1 for the playing
        // LiveData. onFieldChange switches on these ids.
        super(bindingComponent, view, 2, (AppBarLayout) bindings[3], (CollapsingToolbarLayout) bindings[4], (ComposeView) bindings[16], (CoordinatorLayout) bindings[2], (FrameLayout) bindings[10], (AppCompatImageView) bindings[6], (ObvaLorBinding) bindings[1], (ImageView) bindings[15], (ExtendedFloatingActionButton) bindings[9], (AppCompatTextView) bindings[7], (AppCompatButton) bindings[11], (AppCompatButton) bindings[12], (AppCompatButton) bindings[14], (AppCompatButton) bindings[13], (Toolbar) bindings[8], (ConstraintLayout) bindings[5]);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // Registering the included binding sends its changes here as field 0 and lets this binding
        // drive its rebinds.
        setContainedBinding(this.infoPanel);
        setRootTag(view);
        invalidateAll();
    }

    private boolean onChangeMiniPlayerViewModel(ObvaLorBinding infoPanel, int fieldId) {
        // Bit 1 is in neither mask of executeBindings. It only makes a pass pending, and that pass
        // applies the included binding's own work through executeBindingsOn.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeIsPlaying(LiveData<Boolean> isPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeMiniPlayerViewModel((ObvaLorBinding) object, fieldId);
            case 1:
                return this.onChangeIsPlaying((LiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its LiveData observations follow the same
        // lifecycle.
        this.infoPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setItemViewModel(@Nullable HatchDevice itemViewModel) {
        // Only stores the field: no dirty bit is set, and executeBindings does not read
        // itemViewModel.
        this.itemViewModel = itemViewModel;
    }

    @Override
    public void setItemHandler(@Nullable MiniPlayerTranslator itemHandler) {
        this.itemHandler = itemHandler;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        // Property id 15 notifies observers of this binding, and bit 8 makes the next pass re-read
        // the handler.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.lornerel.rest.BR.itemViewModel == variableId) {
            setItemViewModel((HatchDevice) variable);
        }
        else if (com.lornerel.rest.BR.itemHandler == variableId) {
            setItemHandler((MiniPlayerTranslator) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MiniPlayerTranslator localItemHandler = this.itemHandler;
        boolean isPlayingValue = false;
        // 26 is bits 2, 8 and 16: a playing-flag change, a new handler or a full invalidate. For
        // example, a LiveData change alone (2) re-reads the value but skips setRoutine, because 2
        // & 24 is 0.
        if ((26L & dirtyFlags) != 0) {
            LiveData<Boolean> itemHandlerIsPlaying = null;
            if (localItemHandler != null) {
                itemHandlerIsPlaying = localItemHandler.isPlaying();
            }

            this.updateLiveDataRegistration(1, itemHandlerIsPlaying);
            // safeUnbox turns a null LiveData or a null value into false, so the panel stays gone
            // until playing is true.
            isPlayingValue = ViewDataBinding.safeUnbox(itemHandlerIsPlaying != null ? itemHandlerIsPlaying.getValue() : null);
        }
        // 24 is bits 8 and 16, so only a new handler or a full invalidate passes the handler to
        // the included binding.
        if ((24L & dirtyFlags) != 0) {
            this.infoPanel.setRoutine(localItemHandler);
        }

        if ((26L & dirtyFlags) != 0) {
            ViewUtilsKt.setVisibleOrGone(this.infoPanel.getRoot(), isPlayingValue);
        }

        // Called on every pass, even when no flags are set here, so pending work inside the
        // included binding is still applied.
        ViewDataBinding.executeBindingsOn(this.infoPanel);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the included binding counts as pending work for this screen.
        if (this.infoPanel.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 lies in both masks of executeBindings, so everything is rebound, and the
            // included binding is invalidated as well.
            this.mDirtyFlags = 16L;
        }

        this.infoPanel.invalidateAll();
        requestRebind();
    }
}
