/*
 * Binds a layout that has several root views. Three RadioGroups fill slots 0 to 2, and twelve
 * radio buttons are found by id in slots 3 to 14; all are handed to the RadioSettingsBinding
 * constructor. No variables or observed fields exist. The dirty flags only record that a first
 * pass is due, and executeBindings clears them without touching any view. invalidateAll in the
 * constructor schedules that single pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ColorPickerBindingImpl extends RadioSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.no_color_btn, 3);
        sViewsWithIds.put(R.id.white_btn, 4);
        sViewsWithIds.put(R.id.red_btn, 5);
        sViewsWithIds.put(R.id.orange_btn, 6);
        sViewsWithIds.put(R.id.yellow_btn, 7);
        sViewsWithIds.put(R.id.green_btn, 8);
        sViewsWithIds.put(R.id.blue_btn, 9);
        sViewsWithIds.put(R.id.dk_blue_btn, 10);
        sViewsWithIds.put(R.id.purple_btn, 11);
        sViewsWithIds.put(R.id.pink_btn, 12);
        sViewsWithIds.put(R.id.rainbow_btn, 13);
        sViewsWithIds.put(R.id.custom_btn, 14);
    }
    /**
     * All bits start set, so the binding reports pending work even before invalidateAll replaces
     * them with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ColorPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings walks every root in the array and fills 15 slots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
    }
    private ColorPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Only roots[0] goes to the base class as the root view. A local field count of 0 means no
        // observer slots are reserved.
        super(bindingComponent, roots[0], 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
            , (android.widget.RadioGroup) bindings[0]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioGroup) bindings[2]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            );
        // Clears the binding tags on the three groups that mapBindings used to locate them.
        this.group.setTag(null);
        this.group1.setTag(null);
        this.group2.setTag(null);
        // Tags every root in the array with this binding, not only the first one.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because the only state to track is whether a pass is
                // due.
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
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every variable id and stores nothing, so any setVariable call appears
        // to succeed.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole binding pass, and hasPendingBindings returns false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
