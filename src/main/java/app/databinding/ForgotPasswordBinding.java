/*
 * Binds the six required child views of the forgot-password screen under a ConstraintLayout root:
 * an app bar, a toolbar, a body label, an email field, its TextInputLayout and a reset button.
 * Both inflate overloads build the view from activity_forgot_password and hand its root to bind.
 * bind resolves each id in turn and throws on the first one that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lornerel.rest.R;

public final class ForgotPasswordBinding implements androidx.viewbinding.ViewBinding {

  private final ConstraintLayout rootView;

  public final AppBarLayout appBarLayout;

  public final AppCompatTextView bodyLabel;

  public final AppCompatEditText emailEditText;

  public final TextInputLayout emailInputLayout;

  public final AppCompatButton resetButton;

  public final Toolbar toolbar;

  private ForgotPasswordBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      AppCompatTextView bodyLabel, AppCompatEditText emailEditText,
      TextInputLayout emailInputLayout, AppCompatButton resetButton, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bodyLabel = bodyLabel;
    this.emailEditText = emailEditText;
    this.emailInputLayout = emailInputLayout;
    this.resetButton = resetButton;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container; use the
   * three-argument form when the view will be added to a known ViewGroup.
   */
  public static ForgotPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly. Passing parent still lets the inflater build layout
    // params from it, and attaching is done below, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // Passing true with a null parent fails here with a NullPointerException, so a parent is
    // required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ForgotPasswordBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so that, on a break, it names the missing view for the
    // exception below.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bodyLabel;
      AppCompatTextView bodyLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (bodyLabel == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      AppCompatEditText emailEditText = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.resetButton;
      AppCompatButton resetButton = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
      if (toolbar == null) {
        break missingId;
      }

      return new ForgotPasswordBinding((ConstraintLayout) rootView, appBarLayout, bodyLabel,
          emailEditText, emailInputLayout, resetButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
