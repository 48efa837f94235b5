/*
 * Concrete NonSwipeablePagerBinding in which the pager itself is the root, taken from slot 0 of a
 * one-slot mapping with no id map. There are no variables or observed fields: invalidateAll sets
 * the single dirty bit and requests a rebind, executeBindings only clears it, and setVariable
 * accepts any id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.widget.NonSwipeableViewPager;

public class PagerBindingImpl extends NonSwipeablePagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // helper fields
  private long dirtyFlags = -1L;

  public PagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private PagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The pager is the root view, so the superclass field holds the root and no separate root
    // field is needed.
    super(bindingComponent, root, 0
        , (NonSwipeableViewPager) bindings[0]);
    // This clears the root's tag through the pager field, because the two are the same view.
    this.pager.setTag(null);
    setRootTag(root);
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
      // Reports success for any id and stores nothing.
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

}
