package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import co.vallenor.widgets.shapes.ObvaLorStepView;
import co.vallenor.widgets.util.SwitchBlockUserUpdates;

/**
 * Concrete binding with no bound variables. No field observation triggers a rebind, so only the
 * initial dirty flag ever matters.
 */
public class ZalteLioBinding extends ProgramRoutineBinding  {

    /**
     * Both are null, meaning no included layouts and no extra id-to-slot mapping.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with all bits set. The constructor's call to z() replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    /**
     * Only clears the dirty flags, because this binding has no expressions to apply.
     */
    @Override
    protected void m() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void z() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so I() never runs while holding this monitor.
        I();
    }

    @Override
    public boolean x() {
        // Returns true while any dirty bit is set, and false only after m() has cleared them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean E(int localFieldId, Object object, int fieldId) {
        // Always false: changes to observed fields never mark this binding dirty.
        return false;
    }

    public ZalteLioBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] root) {
        // Collects 11 views into slots 0 to 10, matching the indices read below. Only root[0]
        // becomes the root view.
        this(bindingComponent, root, ViewDataBinding.D(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ZalteLioBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Slot indices do not follow parameter order. Each index must match the slot the layout
        // assigns, for example both Guidelines sit at 0 and 1.
        super(bindingComponent, root[0]
            , 0
            , (Group) bindings[10]
            , (AppCompatTextView) bindings[9]
            , (ObvaLorStepView) bindings[8]
            , (Guideline) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[5]
            , (SwitchBlockUserUpdates) bindings[6]
            , (AppCompatTextView) bindings[4]
            , (ObvaLorStepView) bindings[3]
            , (Guideline) bindings[0]
            , (View) bindings[7]
            );
        // Clears the tag on every bound view before O(root) and z() run. z() comes last, so the
        // dirty flag is set only once every field is assigned.
        this.group.setTag(null);
        this.textView.setTag(null);
        this.stepView.setTag(null);
        this.guideline.setTag(null);
        this.imageView.setTag(null);
        this.textView2.setTag(null);
        this.switchView.setTag(null);
        this.textView3.setTag(null);
        this.stepView2.setTag(null);
        this.guideline2.setTag(null);
        this.view.setTag(null);
        O(root);
        z();
    }

}
