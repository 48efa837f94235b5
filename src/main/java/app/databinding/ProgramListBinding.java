/*
 * Concrete ProgramListBindingBase for a layout rooted in a CoordinatorLayout that holds a toolbar,
 * a loading progress bar, a RecyclerView and an add-program button. mapBindings fills a five-slot
 * array using the static id table, and the private constructor hands the children to the base in
 * its parameter order. The binding has no variables: executeBindings only resets the dirty flag
 * that invalidateAll raises.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lornerel.rest.R;

public class ProgramListBinding extends ProgramListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Slots 1 to 4; slot 0 is the CoordinatorLayout root kept in mboundView0.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.loading_progress, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.add_program_btn, 4);
    }

    private long mDirtyFlags = -1L;

    private final CoordinatorLayout mboundView0;

    public ProgramListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ProgramListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the base constructor: add_program_btn in slot 4 becomes
        // floatingActionButton, and loading_progress in slot 2 becomes progressBar.
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[4]
            , (ProgressBar) bindings[2]
            , (RecyclerView) bindings[3]
            , (Toolbar) bindings[1]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every variableId although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields exist, so this never asks for a rebind.
        return false;
    }

}
