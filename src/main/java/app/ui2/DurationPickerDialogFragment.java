/*
 * Lets the user pick a duration of 0 to 17 hours and 0 to 59 minutes in two NumberPickers and
 * returns it in seconds through DurationCallback. newInstance packs the initial seconds and start
 * time into the arguments and shows the fragment, with the callback held in a field. onCreate
 * fills shared label arrays, onCreateDialog inflates the binding, and onActivityCreated splits the
 * initial seconds across the pickers. Each picker change rewrites the dialog title as the start
 * time and the computed end time.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.NumberPicker;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;
import app.databinding.TimePickerBinding;

import com.lornerel.rest.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DurationPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = "au.g";

  private static final String ARG_TITLE;
  
  private static final String ARG_SECONDS;
  
  private static final String ARG_START_TIME;
  
  /**
   * Static caches shared by all instances, filled on the first onCreate and reused after that;
   * index i holds the plural label for value i.
   */
  private static String[] hourLabels;
  
  private static String[] minuteLabels;
  
  static {
    String CLS_NAME = DurationPickerDialogFragment.class.getName();
    ARG_TITLE = CLS_NAME + ".arg.title";
    ARG_SECONDS = CLS_NAME + ".arg.seconds";
    ARG_START_TIME = CLS_NAME + ".arg.start_time";
  }
  
  private TimePickerBinding binding;
  
  private DurationCallback callback;
  
  /**
   * The formatters call getResources, so they need an attached fragment, which is the case in
   * onCreate where the labels are built.
   */
  private NumberPicker.Formatter minuteFormatter = value -> formatMinutes(value);
  
  private NumberPicker.Formatter hourFormatter = value -> formatHours(value);
  
  /**
   * Returns null for a null or destroyed manager; the callback is assigned before show so it is in
   * place for the first click.
   */
  private static DurationPickerDialogFragment showWithCallback(FragmentManager fm, Bundle args, DurationCallback callback) {
    if (fm == null || fm.isDestroyed())
      return null; 
    DurationPickerDialogFragment fragment = new DurationPickerDialogFragment();
    UIUtils.dismissAnyPrev(fm, TAG);
    fragment.callback = callback;
    fragment.setArguments(args);
    fragment.show(fm, TAG);
    return fragment;
  }
  
  /**
   * startTime is dereferenced to store its epoch milliseconds, so it must not be null.
   */
  public static DurationPickerDialogFragment newInstance(FragmentManager fm, String title, long initialSeconds, Date startTime, DurationCallback callback) {
    Bundle args = new Bundle();
    args.putString(ARG_TITLE, title);
    args.putLong(ARG_SECONDS, initialSeconds);
    args.putLong(ARG_START_TIME, startTime.getTime());
    return showWithCallback(fm, args, callback);
  }
  
  private String formatMinutes(int value) {
    return getResources().getQuantityString(R.plurals.mins_x, value, new Object[] { Integer.valueOf(value) });
  }
  
  private String formatHours(int value) {
    return getResources().getQuantityString(R.plurals.hours_x, value, new Object[] { Integer.valueOf(value) });
  }
  
  private void onHoursChanged(NumberPicker picker, int oldVal, int newVal) {
    updateTitle();
  }
  
  private void onMinutesChanged(NumberPicker picker, int oldVal, int newVal) {
    updateTitle();
  }
  
  /**
   * The end time is the start plus hours·3600 + minutes·60 seconds, added through Calendar so
   * midnight rollover is handled. Example: a start of 23:30 with 1 hour 15 minutes adds 4500
   * seconds and gives 00:45 on the next day.
   */
  private void updateTitle() {
    int hours = this.binding.hours.getValue();
    int minutes = this.binding.minutes.getValue();
    Date startTime = new Date(getArguments().getLong(ARG_START_TIME));
    Long msTime = Long.valueOf(TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes));
    Calendar endTime = Calendar.getInstance();
    endTime.setTime(startTime);
    // field 13 is Calendar.SECOND
    endTime.add(13, msTime.intValue());
    getDialog().setTitle(DateUtils.formatTime(startTime) + " - " + DateUtils.formatTime(endTime.getTime()));
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle args = getArguments();
    // Splits the initial seconds, dropping any remainder under a minute. Example: 5400 gives 1
    // hour, leaves 1800, and gives 30 minutes. For hours above 17 the subtraction has already
    // happened before the reset, so 90000 seconds gives 0 hours and 0 minutes.
    long seconds = args.getLong(ARG_SECONDS);
    int hours = 0;
    if (seconds >= TimeUnit.HOURS.toSeconds(1L)) {
      hours = (int)(seconds / TimeUnit.HOURS.toSeconds(1L));
      seconds -= (hours * TimeUnit.HOURS.toSeconds(1L));
      // Keeps the value inside the 0 to 17 range the hour picker is given below.
      if (hours < 0 || hours > 17)
        hours = 0; 
    } 
    int minutes = 0;
    if (seconds >= TimeUnit.MINUTES.toSeconds(1L)) {
      minutes = (int)(seconds / TimeUnit.MINUTES.toSeconds(1L));
      if (minutes < 0 || minutes > 59)
        minutes = 0; 
    } 
    // Each picker gets the cached labels, its formatter, its range and its starting value, then a
    // change listener; updateTitle is called once at the end so the title is right before any
    // change.
    this.binding.hours.setDescendantFocusability(393216);
    this.binding.hours.setDisplayedValues(hourLabels);
    this.binding.hours.setFormatter(this.hourFormatter);
    this.binding.hours.setMinValue(0);
    this.binding.hours.setMaxValue(17);
    this.binding.hours.setValue(hours);
    this.binding.hours.setOnValueChangedListener((picker, oldVal, newVal) -> onHoursChanged(picker, oldVal, newVal));
    this.binding.minutes.setDescendantFocusability(393216);
    this.binding.minutes.setDisplayedValues(minuteLabels);
    this.binding.minutes.setFormatter(this.minuteFormatter);
    this.binding.minutes.setMinValue(0);
    this.binding.minutes.setMaxValue(59);
    this.binding.minutes.setValue(minutes);
    this.binding.minutes.setOnValueChangedListener((picker, oldVal, newVal) -> onMinutesChanged(picker, oldVal, newVal));
    updateTitle();
  }
  
  /**
   * which -2 dismisses; which -1 sends hours·3600 + minutes·60 as int seconds to the callback if
   * one is set; any other value is ignored. Example: 2 hours 5 minutes sends 7500.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which != -2) {
      if (which != -1)
        return; 
      int hours = this.binding.hours.getValue();
      int minutes = this.binding.minutes.getValue();
      Long msTime = Long.valueOf(TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes));
      if (this.callback != null)
        this.callback.onDurationSet(msTime.intValue()); 
    } else {
      dismiss();
    } 
  }
  
  /**
   * The labels are built here, before onActivityCreated hands them to the pickers; sizes 18 and 60
   * match the 0 to 17 and 0 to 59 ranges.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hourLabels == null) {
      hourLabels = new String[18];
      for (int i = 0; i <= 17; i++)
        hourLabels[i] = this.hourFormatter.format(i); 
    } 
    if (minuteLabels == null) {
      minuteLabels = new String[60];
      for (int i = 0; i <= 59; i++)
        minuteLabels[i] = this.minuteFormatter.format(i); 
    } 
  }
  
  /**
   * The binding is created here, so it exists by the time onActivityCreated configures the
   * pickers.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    this.binding = (TimePickerBinding)DataBindingUtil.inflate(inflater, R.layout.dialog_duration, null, false);
    builder.setView(this.binding.getRoot());
    builder.setPositiveButton(R.string.done, this);
    builder.setNegativeButton(R.string.cancel, this);
    return builder.create();
  }
  
  public static interface DurationCallback {
    void onDurationSet(int seconds);
  }
}
