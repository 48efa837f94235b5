/*
 * Data-binding implementation for the edit-schedule screen, built on MainContentBinding. A static
 * table assigns 19 view IDs to slots 1 to 19 of a 20-element array. mapBindings fills that array
 * from the view tree, with slot 0 holding the root, and the private constructor casts each slot
 * into its superclass argument. No variables or observable fields are bound, so the dirty-flag
 * cycle only records whether a rebind is pending. invalidateAll sets the flag and requests a
 * rebind, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public class EditScheduleBinding extends MainContentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each resource ID to its slot in the mapBindings array. Every slot number must match the
     * index cast for that view in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout root;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.stars, 3);
        sViewsWithIds.put(R.id.moonlight, 4);
        sViewsWithIds.put(R.id.track_indicator, 5);
        sViewsWithIds.put(R.id.volumeSeekBar, 6);
        sViewsWithIds.put(R.id.brightnessSeekBar, 7);
        sViewsWithIds.put(R.id.nameInputLayout, 8);
        sViewsWithIds.put(R.id.name, 9);
        sViewsWithIds.put(R.id.turns_on_box, 10);
        sViewsWithIds.put(R.id.turns_on_time, 11);
        sViewsWithIds.put(R.id.turns_off_box, 12);
        sViewsWithIds.put(R.id.turns_off_time, 13);
        sViewsWithIds.put(R.id.repeat_box, 14);
        sViewsWithIds.put(R.id.repeat, 15);
        sViewsWithIds.put(R.id.toddler_lock_box, 16);
        sViewsWithIds.put(R.id.toddler_lock_help, 17);
        sViewsWithIds.put(R.id.toddler_lock_switch, 18);
        sViewsWithIds.put(R.id.bottomNavigationView, 19);
    }

    public EditScheduleBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View root) {
        // The 20 is the array size: 19 ID slots plus slot 0 for the root.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 20, EditScheduleBinding.sIncludes, EditScheduleBinding.sViewsWithIds));
    }

    private EditScheduleBinding(@NonNull final DataBindingComponent dataBindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // Arguments follow MainContentBinding's parameter order, not slot order. For example, slot
        // 19 (bottomNavigationView) is the second view passed, and slot 6 (volumeSeekBar) is the
        // last. Changing a slot in sViewsWithIds without changing its index here casts the wrong
        // view or fails the cast.
        super(dataBindingComponent, view, 0, (AppBarLayout) array[1], (BottomNavigationView) array[19], (HBSeekBar) array[7], (ImageView) array[4], (AppCompatEditText) array[9], (TextInputLayout) array[8], (AppCompatTextView) array[15], (LinearLayout) array[14], (ImageView) array[3], (LinearLayout) array[16], (AppCompatTextView) array[17], (Switch) array[18], (Toolbar) array[2], (ImageView) array[5], (LinearLayout) array[12], (AppCompatTextView) array[13], (LinearLayout) array[10], (AppCompatTextView) array[11], (HBSeekBar) array[6]);
        // All bits start set until invalidateAll narrows the flags to 1 a few lines below.
        this.mDirtyFlags = -1L;
        this.root = (RelativeLayout) array[0];
        // Clears the tag on the root view so the tag slot is free, and setRootTag then records
        // this binding against the view.
        this.root.setTag((Object) null);
        this.setRootTag(view);
        // Marks the binding dirty and schedules its first executeBindings.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are registered, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable ID as handled but stores nothing, so setting a variable never
        // changes the views.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole binding pass; no view is updated.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between an invalidateAll and the next executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set inside the lock so a concurrent executeBindings cannot clear it
            // between the write and requestRebind.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
