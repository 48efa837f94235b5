/*
 * Presents a modal dialog in which the user toggles weekdays for a repeat schedule, and reports
 * the choice as a Days value. createAndShow puts the title and the optional raw day bits into the
 * arguments Bundle, dismisses any earlier instance under TAG, and shows the fragment.
 * onCreateDialog builds the AlertDialog around the inflated layout. onActivityCreated, which runs
 * after it, then wires the weekday buttons inside that layout and preselects days from the
 * arguments. Pressing Done rebuilds a Days from the button states by position and passes it to the
 * listener: the one given to createAndShow, or else the host activity if it implements the
 * callback.
 */
package com.lornerel.rest.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lornerel.rest.R;
import com.lornerel.rest.connectivity.ble.manufacturer.Days;
import app.databinding.StubBinding;
import com.lornerel.rest.util.UIUtils;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;

import java.util.ArrayList;

public class RepeatDialog extends DialogFragment
    implements WeekdaysDataSource.Callback, DialogInterface.OnClickListener {

  /**
   * Fragment tag used to find and dismiss an earlier instance, and also the prefix of both
   * argument keys.
   */
  public static final String TAG = RepeatDialog.class.getName();

  private static final String ARG_DAYS = TAG + ".arg.days";
  private static final String ARG_TITLE = TAG + ".arg.title";

  private AppCompatActivity mActivity;
  private OnRepeatDaysSet mListener;
  private StubBinding mBinding;
  private WeekdaysDataSource mWeekdaysDataSource;

  public static RepeatDialog createAndShow(@NonNull final FragmentManager fm,
                                           @NonNull final String title,
                                           @Nullable final Days selectedDays,
                                           @Nullable final OnRepeatDaysSet listener) {
    final Bundle args = new Bundle();
    args.putString(ARG_TITLE, title);
    // ARG_DAYS is written only for a non-null selection; onActivityCreated checks containsKey, so
    // a null selection leaves every button in its default state.
    if (selectedDays != null) {
      args.putInt(ARG_DAYS, selectedDays.getRawValue());
    }
    return RepeatDialog.createAndShow(fm, args, listener);
  }

  private static RepeatDialog createAndShow(@Nullable final FragmentManager fm,
                                            @NonNull final Bundle args,
                                            @Nullable final OnRepeatDaysSet listener) {
    // Returns null without showing anything when there is no usable manager, so callers must
    // handle a null result.
    if ((fm == null) || fm.isDestroyed()) {
      return null;
    }

    final RepeatDialog repeatDialog = new RepeatDialog();
    // Runs before show so that at most one dialog under TAG is left on screen.
    UIUtils.dismissAnyPrev(fm, TAG);
    // The listener is held only in this field, not in the arguments Bundle; a dialog recreated
    // by the system takes it from its host activity in onAttachSafe.
    repeatDialog.mListener = listener;
    repeatDialog.setArguments(args);
    repeatDialog.show(fm, TAG);
    return repeatDialog;
  }

  /**
   * Both attach overloads are final and funnel into onAttachSafe, so subclasses extend that method
   * instead; it may run more than once per attach and only assigns fields.
   */
  @Override
  public final void onAttach(final Activity activity) {
    super.onAttach(activity);
    onAttachSafe(activity);
  }

  @Override
  public final void onAttach(final Context context) {
    super.onAttach(context);
    onAttachSafe(context);
  }

  @CallSuper
  protected void onAttachSafe(final Context context) {
    // Any host other than an AppCompatActivity fails fast here.
    if (!(context instanceof AppCompatActivity)) {
      throw new RuntimeException("AppCompatActivity required!");
    }
    mActivity = (AppCompatActivity) context;
    // An explicitly passed listener wins; the activity is used only when none was set.
    if (mListener == null && context instanceof OnRepeatDaysSet) {
      mListener = (OnRepeatDaysSet) context;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
    // Never null on the createAndShow path, which always sets arguments with a title.
    final Bundle args = getArguments();
    // create dialog and set the following
    final LayoutInflater modalInflater = LayoutInflater.from(getActivity());
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Inflated without a parent because the AlertDialog supplies the container for the view.
    mBinding = DataBindingUtil.inflate(modalInflater, R.layout.dialog_repeat, null, false);
    builder.setView(mBinding.getRoot());
    builder.setTitle(args.getString(ARG_TITLE));
    builder.setPositiveButton(R.string.done, this);
    builder.setNegativeButton(R.string.cancel, this);
    return builder.create();
  }

  @Override
  public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Needs both mActivity from attach and mBinding from onCreateDialog, so it cannot run any
    // earlier; R.id.days is the button container inside the dialog layout.
    mWeekdaysDataSource = new WeekdaysDataSource(mActivity, R.id.days, mBinding.getRoot());
    mWeekdaysDataSource.start(this);

    final Bundle args = getArguments();
    if (args.containsKey(ARG_DAYS)) {
      Days days = new Days(args.getInt(ARG_DAYS));
      // Argument order is Sunday through Saturday, the same order as positions 0 to 6 read back in
      // onClick.
      mWeekdaysDataSource.setSelectedDays(days.sunday(), days.monday(), days.tuesday(),
                                          days.wednesday(), days.thursday(),
                                          days.friday(), days.saturday());
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the activity reference after detach; mListener is kept.
    mActivity = null;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The Cancel button also lands here but only falls through, so the listener is not called and
    // the dialog simply closes.
    if (which == Dialog.BUTTON_POSITIVE) {
      // Starts from raw value 0, so each day is set purely from the button states. Example: with
      // Monday and Friday selected, positions 1 and 5 call setMonday(true) and setFriday(true),
      // and the rest get false.
      Days days = new Days(0);

      ArrayList<WeekdaysDataItem> dataItems = mWeekdaysDataSource.getWeekdaysItems();
      for (WeekdaysDataItem item : dataItems) {
        switch (item.getPosition()) {
          case 0:
            days.setSunday(item.isSelected());
            break;
          case 1:
            days.setMonday(item.isSelected());
            break;
          case 2:
            days.setTuesday(item.isSelected());
            break;
          case 3:
            days.setWednesday(item.isSelected());
            break;
          case 4:
            days.setThursday(item.isSelected());
            break;
          case 5:
            days.setFriday(item.isSelected());
            break;
          case 6:
            days.setSaturday(item.isSelected());
            break;
        }
      }
      // Null when no listener was passed and the host does not implement OnRepeatDaysSet; the
      // choice is then dropped.
      if (mListener != null) {
        mListener.onRepeatDaysSet(days);
      }
    }
  }

  /**
   * Per-click and selection callbacks are left empty; the button state is read only when Done is
   * pressed.
   */
  @Override
  public void onWeekdaysItemClicked(int viewId, WeekdaysDataItem item) {

  }

  @Override
  public void onWeekdaysSelected(int viewId, ArrayList<WeekdaysDataItem> items) {

  }

  /**
   * Receives the chosen days after Done; implemented by the caller or by the host activity.
   */
  public interface OnRepeatDaysSet {
    void onRepeatDaysSet(@NonNull final Days days);
  }
}
