/*
 * Builds the RemoteActivityBinding view references from a flat array that
 * ViewDataBinding.mapBindings fills by walking the root hierarchy. The public constructor maps 15
 * slots. The private constructor casts each slot into the parent constructor, clears the consumed
 * tags and schedules a rebind. executeBindings only resets the dirty flags, because there are no
 * expressions, so hasPendingBindings turns false once the first pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class RemoteActivityBindingImpl extends RemoteActivityBinding  {

    /**
     * No included layouts are registered, so the prompt view at slot 2 is mapped by id and bound
     * separately.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 2 to 14 come from here, while
        // slots 0 and 1 are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rating_view, 2);
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.moonlight_box, 5);
        sViewsWithIds.put(R.id.stars, 6);
        sViewsWithIds.put(R.id.moonlight, 7);
        sViewsWithIds.put(R.id.track_indicator, 8);
        sViewsWithIds.put(R.id.event_indicator, 9);
        sViewsWithIds.put(R.id.app_session, 10);
        sViewsWithIds.put(R.id.volumeSeekBar, 11);
        sViewsWithIds.put(R.id.brightnessSeekBar, 12);
        sViewsWithIds.put(R.id.power_btn, 13);
        sViewsWithIds.put(R.id.bottom_nav, 14);
    }
    // views
    private final LinearLayout layoutRoot;

    /**
     * Starts at -1, with all bits set, so the binding reports pending work even before
     * invalidateAll runs. invalidateAll narrows it to 0x1, and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1;

    public RemoteActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the array size: slots 0 to 14, one per mapped view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RemoteActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor, not slot order, and slot 1 becomes
        // rootLayout. Slot 2 is wrapped with PromptLayoutBinding.bind when present and passed as
        // null otherwise.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[14]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageButton) bindings[13]
            , bindings[2] != null ? PromptLayoutBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (com.lornerel.rest.feature.remote.widget.HBSeekBar) bindings[11]
            );
        this.layoutRoot = (LinearLayout) bindings[0];
        // Clears the binding tags on the two tag-located views once they are mapped. setRootTag
        // then ties this binding to root, so later lookups on that view find it.
        this.layoutRoot.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a pass, even though the pass has nothing to bind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that guards every write to mDirtyFlags in this class.
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change ever
        // asks for a rebind.
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variable fields, so any id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the dirty flags; with no expressions, nothing is written to the views.
            mDirtyFlags = 0;
        }
    }
}
