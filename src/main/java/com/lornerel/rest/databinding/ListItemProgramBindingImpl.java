/*
 * Concrete binding for the program list item. Its static block maps seven child ids to slots 1 to
 * 7. mapBindings fills an eight-slot array whose slot 0 is the root FrameLayout, and the
 * constructor hands the slots to the base as typed fields. Unlike the other list items, it keeps
 * no separate root field: the root is programRow. With no variables or observed fields,
 * mDirtyFlags only records whether executeBindings is still due.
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

public class ListItemProgramBindingImpl extends ListItemProgramBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    public ListItemProgramBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 8 covers slot 0 plus the seven ids from the static block; every registered
        // index must stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ListItemProgramBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order; e.g. bindings[7], from R.id.enabled_btn,
        // becomes enabledBtn, and bindings[0], the root, becomes programRow.
        super(bindingComponent, root, 0, (Switch) bindings[7], (ImageView) bindings[2], (AppCompatTextView) bindings[4], (LinearLayout) bindings[1], (FrameLayout) bindings[0], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[5], (ImageView) bindings[3]);
        this.mDirtyFlags = -1L;
        // Clears the root's tag through programRow, because the root is stored in that field
        // rather than in one of its own.
        this.programRow.setTag(null);
        setRootTag(root);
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
        // No observables are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        // Assigned inside the block because the final field has no initialiser; class
        // initialisation finishes before any constructor reads it.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.program_box, 1);
        sViewsWithIds.put(R.id.light_color_indicator, 2);
        sViewsWithIds.put(R.id.track_indicator, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.time_interval, 5);
        sViewsWithIds.put(R.id.repeat, 6);
        sViewsWithIds.put(R.id.enabled_btn, 7);
    }
}
