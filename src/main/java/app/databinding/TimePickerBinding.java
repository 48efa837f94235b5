/*
 * Holds the hours and minutes NumberPickers of a time picker layout, set through a protected
 * constructor that the concrete subclass calls with its mapped views.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TimePickerBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final NumberPicker minutes;

  protected TimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberPicker hours, NumberPicker minutes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hours = hours;
    this.minutes = minutes;
  }
}
