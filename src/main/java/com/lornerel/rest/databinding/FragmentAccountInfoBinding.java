/*
 * Binds the account-info fragment layout to typed references for its two edit fields, their
 * TextInputLayout wrappers, a text view and a button, with a LinearLayout as the root. The inflate
 * overloads funnel into bind. bind resolves all six children by id in a fixed order and constructs
 * the binding only after every lookup succeeds. A caller therefore gets either a binding whose
 * fields are all non-null or a NullPointerException naming the first id that was absent.
 */
package com.lornerel.rest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

public final class FragmentAccountInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changePassword;

  @NonNull
  public final AppCompatEditText email;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final AppCompatEditText firstName;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final AppCompatButton updateBtn;

  private FragmentAccountInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changePassword, @NonNull AppCompatEditText email,
      @NonNull TextInputLayout emailInputLayout, @NonNull AppCompatEditText firstName,
      @NonNull TextInputLayout nameInputLayout, @NonNull AppCompatButton updateBtn) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.email = email;
    this.emailInputLayout = emailInputLayout;
    this.firstName = firstName;
    this.nameInputLayout = nameInputLayout;
    this.updateBtn = updateBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's layout_ attributes are not turned into layout params.
    // The caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the layout root instead of the parent, and
    // bind can cast it. The parent still generates layout params, and the optional addView
    // attaches the root afterwards. A null parent combined with attachToParent set to true throws
    // in addView.
    View root = inflater.inflate(R.layout.fragment_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order fixes which id is reported when several views are missing. For example, if
    // both email and update_btn are absent, only email is named, because id is reassigned just
    // before each lookup.
    missingId: {
      id = R.id.change_password;
      TextView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.first_name;
      AppCompatEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.nameInputLayout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.update_btn;
      AppCompatButton updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here, after all six lookups have already succeeded.
      return new FragmentAccountInfoBinding((LinearLayout) rootView, changePassword, email,
          emailInputLayout, firstName, nameInputLayout, updateBtn);
    }
    // getResourceName returns the full package:type/entry form of the last id tried. The exception
    // is thrown only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
