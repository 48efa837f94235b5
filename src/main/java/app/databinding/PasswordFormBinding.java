/*
 * Declares typed fields for the views of a password form: title, subtitle and message labels, the
 * password input and its TextInputLayout, error and hint labels, and submit and cancel buttons
 * inside their layouts. It defines no bindable variables, setters or inflate methods. Instances
 * therefore come only from a subclass that calls the protected constructor with the views it has
 * found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class PasswordFormBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final AppCompatTextView titleLabel;

  @NonNull
  public final AppCompatTextView subtitleLabel;

  @NonNull
  public final AppCompatTextView messageLabel;

  @NonNull
  public final AppCompatEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final AppCompatTextView errorLabel;

  @NonNull
  public final AppCompatTextView hintLabel;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Arguments map to fields by position. Several share a type (five AppCompatTextView, two
   * MaterialButton, two LinearLayout), so a swapped argument would compile yet bind the wrong
   * view.
   */
  protected PasswordFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout formLayout, AppCompatTextView titleLabel, AppCompatTextView subtitleLabel,
      AppCompatTextView messageLabel, AppCompatEditText passwordEditText,
      TextInputLayout passwordInputLayout, MaterialButton submitButton,
      AppCompatTextView errorLabel, AppCompatTextView hintLabel, MaterialButton cancelButton,
      LinearLayout buttonLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formLayout = formLayout;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.messageLabel = messageLabel;
    this.passwordEditText = passwordEditText;
    this.passwordInputLayout = passwordInputLayout;
    this.submitButton = submitButton;
    this.errorLabel = errorLabel;
    this.hintLabel = hintLabel;
    this.cancelButton = cancelButton;
    this.buttonLayout = buttonLayout;
  }
}
