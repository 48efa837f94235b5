/*
 * Concrete binding for the preset list item, with no variables or observed fields. Class
 * initialisation registers the five child ids in sViewsWithIds at slots 1 to 5. The constructor
 * lets mapBindings fill a six-slot array with the LinearLayout root in slot 0, casts each slot
 * into the base fields and requests a first rebind. After that, the class only records in
 * mDirtyFlags whether a rebind is pending.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ListItemPresetBindingImpl extends ListItemPresetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Initialised at its declaration, which runs before the static block below fills it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.indicators_box, 1);
        sViewsWithIds.put(R.id.light_color_indicator, 2);
        sViewsWithIds.put(R.id.track_indicator, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.enabled_btn, 5);
    }

    public ListItemPresetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five registered children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ListItemPresetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order: bindings[5], from R.id.enabled_btn, is
        // the Switch; bindings[1] is the indicator box; bindings[2] and bindings[3] are the
        // indicators; and bindings[4] is the name.
        super(bindingComponent, root, 0, (Switch) bindings[5], (FrameLayout) bindings[1], (ImageView) bindings[2], (AppCompatTextView) bindings[4], (ImageView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 1 and schedules executeBindings, which clears it back to 0.
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                // Any set bit counts as pending, including the -1 held during construction before
                // invalidateAll runs.
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
