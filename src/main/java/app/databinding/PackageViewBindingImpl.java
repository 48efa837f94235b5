/*
 * Concrete PackageDataBinding that binds an HBPackageView root to a PackageSelectionState. Changes
 * arrive in two ways: setViewModel sets bit 0x8 and requests a rebind, and onFieldChange sets one
 * bit per observed LiveData (0x1 position, 0x2 selectedItem, 0x4 selected). executeBindings takes
 * and clears the bits under the lock and re-reads and re-registers only the LiveData that a set
 * bit calls for. It then passes the selected flag to setSelected and the position and product to
 * PackageViewBinder.bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import billing.subscription.Product;
import com.lornerel.rest.feature.payWall.widget.HBPackageView;
import app.packageview.PackageViewBinder;
import paywall3.PackageChoiceAdapter.PackageSelectionState;

public class PackageViewBindingImpl extends PackageDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final HBPackageView packageView;

  // helper fields
  private long dirtyFlags = -1L;

  public PackageViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private PackageViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields, one per observed LiveData: 0 is position, 1 is selectedItem and 2 is
    // selected.
    super(bindingComponent, root, 3);
    this.packageView = (HBPackageView) bindings[0];
    this.packageView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is the everything-dirty bit. Both masks in executeBindings include it, so a full
      // invalidation re-reads all three LiveData.
      dirtyFlags = 0x10L;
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
  public void setViewModel(@Nullable PackageSelectionState ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // Bit 0x8 is in both masks too, so a new view model makes the next execution fetch and
      // re-register all three LiveData.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids match the slots passed to updateLiveDataRegistration; any id outside 0 to 2
    // reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIndexData((LiveData<Integer>) object, fieldId);
      case 1 :
        return onChangeStatusData((LiveData<Product>) object, fieldId);
      case 2 :
        return onChangeSelectedData((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIndexData(LiveData<Integer> IndexData, int fieldId) {
    // Only field id 0 counts as a change here; any other id returns false without marking anything
    // dirty. The two handlers below follow the same rule.
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    return true;
  }
  private boolean onChangeStatusData(LiveData<Product> StatusData, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    return true;
  }
  private boolean onChangeSelectedData(LiveData<Boolean> SelectedData, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    return true;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      boolean variableSet = true;
      // Returns false for any id other than viewModel, so callers can tell that the value was not
      // taken.
      if (com.lornerel.rest.BR.viewModel == variableId) {
          setViewModel((PackageSelectionState) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing the flags under the lock means a change that arrives later in this
    // method sets fresh bits for the next rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Product selectedDataStatus = null;
    LiveData<Product> selectedItem = null;
    PackageSelectionState viewModel = this.viewModel;
    int viewModelIndex = 0;
    boolean viewModelSelectedDataSelected = false;
    LiveData<Integer> position = null;
    LiveData<Boolean> selectedData = null;

    // 0x1f covers every bit. 0x1b is 0x10, 0x8, 0x2 and 0x1 (full, view model, selectedItem,
    // position), and 0x1c is 0x10, 0x8 and 0x4 (full, view model, selected). For example, a change
    // to selected alone sets 0x4: it matches 0x1c but not 0x1b, so only setSelected runs.
    if ((dirtyFlags & 0x1fL) != 0) {

      if ((dirtyFlags & 0x1bL) != 0) {

            if (viewModel != null) {
              // read viewModel.position
              position = viewModel.getPosition();
              // read viewModel.selectedItem
              selectedItem = viewModel.getSelectedItem();
            }
            // Registering on every pass keeps slots 0 and 1 observing whichever LiveData the
            // current view model returns.
            updateLiveDataRegistration(0, position);
            updateLiveDataRegistration(1, selectedItem);


            // A null LiveData leaves the index at 0, and safeUnbox turns a null value into 0 as
            // well.
            if (position != null) {
              // read viewModel.position.getValue()
              viewModelIndex = safeUnbox(position.getValue());
            }
            if (selectedItem != null) {
              // read viewModel.selectedItem.getValue()
              selectedDataStatus = selectedItem.getValue();
            }
      }

      if ((dirtyFlags & 0x1cL) != 0) {

            if (viewModel != null) {
              // read viewModel.selected
              selectedData = viewModel.getSelected();
            }
            updateLiveDataRegistration(2, selectedData);


            // A missing LiveData or a null value leaves selected at false.
            if (selectedData != null) {
              // read viewModel.selected.getValue()
              viewModelSelectedDataSelected = safeUnbox(selectedData.getValue());
            }
      }
    }
    // Uses the same mask as the read above, so setSelected runs exactly when the value was
    // recomputed.
    if ((dirtyFlags & 0x1cL) != 0) {

      this.packageView.setSelected(viewModelSelectedDataSelected);
    }
    if ((dirtyFlags & 0x1bL) != 0) {

      // With no view model or no values, this still runs, with index 0 and a null product.
      PackageViewBinder.bind(this.packageView, viewModelIndex, selectedDataStatus);
    }
  }

}
