/*
 * Binds a home screen layout with no variables and no observed fields, so its work is view lookup
 * and the dirty bit. mapBindings fills fourteen slots. The root scroll view and inner constraint
 * layout come from binding tags and are kept privately, and the rest come from sViewsWithIds and
 * go to the superclass. executeBindings has nothing to push into views and only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class HomeScreenBinding extends FragmentRiotHomeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 2 is an included banner view, which the constructor wraps with BannerBinding.bind
        // when it is present.
        sViewsWithIds.put(R.id.battery_banner_include, 2);
        sViewsWithIds.put(R.id.migration_card, 3);
        sViewsWithIds.put(R.id.favoritesTitle, 4);
        sViewsWithIds.put(R.id.editFavorites, 5);
        sViewsWithIds.put(R.id.myFavoritesList, 6);
        sViewsWithIds.put(R.id.favoritesBarrier, 7);
        sViewsWithIds.put(R.id.beaconsTitle, 8);
        sViewsWithIds.put(R.id.editSchedule, 9);
        sViewsWithIds.put(R.id.myScheduleList, 10);
        sViewsWithIds.put(R.id.beaconsBarrier, 11);
        sViewsWithIds.put(R.id.contentRecyclerView, 12);
        sViewsWithIds.put(R.id.beaconsGroup, 13);
    }

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private final androidx.core.widget.NestedScrollView mScrollView;

    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    private HomeScreenBinding(DataBindingComponent aComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. bindings[2] is null when the banner view
        // is absent from the inflated layout, and the banner binding passed up is then null too.
        super(
                aComponent, root, 0,
                bindings[2] != null ? BannerBinding.bind((android.view.View) bindings[2]) : null,
                (androidx.constraintlayout.widget.Barrier) bindings[11],
                (androidx.constraintlayout.widget.Group) bindings[13],
                (androidx.appcompat.widget.AppCompatTextView) bindings[8],
                (androidx.recyclerview.widget.RecyclerView) bindings[12],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[5],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[9],
                (androidx.constraintlayout.widget.Barrier) bindings[7],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (androidx.compose.ui.platform.ComposeView) bindings[3],
                (androidx.compose.ui.platform.ComposeView) bindings[6],
                (androidx.compose.ui.platform.ComposeView) bindings[10]
        );
        // Slots 0 and 1 are tagged views with no public field. Their tags are cleared once they
        // are found.
        mScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        mScrollView.setTag(null);
        mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public HomeScreenBinding(DataBindingComponent aComponent, View root) {
        // 14 is the length of the bindings array, slots 0 to 13.
        this(aComponent, root, ViewDataBinding.mapBindings(aComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to views, so clearing the bit is the whole rebind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
