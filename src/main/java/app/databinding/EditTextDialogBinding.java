/*
 * Holds final references to a dialog's edit field, its TextInputLayout, an action button and the
 * title and subtitle views, plus an error message variable. It has no inflate or bind helper, so a
 * concrete subclass must pass the found views to the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EditTextDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final AppCompatEditText editText;

  /**
   * A binding variable slot for subclasses. Nothing in this class sets or reads it.
   */
  protected String mErrorMessage;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  protected EditTextDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText editText, TextInputLayout textInputLayout, MaterialButton actionButton,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.textInputLayout = textInputLayout;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
