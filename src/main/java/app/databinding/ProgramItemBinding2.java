/*
 * Concrete SwitchItemBinding for a list-item layout whose root is a FrameLayout. It hands the
 * enable switch, two image indicators, three text views and a LinearLayout box to the superclass
 * constructor. The static table assigns each child id a slot that mapBindings fills, and the root
 * lands in slot 0. No variables are bound: executeBindings only clears the dirty flag set by
 * invalidateAll, so a rebind changes no views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class ProgramItemBinding2 extends SwitchItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Slots 1 to 7; slot 0 is the FrameLayout root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.program_box, 1);
        sViewsWithIds.put(R.id.light_color_indicator, 2);
        sViewsWithIds.put(R.id.track_indicator, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.time_interval, 5);
        sViewsWithIds.put(R.id.repeat, 6);
        sViewsWithIds.put(R.id.enabled_btn, 7);
    }

    /**
     * -1 makes hasPendingBindings true before the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ProgramItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root plus the seven ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ProgramItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from bindings[0] is passed as the fifth argument, so no separate root field is
        // kept here.
        super(bindingComponent, root, 0
            , (Switch) bindings[7]
            , (ImageView) bindings[2]
            , (AppCompatTextView) bindings[4]
            , (LinearLayout) bindings[1]
            , (FrameLayout) bindings[0]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (ImageView) bindings[3]
            );
        // Clears the tag on the superclass's trackBox view before setRootTag tags the root.
        this.trackBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variableId without storing anything.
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
        return false;
    }

}
