/*
 * Data-binding implementation for a session progress block, built on TextRowBinding. Three view
 * IDs fill slots 1 to 3 of a 4-element array from mapBindings, with the root FrameLayout in slot
 * 0. The private constructor casts those slots into the superclass's text and box fields. No
 * variables are bound, so the dirty flag only records whether a rebind is pending between
 * invalidateAll and executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class SessionProgressBinding extends TextRowBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers must match the indices cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final FrameLayout root;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_box, 1);
        sViewsWithIds.put(R.id.progress_txt, 2);
        sViewsWithIds.put(R.id.app_session, 3);
    }

    public SessionProgressBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View root) {
        // The 4 is the array size: three ID slots plus the root.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 4, SessionProgressBinding.sIncludes, SessionProgressBinding.sViewsWithIds));
    }

    private SessionProgressBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // The order follows TextRowBinding's constructor: slot 3 (app_session) first, then slot 1
        // (progress_box) and slot 2 (progress_txt).
        super(dataBindingComponent, view, 0, (AppCompatTextView) array[3], (LinearLayout) array[1], (AppCompatTextView) array[2]);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, which must be a FrameLayout.
        this.root = (FrameLayout) array[0];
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
        // Accepts any variable and discards it.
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
            // Reports pending work only after invalidateAll and before the next pass.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
