/*
 * Concrete SingleTextBinding for a LinearLayout root whose one id-mapped view, taken from
 * R.id.slogan in slot 1, is passed to the superclass constructor as an AppCompatTextView. It keeps
 * one dirty bit that invalidateAll sets and executeBindings clears, and setVariable accepts any
 * id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class SloganBindingImpl extends SingleTextBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The slogan view goes into slot 1, because slot 0 is kept for the root.
    sViewsWithIds.put(R.id.slogan, 1);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  // helper fields
  private long dirtyFlags = -1L;

  public SloganBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root and the slogan view.
    this(bindingComponent, root,mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private SloganBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first rebind runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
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
      // Returns true for any id, although the layout has no variables to set.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the pending flag is cleared; no view is touched.
      this.dirtyFlags = 0;
    }
  }
}
