/*
 * Holds typed references to the views of a form: two AppCompatEditText inputs each wrapped by a
 * TextInputLayout, a RadioGroup with two RadioButton options, and a MaterialButton. It declares no
 * layout variables, so it carries view references only.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AuthFormBinding extends ViewDataBinding {

  public final AppCompatEditText emailInput;

  public final RadioButton optionOneButton;

  public final RadioGroup optionGroup;

  public final RadioButton optionTwoButton;

  public final AppCompatEditText passwordInput;

  public final TextInputLayout emailLayout;

  public final TextInputLayout passwordLayout;

  public final MaterialButton submitButton;

  protected AuthFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText emailInput, RadioButton optionOneButton, RadioGroup optionGroup,
      RadioButton optionTwoButton, AppCompatEditText passwordInput, TextInputLayout emailLayout,
      TextInputLayout passwordLayout, MaterialButton submitButton) {
    // Passes the binding component, root view and local field count to ViewDataBinding first, then
    // stores each view once. The fields are final, so every reference stays fixed for the life of
    // the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.emailInput = emailInput;
    this.optionOneButton = optionOneButton;
    this.optionGroup = optionGroup;
    this.optionTwoButton = optionTwoButton;
    this.passwordInput = passwordInput;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
    this.submitButton = submitButton;
  }
}
