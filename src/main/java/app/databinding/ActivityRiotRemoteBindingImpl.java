/*
 * Fills the abstract activity binding from a nine-slot array that mapBindings builds from the
 * inflated tree. It registers the included toolbar as an observed child and keeps a dirty bitmask
 * guarded by this object's monitor. setRemote, invalidateAll and toolbar change callbacks OR bits
 * into the mask and request a rebind. executeBindings then takes and clears the mask under the
 * lock, updates the messages item visibility when needed, and runs the toolbar's pending bindings.
 * The constructor's call to invalidateAll makes the first bind a full one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.lornerel.rest.R;

public class ActivityRiotRemoteBindingImpl extends ActivityRiotRemoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the binding slots. Slot 1, the coordinator layout, includes
        // include_riot_toolbar, and the root of that include is stored in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1
            , new String[] {"include_riot_toolbar"}
            , new int[] {5}
            , new int[] {R.layout.include_riot_toolbar});
        // Maps resource ids to array slots for views that have an id but no binding expression.
        // For example, the view with id fragmentContainer ends up at bindings[6].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ratingViewInclude, 4);
        sViewsWithIds.put(R.id.fragmentContainer, 6);
        sViewsWithIds.put(R.id.composeMiniPlayer, 7);
        sViewsWithIds.put(R.id.overlayImageView, 8);
    }
    /**
     * The FrameLayout in slot 2 has no public field. It is kept only so its binding tag can be
     * cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    public ActivityRiotRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root tree and returns a nine-element array in the slot order used
        // by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityRiotRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the toolbar include. Slot 4 is
        // wrapped with PromptLayoutBinding.bind only when a view was found; otherwise null is
        // passed through.
        super(bindingComponent, root, 1
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[7]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (app.databinding.PromptLayoutBinding) (bindings[4] != null ? PromptLayoutBinding.bind((android.view.View) bindings[4]) : null)
            , (app.databinding.ToolbarBinding) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views in the tree.
        this.bottomNavigation.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.rootLayout.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Makes the toolbar binding report its changes to this binding, where they arrive as local
        // field 0 in onFieldChange.
        setContainedBinding(this.toolbarInclude);
        // Stores this binding on the root view so the root can be mapped back to its binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because the full-rebind bit already covers every
                // narrower change.
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so it also redraws fully on the next pass.
        toolbarInclude.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending while any own bit is set or the toolbar child still has its own pending
        // bindings.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only local field 0, the toolbar include, is observed. Any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((app.databinding.ToolbarBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(app.databinding.ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the whole-object change id (BR._all). Setting bit 0x1 and returning
            // true tells the base class to schedule a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner down so the included toolbar's observers follow the
        // activity lifecycle too.
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setRemote(boolean showRemote) {
        // The value is stored before the dirty bit is set, so a pass that sees the bit also sees
        // the new value.
        this.mShowRemote = showRemote;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The cast unboxes the argument, so passing null for the remote variable throws
        // NullPointerException instead of returning false.
        if (com.lornerel.rest.BR.remote == variableId) {
            setRemote((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock. A setRemote that arrives during this pass
        // therefore sets fresh bits for the next pass rather than being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showRemote = mShowRemote;
        // The mask 0x6 selects the remote and full-rebind bits. After setRemote(true) the flags
        // are 0x2, and 0x2 & 0x6 = 2, so the visibility is updated. A toolbar-only change (0x1 &
        // 0x6 = 0) skips this step.
        if ((dirtyFlags & 0x6L) != 0) {
            app.badge.BottomNavigationMessagesKt.bindMessagesItemVisible(this.bottomNavigation, showRemote);
        }
        // This runs on every pass whatever the dirty bits are, letting the toolbar child flush its
        // own pending changes.
        ViewDataBinding.executeBindingsOn(this.toolbarInclude);
    }
    // bit 0x1: toolbar include changed, bit 0x2: remote flag changed, bit 0x4: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
