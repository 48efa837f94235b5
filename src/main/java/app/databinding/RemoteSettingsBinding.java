/*
 * Maps a remote-settings layout, rooted in a RelativeLayout, onto the view fields of MainBinding.
 * Eight views found by ID are cast and passed to the superclass constructor. It binds no variables
 * and observes nothing. Its only state is one dirty flag, which invalidateAll sets and
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

public class RemoteSettingsBinding extends MainBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot numbers index the array from mapBindings. Slot 0 is the root, which gives nine slots in
   * all.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.app_bar_layout, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.stars, 3);
    sViewsWithIds.put(R.id.moonlight, 4);
    sViewsWithIds.put(R.id.track_indicator, 5);
    sViewsWithIds.put(R.id.volumeSeekBar, 6);
    sViewsWithIds.put(R.id.brightnessSeekBar, 7);
    sViewsWithIds.put(R.id.bottomNavigationView, 8);
  }

  private final RelativeLayout mboundView0;

  public RemoteSettingsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private RemoteSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow MainBinding's parameter order, not slot order. For example, bindings[8]
    // (bottomNavigationView) comes second and bindings[7] (brightnessSeekBar) third.
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (BottomNavigationView) bindings[8]
        , (HBSeekBar) bindings[7]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (Toolbar) bindings[2]
        , (ImageView) bindings[5]
        , (HBSeekBar) bindings[6]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's tag before setRootTag links the root to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  private long mDirtyFlags = -1L;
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
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Holds no variables and returns true for any ID.
   */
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

  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    return false;
  }
}
