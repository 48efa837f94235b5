/*
 * Implements the content-item binding with no variables and no observed fields. At construction,
 * mapBindings walks the view tree once and fills a nine-slot array: slot 0 holds the root and
 * slots 1 to 8 come from the ID table. The constructor casts each slot into the matching
 * base-class field. Rebinding is tracked by one dirty bit: invalidateAll sets it and schedules a
 * rebind, and executeBindings clears it. executeBindings then forwards the pass to the placeholder
 * stub's binding once one exists.
 */
package com.lornerel.rest.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class FragmentContentItemBindingImpl extends FragmentContentItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child's resource ID to its slot in the array mapBindings returns. The numbers
        // must agree with the indexes read in the private constructor; for example,
        // relatedContentRecyclerView at 8 is read as bindings[8].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleTextView, 1);
        sViewsWithIds.put(R.id.descriptionTextView, 2);
        sViewsWithIds.put(R.id.durationTextView, 3);
        sViewsWithIds.put(R.id.narratorLabel, 4);
        sViewsWithIds.put(R.id.narratorNameTextView, 5);
        sViewsWithIds.put(R.id.devicePlaceholderView, 6);
        sViewsWithIds.put(R.id.relatedHeaderPlaceholderView, 7);
        sViewsWithIds.put(R.id.relatedContentRecyclerView, 8);
    }

    public FragmentContentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: slots 0 to 8, root included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentContentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Clears the root's view tag after mapBindings has read it; setRootTag below then marks
        // the root as belonging to this binding.
        this.contentContainer.setTag(null);
        // Lets the proxy attach the binding of the stub's content to this parent binding when the
        // stub inflates.
        this.devicePlaceholderView.setContainingBinding(this);
        setRootTag(root);
        // Field initializers run once super returns, so mDirtyFlags is all ones here;
        // invalidateAll narrows it to 0x1 and queues the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work only from this class's own flag; a pending change inside the stub's
        // binding is not consulted.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The stub may not have been inflated yet; only after inflation is there a child binding
        // to execute.
        if (this.devicePlaceholderView.getBinding() != null) {
            executeBindingsOn(devicePlaceholderView.getBinding());
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
