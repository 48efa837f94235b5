/*
 * Concrete binding for the home layout. It locates every view in one pass over the tree, hands
 * those views to the superclass, and keeps the dirty flag that ViewDataBinding uses to schedule
 * rebinds. mapBindings fills a 15-slot array: slots 0 and 1 hold the scroll view and constraint
 * layout kept here, and slots 2 to 14 come from the ID table built in the static block. No
 * variable or field change is tracked, so each binding pass only clears the dirty flag.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.rest.R;

public class FragmentRiotHomeBindingImpl extends FragmentRiotHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. For example,
        // R.id.contentRecyclerView goes to slot 14, which the constructor casts to RecyclerView
        // for contentRecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_include, 2);
        sViewsWithIds.put(R.id.favoritesTitle, 3);
        sViewsWithIds.put(R.id.editFavorites, 4);
        sViewsWithIds.put(R.id.get_started_favorites_compose, 5);
        sViewsWithIds.put(R.id.favoritesRecyclerView, 6);
        sViewsWithIds.put(R.id.favoritesBarrier, 7);
        sViewsWithIds.put(R.id.programsTitle, 8);
        sViewsWithIds.put(R.id.editPrograms, 9);
        sViewsWithIds.put(R.id.emptyPrograms, 10);
        sViewsWithIds.put(R.id.get_started_programs_compose, 11);
        sViewsWithIds.put(R.id.programsRecyclerView, 12);
        sViewsWithIds.put(R.id.programsBarrier, 13);
        sViewsWithIds.put(R.id.contentRecyclerView, 14);
    }
    // views
    @NonNull
    private final NestedScrollView boundScrollView;
    @NonNull
    private final ConstraintLayout boundLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x1,
     * marking a binding pass as pending.
     */
    private long mDirtyFlags = -1L;

    public FragmentRiotHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 15 must be one more than the highest index in sViewsWithIds, which is
        // 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentRiotHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] holds the included banner's root view, which is wrapped with
        // HatchHelpBannerViewBinding.bind; if that slot is empty, the field gets null. A local
        // field count of 0 means no observable fields are registered.
        super(bindingComponent, root, 0
            , bindings[2] != null ? HatchHelpBannerViewBinding.bind((View) bindings[2]) : null
            , (RecyclerView) bindings[14]
            , (AppCompatImageButton) bindings[4]
            , (AppCompatImageButton) bindings[9]
            , (FrameLayout) bindings[10]
            , (Barrier) bindings[7]
            , (RecyclerView) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (ComposeView) bindings[5]
            , (ComposeView) bindings[11]
            , (Barrier) bindings[13]
            , (RecyclerView) bindings[12]
            , (AppCompatTextView) bindings[8]
            );
        this.boundScrollView = (NestedScrollView) bindings[0];
        // Clears the tag on this view after mapping, so nothing is left stored there.
        this.boundScrollView.setTag(null);
        this.boundLayout = (ConstraintLayout) bindings[1];
        this.boundLayout.setTag(null);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs at least once
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the lock, so scheduling does not hold this object's
        // monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers use, so a flag set on another thread is seen
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 is the only work a pass does; after it, hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
