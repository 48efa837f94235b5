/*
 * Turns a view hierarchy of three RadioGroups and twelve AppCompatRadioButtons into the fields of
 * RegistrationFormBinding. The public constructor has mapBindings fill a fifteen-slot array, with
 * viewsWithIds placing the twelve buttons at slots 3 to 14; the private constructor then casts
 * each slot and passes them to the superclass. There are no variables or observed fields, so
 * executeBindings only clears dirtyFlags, and the rebind cycle started by invalidateAll changes no
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lornerel.rest.R;

public class SoundSelectionBinding extends RegistrationFormBinding {
  /**
   * Null means there are no included layouts for mapBindings to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each button's view id to its slot in the bindings array. Slots 0 to 2 are absent here,
   * and the constructor casts those slots to RadioGroup.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.none_btn, 3);
    viewsWithIds.put(R.id.crickets_btn, 4);
    viewsWithIds.put(R.id.rain_btn, 5);
    viewsWithIds.put(R.id.noise_btn, 6);
    viewsWithIds.put(R.id.bird_btn, 7);
    viewsWithIds.put(R.id.wind_btn, 8);
    viewsWithIds.put(R.id.ocean_btn, 9);
    viewsWithIds.put(R.id.stream_btn, 10);
    viewsWithIds.put(R.id.dryer_btn, 11);
    viewsWithIds.put(R.id.twinkle_btn, 12);
    viewsWithIds.put(R.id.brahms_btn, 13);
    viewsWithIds.put(R.id.rockabye_btn, 14);
  }

  private SoundSelectionBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    super(bindingComponent, root[0], 0
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[11]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[9]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[14]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[10]
        , (android.widget.RadioGroup) bindings[0]
        , (android.widget.RadioGroup) bindings[1]
        , (android.widget.RadioGroup) bindings[2]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
        , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
        );
    // Clears the tags on the three group views now held by the superclass. setRootTag then ties
    // the root views to this binding.
    this.firstRadioGroup.setTag(null);
    this.secondRadioGroup.setTag(null);
    this.thirdRadioGroup.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Starts at -1, which is non-zero, so the binding reports pending work from field initialisation
   * onward. invalidateAll sets it to 1, and only executeBindings sets it to 0.
   */
  private long dirtyFlags = -1;
  @Override
  protected boolean onFieldChange(int index, Object bindable, int id) {
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
      return true;
  }

  @Override
  protected void executeBindings() {
    // Writes to dirtyFlags happen under the instance lock, the same lock hasPendingBindings and
    // invalidateAll use to read and set it.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
  /**
   * @return true if the binding is pending to be executed
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) { if(dirtyFlags != 0) { return true; } }
    return false;
  }

  @Override
  public void invalidateAll() {
    // Marks the binding dirty before requestRebind, so a check of hasPendingBindings made before
    // the rebind runs returns true.
    synchronized(this) { dirtyFlags = 1; }
    requestRebind();
  }

  /**
   * 15 is the size of the bindings array, indices 0 to 14, which matches the highest slot 14 in
   * viewsWithIds.
   */
  public SoundSelectionBinding(DataBindingComponent _bindingComponent, View[] _roots) { this(_bindingComponent, _roots, mapBindings(_bindingComponent, _roots, 15, includes, viewsWithIds)); 	}
}
