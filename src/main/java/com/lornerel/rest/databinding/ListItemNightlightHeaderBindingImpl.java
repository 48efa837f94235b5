/*
 * Concrete binding for the nightlight header layout, whose only bound view is its FrameLayout root
 * and which has no variables or observed fields. The constructor maps the view hierarchy into a
 * one-slot array, keeps the root, tags it and marks everything dirty. invalidateAll,
 * hasPendingBindings and executeBindings then move mDirtyFlags between 1 and 0 under the object's
 * lock.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListItemNightlightHeaderBindingImpl extends ListItemNightlightHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because no child view needs an index, so mapBindings fills only slot 0, with the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Nonzero means a rebind is pending; outside the constructor it is read and written only under
     * synchronized(this).
     */
    private long mDirtyFlags;

    @NonNull
    private final FrameLayout mboundView0;

    public ListItemNightlightHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ListItemNightlightHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind, replacing the -1 set just above.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings, which clears the flag, so hasPendingBindings reports true
        // until that run happens.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            // No values are bound from variables, so running the bindings only marks them clean.
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without storing the value.
        return true;
    }
}
