package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class DaysViewStubBinding extends ViewStubBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root FrameLayout and R.id.daysViewStub is mapped to slot 1. This is why mapBindings
     * collects 2 slots below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.daysViewStub, 1);
    }
    /**
     * Starts with all bits set, then invalidateAll() in the constructor sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Passes getBinding() to executeBindingsOn only when it is non-null, so this step is skipped
        // while the stub is not inflated.
        if (viewStubProxy.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(viewStubProxy.getBinding());
        }
    }

    public DaysViewStubBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 here must equal the slot count implied by sViewsWithIds plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DaysViewStubBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new androidx.databinding.ViewStubProxy((ViewStub) bindings[1]));
        // The proxy receives this binding before the root's tag is cleared and before setRootTag(root)
        // and invalidateAll() run.
        this.viewStubProxy.setContainingBinding(this);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
            // True while any dirty bit remains, so it stays true until executeBindings() runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observed field change marks this binding dirty.
        return false;
    }

}
