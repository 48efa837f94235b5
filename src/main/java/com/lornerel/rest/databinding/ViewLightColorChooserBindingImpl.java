/*
 * Binds a light-color chooser layout whose root is given as an array of views, handing three radio
 * groups and twelve radio buttons to the parent binding by position. A static table maps each
 * button id to a slot in the array that mapBindings fills. Slots 0 to 2 hold the groups, which are
 * found through binding tags rather than ids. No variables or expressions are bound, so the
 * dirty-flag methods only mark and clear a single pending rebind.
 */
package com.lornerel.rest.databinding;

import android.view.View;

import com.lornerel.rest.R;

public class ViewLightColorChooserBindingImpl extends ViewLightColorChooserBinding {

  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots 3 to 14 of the 15-slot array from mapBindings. For example
   * R.id.blue_btn goes to slot 9, which the private constructor passes as its first button
   * argument.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.no_color_btn, 3);
    sViewsWithIds.put(R.id.white_btn, 4);
    sViewsWithIds.put(R.id.red_btn, 5);
    sViewsWithIds.put(R.id.orange_btn, 6);
    sViewsWithIds.put(R.id.yellow_btn, 7);
    sViewsWithIds.put(R.id.green_btn, 8);
    sViewsWithIds.put(R.id.blue_btn, 9);
    sViewsWithIds.put(R.id.dk_blue_btn, 10);
    sViewsWithIds.put(R.id.purple_btn, 11);
    sViewsWithIds.put(R.id.pink_btn, 12);
    sViewsWithIds.put(R.id.rainbow_btn, 13);
    sViewsWithIds.put(R.id.custom_btn, 14);
  }

  public ViewLightColorChooserBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View[] root) {
    // 15 is the slot count: three tagged groups plus the twelve ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ViewLightColorChooserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    super(bindingComponent, root[0], 0
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
        , (android.widget.RadioGroup) bindings[0]
        , (android.widget.RadioGroup) bindings[1]
        , (android.widget.RadioGroup) bindings[2]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[11]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
        );
        // Clears the tags that mapBindings used to find the three groups, before the root tag is
        // set.
        this.colorGroup1.setTag(null);
        this.colorGroup2.setTag(null);
        this.colorGroup3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones start value with the single bit this binding uses, then schedules
        // executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
    // Stores nothing and reports success for any variable id.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to super is 0, so there are no observed fields and this never
    // asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no expressions to evaluate, running the bindings only clears the flag that
    // hasPendingBindings reads.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
