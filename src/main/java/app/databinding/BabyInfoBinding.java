/*
 * Binds a layout rooted in a LinearLayout that holds two sets of name, birth-date and gender
 * inputs plus next and skip buttons, and hands each found view to the TimerFormBinding
 * constructor. The static table gives each view id a slot in the array that mapBindings fills, and
 * the private constructor casts those slots into the superclass's parameter order. No variables
 * are bound: executeBindings only clears the dirty flag that invalidateAll sets, so a rebind
 * touches no views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

public class BabyInfoBinding extends TimerFormBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Slots 1 to 16; slot 0 is left for the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.baby_one_name_input_layout, 1);
        sViewsWithIds.put(R.id.baby_one_name, 2);
        sViewsWithIds.put(R.id.bdateBabyOneInputLayout, 3);
        sViewsWithIds.put(R.id.baby_one_bdate, 4);
        sViewsWithIds.put(R.id.baby_one_gender, 5);
        sViewsWithIds.put(R.id.baby_one_girl, 6);
        sViewsWithIds.put(R.id.baby_one_boy, 7);
        sViewsWithIds.put(R.id.babyTwoNameInputLayout, 8);
        sViewsWithIds.put(R.id.baby_two_name, 9);
        sViewsWithIds.put(R.id.bdateBabyTwoInputLayout, 10);
        sViewsWithIds.put(R.id.baby_two_bdate, 11);
        sViewsWithIds.put(R.id.baby_two_gender, 12);
        sViewsWithIds.put(R.id.baby_two_girl, 13);
        sViewsWithIds.put(R.id.baby_two_boy, 14);
        sViewsWithIds.put(R.id.next_btn, 15);
        sViewsWithIds.put(R.id.skip_button, 16);
    }

    /**
     * Starts at -1 so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    public BabyInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 slots: the root at 0 plus the sixteen ids in the table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private BabyInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so bindings[4], the
        // first baby's birth-date field, comes first.
        super(bindingComponent, root, 0
            , (AppCompatEditText) bindings[4]
            , (RadioButton) bindings[7]
            , (RadioGroup) bindings[5]
            , (RadioButton) bindings[6]
            , (AppCompatEditText) bindings[2]
            , (TextInputLayout) bindings[1]
            , (AppCompatEditText) bindings[11]
            , (RadioButton) bindings[14]
            , (RadioGroup) bindings[12]
            , (RadioButton) bindings[13]
            , (AppCompatEditText) bindings[9]
            , (TextInputLayout) bindings[8]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[10]
            , (MaterialButton) bindings[15]
            , (MaterialButton) bindings[16]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every variableId even though nothing is stored, so callers never see a
        // variable rejected.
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
            // Any nonzero value counts, including the initial -1.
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
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

}
