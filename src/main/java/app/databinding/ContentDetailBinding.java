/*
 * Binds a content detail layout that has no variables and no observed fields. Its only runtime
 * work is running the pending bindings of whatever layout the player placeholder stub inflates.
 * The constructor wraps the placeholder ViewStub in a ViewStubProxy and links it back to this
 * binding, and executeBindings forwards to the stub's binding once it exists.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ContentDetailBinding extends FragmentContentItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These ids fill slots 1 to 8 of the bindings array. Slot 0 is the root scroll view found by
     * its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.titleTextView, 1);
        sViewsWithIds.put(R.id.descriptionTextView, 2);
        sViewsWithIds.put(R.id.durationTextView, 3);
        sViewsWithIds.put(R.id.narratorLabel, 4);
        sViewsWithIds.put(R.id.narratorNameTextView, 5);
        sViewsWithIds.put(R.id.devicePlaceholderView, 6);
        sViewsWithIds.put(R.id.relatedHeaderPlaceholderView, 7);
        sViewsWithIds.put(R.id.relatedContentRecyclerView, 8);
    }

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x1, the only bit
     * this class uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private ContentDetailBinding(DataBindingComponent aComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, and slot 6 is the placeholder ViewStub
        // handed over inside a proxy.
        super(
                aComponent, root, 0,
                (androidx.core.widget.NestedScrollView) bindings[0],
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6]),
                (androidx.appcompat.widget.AppCompatTextView) bindings[3],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[5],
                (androidx.recyclerview.widget.RecyclerView) bindings[8],
                (android.widget.FrameLayout) bindings[7],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        mainScroller.setTag(null);
        // The proxy is given its containing binding before the stub can be inflated. getBinding
        // returns null until then.
        playerContainer.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    public ContentDetailBinding(DataBindingComponent aComponent, View root) {
        this(aComponent, root, ViewDataBinding.mapBindings(aComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The nested binding is null while the stub is not inflated or its layout has no binding,
        // and then it is skipped.
        if ((playerContainer.getBinding()) != null) {
            ViewDataBinding.executeBindingsOn(playerContainer.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
