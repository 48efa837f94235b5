/*
 * Concrete binding for the scan list item. sViewsWithIds maps each child view id to a slot.
 * mapBindings fills an eight-slot array with the LinearLayout root in slot 0 and the children in
 * slots 1 to 7, and the constructor casts each slot into its field. There are no variables or
 * observed fields, so the binding's only state is the dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

public class ListItemNightlightScanBindingImpl extends ListItemNightlightScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout mboundView0;

    public ListItemNightlightScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 for the root plus the seven ids registered in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ListItemNightlightScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in index order. For
        // example, R.id.connect_btn is put at 6, so bindings[6] becomes connectBtn, and
        // bindings[1], from R.id.indicators_box, becomes indicatorsBox.
        super(bindingComponent, root, 0, (MaterialButton) bindings[6], (FrameLayout) bindings[1], (AppCompatTextView) bindings[5], (ImageView) bindings[2], (AppCompatTextView) bindings[4], (ImageView) bindings[3], (ImageButton) bindings[7]);
        // Starts with all bits set; invalidateAll below narrows the flag to 1 and requests the
        // first rebind.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later bind on the same view can find it.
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
            // There are no expressions to evaluate, so executing the bindings only marks them
            // clean.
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

    static {
        // Runs at class initialisation, before any constructor reads sViewsWithIds. Every index
        // put here must stay below the count of 8 given to mapBindings.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.indicators_box, 1);
        sViewsWithIds.put(R.id.light_color_indicator, 2);
        sViewsWithIds.put(R.id.track_indicator, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.info, 5);
        sViewsWithIds.put(R.id.connect_btn, 6);
        sViewsWithIds.put(R.id.unplugged_btn, 7);
    }
}
