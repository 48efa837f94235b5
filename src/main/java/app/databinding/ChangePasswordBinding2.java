/*
 * Holds typed references to the views of the activity_change_password layout: a LinearLayout root,
 * a change-password button, current and new password fields with their input layouts, and a
 * toolbar. inflate inflates the layout unattached, adds it to the parent only when asked, then
 * hands the root to bind. bind looks up the six required children by id in a fixed order and
 * builds the binding only when every one is found. Otherwise it throws NullPointerException naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

public final class ChangePasswordBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatButton changePasswordButton;

  public final TextInputLayout currentPasswordLayout;

  public final AppCompatEditText currentPasswordInput;

  public final TextInputLayout newPasswordLayout;

  public final AppCompatEditText newPasswordInput;

  public final Toolbar toolbar;

  private ChangePasswordBinding2(LinearLayout rootView,
      AppCompatButton changePasswordButton,
      TextInputLayout currentPasswordLayout,
      AppCompatEditText currentPasswordInput,
      TextInputLayout newPasswordLayout, AppCompatEditText newPasswordInput,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.changePasswordButton = changePasswordButton;
    this.currentPasswordLayout = currentPasswordLayout;
    this.currentPasswordInput = currentPasswordInput;
    this.newPasswordLayout = newPasswordLayout;
    this.newPasswordInput = newPasswordInput;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChangePasswordBinding2 inflate(LayoutInflater inflater) {
    // No parent and no attachment, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  public static ChangePasswordBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root, not the parent; when
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChangePasswordBinding2 bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so breaking out leaves it holding the id that was not found.
    missingId: {
      id = R.id.change_pwd;
      AppCompatButton changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.currentPasswordInputLayout;
      TextInputLayout currentPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordLayout == null) {
        break missingId;
      }

      id = R.id.current_pwd;
      AppCompatEditText currentPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordInput == null) {
        break missingId;
      }

      id = R.id.newPasswordInputLayout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.new_pwd;
      AppCompatEditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ChangePasswordBinding2((LinearLayout) rootView, changePasswordButton,
          currentPasswordLayout, currentPasswordInput, newPasswordLayout, newPasswordInput,
          toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
