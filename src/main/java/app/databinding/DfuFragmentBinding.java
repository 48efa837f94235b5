/*
 * Binding for a LinearLayout-rooted layout with no variables or expressions: the constructor
 * resolves the root and ten id-bearing views into an array, hands the views to DfuBaseBinding and
 * schedules one rebind pass. Because nothing is bound, executeBindings only clears the dirty flag,
 * so hasPendingBindings is true from construction until that pass runs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DfuFragmentBinding extends DfuBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so
        // 11 slots cover the root plus these ten ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_title, 1);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_subtitle1, 2);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_subtitle2, 3);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_progressBar, 4);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_percentage, 5);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_uploading, 6);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_btn_start, 7);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_btn_skip, 8);
        sViewsWithIds.put(com.lornerel.rest.R.id.dfu_try_later, 9);
        sViewsWithIds.put(com.lornerel.rest.R.id.app_session, 10);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public DfuFragmentBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DfuFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the observed-field count, since nothing here registers LiveData or observables. The
        // slots are reordered to fit the base constructor; for example slot 10 (app_session)
        // becomes appSession and slot 1 (dfu_title) becomes titleText.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root layout during inflation; setRootTag then stores this
        // binding on root so it can be looked up from the view.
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
     * Starts as all ones, but instance initializers run before the constructor body, so the
     * constructor's invalidateAll replaces it with 0x1 before any rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
