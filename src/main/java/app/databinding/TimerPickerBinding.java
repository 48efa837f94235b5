/*
 * Binds a timer picker made of an hours NumberPicker, a minutes NumberPicker and a range TextView
 * under a ConstraintLayout root. bind looks each one up in that order and throws naming the first
 * absent id. There is no inflate method, so the caller has to inflate the layout first.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornerel.rest.R;

public final class TimerPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The binding only exposes the pickers; their minimum, maximum and current value are whatever
   * the layout or the caller sets.
   */
  @NonNull
  public final NumberPicker hoursPicker;

  @NonNull
  public final NumberPicker minutesPicker;

  @NonNull
  public final TextView timerRange;

  private TimerPickerBinding(@NonNull ConstraintLayout root, @NonNull NumberPicker hoursPicker,
      @NonNull NumberPicker minutesPicker, @NonNull TextView timerRange) {
    this.root = root;
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
    this.timerRange = timerRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TimerPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Field names differ from the layout ids: hoursPicker uses hours, minutesPicker uses minutes
      // and timerRange uses timer_range.
      id = R.id.hours;
      NumberPicker hoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (hoursPicker == null) {
        break missingId;
      }

      id = R.id.minutes;
      NumberPicker minutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (minutesPicker == null) {
        break missingId;
      }

      id = R.id.timer_range;
      TextView timerRange = ViewBindings.findChildViewById(rootView, id);
      if (timerRange == null) {
        break missingId;
      }

      return new TimerPickerBinding((ConstraintLayout) rootView, hoursPicker, minutesPicker,
          timerRange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
