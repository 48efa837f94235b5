/*
 * Binds the slogan layout whose root is a LinearLayout, with no data variables. The static id map
 * sends the slogan text and the enable and more buttons to slots 1 to 3. mapBindings fills a
 * four-slot array with the root in slot 0, and the parent constructor stores the three views. The
 * dirty flag then only tracks whether a pass is pending; executeBindings sets nothing and clears
 * it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

@SuppressWarnings("unchecked")
public class SloganButtonsBinding extends SloganBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slogan, 1);
        sViewsWithIds.put(R.id.enableBtn, 2);
        sViewsWithIds.put(R.id.moreBtn, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SloganButtonsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SloganButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects enableBtn, moreBtn and slogan in that order, so slots 2, 3 and 1 are
        // passed rather than 1, 2 and 3.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on root, so the root
        // ends up carrying the binding.
        this.rootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
