/*
 * Data-binding implementation for the sound chooser layout that resolves its views once and hands
 * them to the superclass, which exposes them as fields. The constructor maps the inflated roots
 * into a 15-slot array and casts each slot to a radio button or radio group. No variables or
 * observables are bound, so the dirty flag only tracks whether the initial bind has run.
 */
package com.lornerel.rest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ViewSoundChooserBindingImpl extends ViewSoundChooserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each button's view ID to its slot in the bindings array; slots 0 to 2 are absent here
     * because the three radio groups are found another way.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.none_btn, 3);
        sViewsWithIds.put(R.id.crickets_btn, 4);
        sViewsWithIds.put(R.id.rain_btn, 5);
        sViewsWithIds.put(R.id.noise_btn, 6);
        sViewsWithIds.put(R.id.bird_btn, 7);
        sViewsWithIds.put(R.id.wind_btn, 8);
        sViewsWithIds.put(R.id.ocean_btn, 9);
        sViewsWithIds.put(R.id.stream_btn, 10);
        sViewsWithIds.put(R.id.dryer_btn, 11);
        sViewsWithIds.put(R.id.twinkle_btn, 12);
        sViewsWithIds.put(R.id.brahms_btn, 13);
        sViewsWithIds.put(R.id.rockabye_btn, 14);
    }

    public ViewSoundChooserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Slot count 15 covers the three groups plus the twelve buttons, so slots 0 through 14.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
    }
    private ViewSoundChooserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Argument order follows the superclass constructor, not slot order; for example none_btn
        // was put in slot 3, and bindings[3] is the sixth button passed.
        super(bindingComponent, roots[0], 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[0]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioGroup) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            );
        // Clears the tags on the three groups, which were located by tag rather than by ID.
        this.tracksGroup1.setTag(null);
        this.tracksGroup2.setTag(null);
        this.tracksGroup3.setTag(null);
        setRootTag(roots);
        // Marks the binding dirty so the first rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so setting it is enough to force a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Accepts any variable ID without storing anything, since this layout declares no
            // variables.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to apply, so executing the bindings only clears the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    */
}
