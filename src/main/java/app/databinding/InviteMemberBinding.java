/*
 * Binds an email invite dialog layout and fills its subtitle from the add_person_message1 string,
 * formatted with the parent's error message. The constructor maps six views into an array, passes
 * five to the parent and keeps the root. It then clears tags and calls invalidateAll so the first
 * pass sets the text. executeBindings snapshots and clears the dirty flags under the lock, then
 * rebuilds the string only when bit 0 or bit 1 is set.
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
public class InviteMemberBinding extends EditTextDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subTitle, 2);
        sViewsWithIds.put(R.id.emailInputLayout, 3);
        sViewsWithIds.put(R.id.emailEditText, 4);
        // Slot 0 is the root and slot 1 the subtitle view, neither keyed here; six slots cover
        // indices 0 through 5.
        sViewsWithIds.put(R.id.inviteButton, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public InviteMemberBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InviteMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so any other bits are dropped, but any nonzero value
                // still triggers a full refresh here.
                mDirtyFlags = 0x2L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside the lock means a flag set during the pass is kept for the
            // following pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String errorMessage = null;
        java.lang.String subtitleViewAndroidStringAddPersonMessage1ErrorMessage = null;

        errorMessage = mErrorMessage;
        // With flags 0x2 after invalidateAll, 0x2 & 0x3 = 2 passes; a pass with neither bit set
        // leaves the subtitle untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            subtitleViewAndroidStringAddPersonMessage1ErrorMessage = subtitleView.getResources().getString(R.string.add_person_message1, errorMessage);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleViewAndroidStringAddPersonMessage1ErrorMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
