/*
 * Gives typed access to the views of a layout whose root is a LinearLayout: two text fields with
 * their input layouts, a text view and an update button. bind looks up each child by id, casts it
 * and hands them all to the private constructor. The first missing id ends the search and is
 * reported by name in a NullPointerException. Unlike the paywall binding, this class has no
 * inflate method, so a caller must inflate the layout itself and pass in the root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChangePasswordBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Found by the id change_password. Field names here do not always match their ids; see
   * first_name and update_btn below.
   */
  public final TextView changePassword;

  public final AppCompatEditText email;

  public final TextInputLayout emailInputLayout;

  public final AppCompatEditText firstName;

  public final TextInputLayout nameInputLayout;

  public final AppCompatButton updateButton;

  private ChangePasswordBinding(LinearLayout rootView, TextView changePassword,
      AppCompatEditText email, TextInputLayout emailInputLayout,
      AppCompatEditText firstName, TextInputLayout nameInputLayout,
      AppCompatButton updateButton) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.email = email;
    this.emailInputLayout = emailInputLayout;
    this.firstName = firstName;
    this.nameInputLayout = nameInputLayout;
    this.updateButton = updateButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChangePasswordBinding bind(View rootView) {
    // Set before each lookup, so after a break it holds the first id that was not found; lookups
    // run in field order.
    int id;
    missingId: {
      id = R.id.change_password;
      TextView changePassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatEditText email = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.first_name;
      AppCompatEditText firstName = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.nameInputLayout;
      TextInputLayout nameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      // The button's id is update_btn, although the field is named updateButton.
      id = R.id.update_btn;
      AppCompatButton updateButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new ChangePasswordBinding((LinearLayout) rootView, changePassword, email,
          emailInputLayout, firstName, nameInputLayout, updateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
