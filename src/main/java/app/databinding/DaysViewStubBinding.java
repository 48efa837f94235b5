package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class DaysViewStubBinding extends ViewStubBinding  {

    private static final ViewDataBinding.i_2 sIncludes = null;
    /**
     * Slot 0 is the root FrameLayout and R.id.daysViewStub is mapped to slot 1. This is why C
     * collects 2 slots below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.daysViewStub, 1);
    }
    /**
     * Starts with all bits set, then z() in the constructor sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    @Override
    protected void m() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Passes g() to o only when g() is non-null, so this step is skipped while g() returns
        // null.
        if (viewStubProxy.g() != null) {
            ViewDataBinding.o(viewStubProxy.g());
        }
    }

    public DaysViewStubBinding(androidx.databinding.e_2 bindingComponent, View root) {
        // The 2 here must equal the slot count implied by sViewsWithIds plus the root.
        this(bindingComponent, root, ViewDataBinding.C(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DaysViewStubBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new androidx.databinding.m_2((ViewStub) bindings[1]));
        // The proxy receives this binding before the root's tag is cleared and before N(root) and
        // z() run.
        this.viewStubProxy.i(this);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        N(root);
        z();
    }

    @Override
    public void z() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        I();
    }

    @Override
    public boolean x() {
        synchronized(this) {
            // True while any dirty bit remains, so it stays true until m() runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        // Always false: no observed field change marks this binding dirty.
        return false;
    }

}
