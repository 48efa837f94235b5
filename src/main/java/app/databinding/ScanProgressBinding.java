/*
 * Binds a scan progress screen laid out in a LinearLayout and hands its views to
 * RoutineListBinding2. The views are a toolbar, a progress box with a spinner and message, a
 * timeout box with help, refresh and contact-support buttons, and a recycler view. With no
 * variables to bind, the class only keeps a dirty flag, so the binding framework sees a pending
 * pass after invalidateAll and none after executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lornerel.rest.R;

@SuppressWarnings("unchecked")
public class ScanProgressBinding extends RoutineListBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slot numbers index the array from mapBindings, and the private constructor reads slots 1
        // to 9 by these numbers, so a renumbered entry must be changed in both places.
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.scan_progress_box, 2);
        viewIds.put(R.id.scanning_progress, 3);
        viewIds.put(R.id.scan_progress_message, 4);
        viewIds.put(R.id.scan_timeout_box, 5);
        viewIds.put(R.id.help_btn, 6);
        viewIds.put(R.id.refresh_btn, 7);
        viewIds.put(R.id.contact_support_btn, 8);
        viewIds.put(R.id.recycler_view, 9);
    }

    @NonNull
    private final LinearLayout root;

    /**
     * Starts at -1 and is set to 1 by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1L;

    public ScanProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0 plus the nine mapped views.
        this(
            bindingComponent,
            root,
            ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIds));
    }

    private ScanProgressBinding(
        @Nullable DataBindingComponent bindingComponent,
        @NonNull View view,
        @NonNull Object[] objects
    ) {
        // Arguments follow the parent constructor's parameter order, not slot order; for example,
        // the buttons in slots 8, 6 and 7 come before the recycler view in slot 9.
        super(
            bindingComponent,
            view,
            0,
            (MaterialButton)objects[8], (MaterialButton)objects[6], (RecyclerView)objects[9], (MaterialButton)objects[7], (LinearLayout)objects[2], (AppCompatTextView)objects[4], (LinearLayout)objects[5], (ProgressBar)objects[3], (Toolbar)objects[1]);
        root = (LinearLayout)objects[0];
        root.setTag(null);
        setRootTag(view);
        invalidateAll();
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
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
