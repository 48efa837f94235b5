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
     * Starts with all bits set. The constructor's call to invalidateAll() replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    /**
     * Only clears the dirty flags, because this binding has no expressions to apply.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so requestRebind() never runs while holding this monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit is set, and false only after executeBindings() has cleared them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: changes to observed fields never mark this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so there is nothing to set.
        return true;
    }

    public ZalteLioBinding(androidx.databinding.DataBindingComponent bindingComponent, View[] root) {
        // Collects 11 views into slots 0 to 10, matching the indices read below. Only root[0]
        // becomes the root view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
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
        // Clears the tag on every bound view before setRootTag(root) and invalidateAll() run. invalidateAll() comes last, so the
        // dirty flag is set only once every field is assigned.
        this.bedtimeFavoriteGroup.setTag(null);
        this.bedtimeFavoriteText.setTag(null);
        this.bedtimeFavoriteView.setTag(null);
        this.guideline.setTag(null);
        this.programBackground.setTag(null);
        this.programTimeInfo.setTag(null);
        this.programEnableBtn.setTag(null);
        this.programName.setTag(null);
        this.obvaLorStepView.setTag(null);
        this.guideline2.setTag(null);
        this.view.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
