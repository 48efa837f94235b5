/*
 * Binding for a LinearLayout-rooted layout with no variables or expressions: the constructor
 * resolves the root and eleven id-bearing views, hands them to PasswordFormBinding and schedules
 * one rebind pass. executeBindings only clears the dirty flag, so hasPendingBindings is true from
 * construction until that first pass runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class OnboardingBinding extends PasswordFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers for the eleven ids; slot 0 is the root, so mapBindings is asked for 12
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lornerel.rest.R.id.onboarding_title, 1);
        sViewsWithIds.put(com.lornerel.rest.R.id.nameInputLayout, 2);
        sViewsWithIds.put(com.lornerel.rest.R.id.name, 3);
        sViewsWithIds.put(com.lornerel.rest.R.id.device_info, 4);
        sViewsWithIds.put(com.lornerel.rest.R.id.status, 5);
        sViewsWithIds.put(com.lornerel.rest.R.id.mac, 6);
        sViewsWithIds.put(com.lornerel.rest.R.id.firmware, 7);
        sViewsWithIds.put(com.lornerel.rest.R.id.time_info, 8);
        sViewsWithIds.put(com.lornerel.rest.R.id.device_time, 9);
        sViewsWithIds.put(com.lornerel.rest.R.id.sync_time, 10);
        sViewsWithIds.put(com.lornerel.rest.R.id.next_btn, 11);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public OnboardingBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed-field slots. The casts put the slots in the base constructor's order, not
        // slot order: slot 4 (device_info) is passed first as a LinearLayout, and slot 11
        // (next_btn) is the first MaterialButton argument.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root during inflation; setRootTag then stores this
        // binding on root so it can be found from the view.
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
    /**
     * Initialized to all ones, but instance initializers run before the constructor body, so the
     * constructor's invalidateAll leaves 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
