/*
 * Data-binding implementation for a list row, built on SwitchRowBinding. Five view IDs fill slots
 * 1 to 5 of a 6-element array, with the root in slot 0, and the private constructor casts those
 * slots into the superclass's fields. There are no variables or observed fields, so the dirty-flag
 * methods only track whether a rebind was requested. invalidateAll sets the flag and
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class IndicatorItemBinding extends SwitchRowBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the indices cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout root;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.indicators_box, 1);
        sViewsWithIds.put(R.id.light_color_indicator, 2);
        sViewsWithIds.put(R.id.track_indicator, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.enabled_btn, 5);
    }

    public IndicatorItemBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View root) {
        // The 6 is the array size: five ID slots plus the root.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 6, IndicatorItemBinding.sIncludes, IndicatorItemBinding.sViewsWithIds));
    }

    private IndicatorItemBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // The order follows SwitchRowBinding's constructor. Slot 5 (enabled_btn) goes first, then
        // slots 1, 2, 4 and 3, so a slot number cannot be read from an argument's position.
        super(dataBindingComponent, view, 0, (Switch) array[5], (FrameLayout) array[1], (ImageView) array[2], (AppCompatTextView) array[4], (ImageView) array[3]);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root itself, which must be a LinearLayout.
        this.root = (LinearLayout) array[0];
        this.root.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable ID is accepted and discarded.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only resets the flag.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // requestRebind runs outside the lock, after the flag is already visible as pending.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
