/*
 * Implements a binding with no variables and no observed fields: it only resolves fifteen views
 * into the typed fields of ActivityRemoteBinding and keeps the dirty-flag cycle minimal. Slots 0
 * and 1, the root LinearLayout and remoteLayout, are found by tag, and the rest are found by id
 * through sViewsWithIds. The rating view in slot 2 is wrapped in its own PromptRatingViewBinding
 * when present. After construction, each pass does nothing but clear the single flag.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ActivityRemoteBindingImpl extends ActivityRemoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    static {
        // No includes are declared, so the rating view in slot 2 is located by id like any other
        // view.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rating_view, 2);
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.moonlight_box, 5);
        sViewsWithIds.put(R.id.stars, 6);
        sViewsWithIds.put(R.id.moonlight, 7);
        sViewsWithIds.put(R.id.track_indicator, 8);
        sViewsWithIds.put(R.id.event_indicator, 9);
        sViewsWithIds.put(R.id.app_session, 10);
        sViewsWithIds.put(R.id.volumeSeekBar, 11);
        sViewsWithIds.put(R.id.brightnessSeekBar, 12);
        sViewsWithIds.put(R.id.power_btn, 13);
        sViewsWithIds.put(R.id.bottom_nav, 14);
    }

    public ActivityRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so onFieldChange is never given a field to react to; a rating
        // view that is absent yields a null binding.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[14]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageButton) bindings[13]
            , bindings[2] != null ? PromptRatingViewBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root and remoteLayout lose their binding tags once they have been resolved.
        this.mboundView0.setTag(null);
        this.remoteLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; the pass that requestRebind schedules just clears it.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Returns false because no observed field exists that could change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No views are updated; clearing the flags is all a pass does, and afterwards
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
