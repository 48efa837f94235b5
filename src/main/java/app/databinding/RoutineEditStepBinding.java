/*
 * Holds typed references to the views of the view_routine_edit_step layout: a DoubleMoonView, a
 * drag indicator image, premium, duration and name text views, and an enable switch. inflate adds
 * the layout's views straight into a required parent and then binds that parent, so the parent
 * itself becomes the root returned by getRoot. bind looks the six children up by id in a fixed
 * order and throws NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lornerel.rest.R;
import com.lornerel.rest.feature.remote.restore.widget.DoubleMoonView;

public final class RoutineEditStepBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind performs no cast, so any view may serve as the root.
   */
  private final View rootView;

  public final DoubleMoonView doubleMoonView;

  public final AppCompatImageView dragIndicatorView;

  public final AppCompatTextView premiumText;

  public final AppCompatTextView stepDurationText;

  public final SwitchMaterial stepEnableSwitch;

  public final AppCompatTextView stepNameText;

  private RoutineEditStepBinding(View rootView, DoubleMoonView doubleMoonView,
      AppCompatImageView dragIndicatorView, AppCompatTextView premiumText,
      AppCompatTextView stepDurationText, SwitchMaterial stepEnableSwitch,
      AppCompatTextView stepNameText) {
    this.rootView = rootView;
    this.doubleMoonView = doubleMoonView;
    this.dragIndicatorView = dragIndicatorView;
    this.premiumText = premiumText;
    this.stepDurationText = stepDurationText;
    this.stepEnableSwitch = stepEnableSwitch;
    this.stepNameText = stepNameText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static RoutineEditStepBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so a break reports the missing id.
    missingId: {
      id = R.id.doubleMoonView;
      DoubleMoonView doubleMoonView = ViewBindings.findChildViewById(rootView, id);
      if (doubleMoonView == null) {
        break missingId;
      }

      id = R.id.dragIndicatorImageView;
      AppCompatImageView dragIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicatorView == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      AppCompatTextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.stepDurationTextView;
      AppCompatTextView stepDurationText = ViewBindings.findChildViewById(rootView, id);
      if (stepDurationText == null) {
        break missingId;
      }

      id = R.id.stepEnableBtn;
      SwitchMaterial stepEnableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stepEnableSwitch == null) {
        break missingId;
      }

      id = R.id.stepNameTextView;
      AppCompatTextView stepNameText = ViewBindings.findChildViewById(rootView, id);
      if (stepNameText == null) {
        break missingId;
      }

      return new RoutineEditStepBinding(rootView, doubleMoonView, dragIndicatorView, premiumText,
          stepDurationText, stepEnableSwitch, stepNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RoutineEditStepBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A parent is required because the inflated views are attached to it; null is rejected with a
    // NullPointerException whose message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent by default, which is why bind then
    // searches the parent for the children.
    inflater.inflate(R.layout.view_routine_edit_step, parent);
    // getRoot will return this parent, not a separate inflated view.
    return bind(parent);
  }
}
