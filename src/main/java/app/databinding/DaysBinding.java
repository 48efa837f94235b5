/*
 * Binds a layout whose root FrameLayout holds a ViewStub, which is wrapped in a ViewStubProxy and
 * passed to the superclass. The stub's own binding exists only once the stub has been inflated.
 * Until then executeBindings just clears the dirty flag. After that it also runs the inner
 * binding's pending work at once, so both refresh in the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.lornerel.rest.R;

public class DaysBinding extends StubBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.days, 1);
  }

  private final FrameLayout boundView0;

  public DaysBinding(DataBindingComponent bindingComponent, View root) {
    // Two slots: 0 for the root FrameLayout and 1 for the stub, mapped from the days ID.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private DaysBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , new ViewStubProxy((ViewStub) bindings[1])
        );
    // Links the proxy back to this binding, so the stub's layout is tied to it once inflated.
    this.viewStub.setContainingBinding(this);
    this.boundView0 = (FrameLayout) bindings[0];
    this.boundView0.setTag(null);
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
      return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // getBinding is null until the stub is inflated, so before that only the flag is cleared.
    if (viewStub.getBinding() != null) {
      ViewDataBinding.executeBindingsOn(viewStub.getBinding());
    }
  }

  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    return false;
  }
}
