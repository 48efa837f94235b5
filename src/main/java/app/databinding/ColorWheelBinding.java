/*
 * Binds the colour-wheel layout to the ColorPickerBinding fields. It maps the root and four views
 * with IDs into a five-slot array, then hands the slots to the superclass. It has no variables and
 * no observed fields, so its dirty-flag cycle only records whether a rebind is pending.
 * invalidateAll marks the binding dirty and requests a rebind, and executeBindings clears the mark
 * without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.lornerel.rest.R;
import com.larswerkman.holocolorpicker.ColorPicker;

public class ColorWheelBinding extends ColorPickerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view ID to its slot in the array that mapBindings returns. Slot 0 is the root, which
   * gives five slots in all.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.colorWheelPicker, 1);
    sViewsWithIds.put(R.id.selected_hex_text, 2);
    sViewsWithIds.put(R.id.white_slider_label, 3);
    sViewsWithIds.put(R.id.white_slider, 4);
  }

  private final LinearLayout rootLayout;

  public ColorWheelBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  /**
   * Slot order differs from parameter order: bindings[4] (white_slider) fills the Slider parameter
   * and bindings[3] (white_slider_label) fills the label.
   */
  private ColorWheelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ColorPicker) bindings[1]
        , (TextView) bindings[2]
        , (Slider) bindings[4]
        , (TextView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
   * Stores nothing, and reports every variable ID as set.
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
