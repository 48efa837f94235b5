/*
 * Binds a layout whose root is a LinearLayout to the nine views that AuthFormBinding exposes, with
 * no variables and no observed data. The public constructor maps the view tree into a nine-slot
 * array using the id table. The private constructor casts slots 1 to 8 into the superclass fields
 * and keeps slot 0 as the root. A single dirty bit records whether a rebind is pending, and
 * running the bindings only clears that bit, since nothing is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

public class BabyInfoBinding2 extends AuthFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each entry maps a view id to its slot in the array that mapBindings fills. Slot 0 is
        // left for the root, so the numbers run 1 to 8 and the size passed below is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nameInputLayout, 1);
        sViewsWithIds.put(R.id.baby_one_name, 2);
        sViewsWithIds.put(R.id.bdateInputLayout, 3);
        sViewsWithIds.put(R.id.baby_one_bdate, 4);
        sViewsWithIds.put(R.id.baby_one_gender, 5);
        sViewsWithIds.put(R.id.baby_one_girl, 6);
        sViewsWithIds.put(R.id.baby_one_boy, 7);
        sViewsWithIds.put(R.id.next_btn, 8);
    }

    @NonNull
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    public BabyInfoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    private BabyInfoBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Zero local fields are reserved because nothing is observed. Arguments follow the
        // superclass parameter order, not slot order: for example, slot 4 goes first and slot 1
        // ninth.
        super(bindingComponent, view, 0, (AppCompatEditText) bindings[4], (RadioButton) bindings[7], (RadioGroup) bindings[5], (RadioButton) bindings[6], (AppCompatEditText) bindings[2], (TextInputLayout) bindings[3], (TextInputLayout) bindings[1], (MaterialButton) bindings[8]);
        this.mRoot = (LinearLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag stores this binding on the view.
        this.mRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is ever registered, so no change can mark this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports true for any variable id, even though no variable is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag. Setting it keeps hasPendingBindings true until
            // executeBindings runs.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
