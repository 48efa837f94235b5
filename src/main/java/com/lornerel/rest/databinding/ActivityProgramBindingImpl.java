/*
 * Concrete binding for activity_program. It maps the inflated view tree into an array by index,
 * passes each entry to the parent constructor cast to its widget type, and keeps the root
 * RelativeLayout privately. The layout has no variables or observed fields, so the rebind cycle
 * only tracks a dirty flag. The constructor marks the binding dirty through invalidateAll, which
 * schedules a rebind, and executeBindings clears the flag without touching any view. Reads and
 * writes of mDirtyFlags are synchronized on this binding, so a check and a reset cannot
 * interleave.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ActivityProgramBindingImpl extends ActivityProgramBinding  {

    /**
     * Null here, so mapBindings has no included-layout bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // 19 ids take slots 1 to 19 and mapBindings is asked for 20 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.stars, 3);
        sViewsWithIds.put(R.id.moonlight, 4);
        sViewsWithIds.put(R.id.track_indicator, 5);
        sViewsWithIds.put(R.id.volumeSeekBar, 6);
        sViewsWithIds.put(R.id.brightnessSeekBar, 7);
        sViewsWithIds.put(R.id.nameInputLayout, 8);
        sViewsWithIds.put(R.id.name, 9);
        sViewsWithIds.put(R.id.turns_on_box, 10);
        sViewsWithIds.put(R.id.turns_on_time, 11);
        sViewsWithIds.put(R.id.turns_off_box, 12);
        sViewsWithIds.put(R.id.turns_off_time, 13);
        sViewsWithIds.put(R.id.repeat_box, 14);
        sViewsWithIds.put(R.id.repeat, 15);
        sViewsWithIds.put(R.id.toddler_lock_box, 16);
        sViewsWithIds.put(R.id.toddler_lock_help, 17);
        sViewsWithIds.put(R.id.toddler_lock_switch, 18);
        sViewsWithIds.put(R.id.bottomNavigationView, 19);
    }
    /**
     * The root view, kept here because the abstract parent has no field for it. The cast in the
     * constructor requires the layout's top element to be a RelativeLayout.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * mapBindings walks root's view tree and places each view listed in sViewsWithIds at its
     * mapped index in a 20-slot array.
     */
    public ActivityProgramBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityProgramBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example,
        // R.id.volumeSeekBar maps to slot 6, so bindings[6] is cast to HBSeekBar and passed last
        // as volumeSeekBar. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[19]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.Switch) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that data binding placed on the root to locate it, which frees the view's
        // tag. setRootTag then stores this binding on the root so later lookups find it, and
        // invalidateAll queues the first rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole layout as needing rebinding; with no variables there is
                // nothing finer to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending. The field starts with all bits set, and the
            // constructor's invalidateAll replaces that with 0x1; either value stays pending until
            // executeBindings resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout has no variables, so the value is ignored and true is returned for any
     * variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With no observable fields there is nothing to react to, so a change report never asks for a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets mDirtyFlags to 0, after which hasPendingBindings returns false. No view values
     * are set here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
