/*
 * Collects name, gender and birth date for up to two babies and creates them on the server. Birth
 * dates come from date picker dialogs and are kept in fields, while names and genders are read
 * from the bound views. Next checks each baby that has any input, builds one createBaby request
 * per filled baby and combines them. On success it opens the auto connect screen and finishes the
 * activity. Skip logs analytics and passes control to FlowManager. The IME next action on a name
 * field opens that baby's date picker.
 */
package com.lornerel.rest.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lornerel.rest.R;
import com.lornerel.rest.analytics.RHBAnalyticsManager;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.databinding.FragmentBabiesInfoBinding;
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity;
import com.lornerel.rest.flow.FlowManager;
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment;
import com.lornerel.rest.ui.dialog.RHBDatePickerDialog;
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class BabiesInfoFragment extends DeprecatedRHBFragment {
  public static final String TAG = BabiesInfoFragment.class.getCanonicalName();

  private FragmentBabiesInfoBinding mBinding;
  private View.OnClickListener mOnClickListener;
  /**
   * Picked birth dates, null until chosen; the availability and validity checks treat null as
   * missing.
   */
  private Date mBabyOneBDate, mBabyTwoBDate;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_babies_info, container, false);
    return mBinding.getRoot();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mBinding.nextBtn.setOnClickListener(this::onNextBtnClicked);
    mBinding.skipButton.setOnClickListener( this::onSkipBtnClicked );

    mBinding.babyOneBdate.setOnClickListener(this::onDateInputClicked);
    mBinding.babyTwoBdate.setOnClickListener(this::onDateInputClicked);

    mBinding.babyOneName.setOnEditorActionListener(this::onEditorAction);
    mBinding.babyTwoName.setOnEditorActionListener(this::onEditorAction);
  }

  public void setOnClickListener(View.OnClickListener listener) {
    this.mOnClickListener = listener;
  }

  private void onDateInputClicked(View v) {
    // The maximum is one year from now. The minimum reuses the same calendar: month 12 is one past
    // the last zero-based month, so the default lenient Calendar carries it into the first month
    // of the next year when getTime computes it, keeping the current time of day.
    final Calendar cal = Calendar.getInstance();
    cal.add(Calendar.YEAR, 1);
    final Date maxDate = cal.getTime();
    cal.set(Calendar.MONTH, 12);
    cal.set(Calendar.YEAR, 2009);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    final Date minDate = cal.getTime();

    // Both pickers share this range; each opens at its baby's saved date, or at today if none was
    // picked yet.
    switch( v.getId() ) {
      case R.id.baby_one_bdate:
        UIUtils.hideKeyboard(mBinding.babyOneBdate);

        final Calendar calBabyOne = Calendar.getInstance();
        if (mBabyOneBDate != null) {
          calBabyOne.setTime(mBabyOneBDate);
        }

        RHBDatePickerDialog.newBuilder()
            .withContext(getActivity())
            .withDayOfMonth(calBabyOne.get(Calendar.DAY_OF_MONTH))
            .withMonthOfYear(calBabyOne.get(Calendar.MONTH))
            .withYear(calBabyOne.get(Calendar.YEAR))
            .withMaxDate(maxDate)
            .withMinDate(minDate)
            .withListener((view, year, monthOfYear, dayOfMonth) -> {

              // The Date is kept for the request, and its readable form is shown in the field.
              final Date date = DateUtils.getDate(year, monthOfYear, dayOfMonth);
              final String job_period = DateUtils.readableDateFormat(date);

              mBinding.bdateBabyOneInputLayout.setError(null);

              mBinding.babyOneBdate.setText(job_period);
              // Moves focus to the second baby's name so input continues in order.
              mBinding.babyTwoName.requestFocus();

              mBabyOneBDate = date;
            })
            .build()
            .show();
        break;
      case R.id.baby_two_bdate:
        UIUtils.hideKeyboard(mBinding.babyOneBdate);

        final Calendar calBabyTwo = Calendar.getInstance();
        if (mBabyTwoBDate != null) {
          calBabyTwo.setTime(mBabyTwoBDate);
        }

        RHBDatePickerDialog.newBuilder()
            .withContext(getActivity())
            .withDayOfMonth(calBabyTwo.get(Calendar.DAY_OF_MONTH))
            .withMonthOfYear(calBabyTwo.get(Calendar.MONTH))
            .withYear(calBabyTwo.get(Calendar.YEAR))
            .withMaxDate(maxDate)
            .withMinDate(minDate)
            .withListener((view, year, monthOfYear, dayOfMonth) -> {

              final Date date = DateUtils.getDate(year, monthOfYear, dayOfMonth);
              final String job_period = DateUtils.readableDateFormat(date);

              mBinding.bdateBabyTwoInputLayout.setError(null);

              mBinding.babyTwoBdate.setText(job_period);

              mBabyTwoBDate = date;
            })
            .build()
            .show();
        break;
    }
  }

  /**
   * Records the skip, then registers this activity with FlowManager before asking it to check for
   * a previous connection.
   */
  private void onSkipBtnClicked( View v ) {
    RHBAnalyticsManager.INSTANCE.logSkippedChildInfo();
    FlowManager.getInstance().setPreviousActivity( getActivity() );
    FlowManager.getInstance().doCheckForPreviousConnection();
  }

  private void onNextBtnClicked(View v) {
    UIUtils.hideKeyboard(v);

    final String babyOneName = mBinding.babyOneName.getText().toString();
    final String babyTwoName = mBinding.babyTwoName.getText().toString();

    // With no input for either baby, the first baby's fields are marked required and nothing is
    // sent.
    if (!availableBabyOneInfo() && !availableBabyTwoInfo()) {
      mBinding.babyOneNameInputLayout.setError(getString(R.string.required));
      mBinding.bdateBabyOneInputLayout.setError(getString(R.string.required));
    }
    else {
      final List<Observable<?>> obsList = new LinkedList<>();

      // A baby with any input must be complete. An incomplete one stops the whole submit here,
      // before the list is combined, so no request is subscribed.
      if (availableBabyOneInfo()) {
        if (!validBabyOneInfo()) return;

        obsList
          .add(ApiGateway.getInstance()
            .createBaby(
                babyOneName,
                getGender(mBinding.babyOneGender),
                mBabyOneBDate));
      }

      if (availableBabyTwoInfo()) {
        if (!validBabyTwoInfo()) return;

        obsList
          .add(ApiGateway.getInstance()
            .createBaby(
                babyTwoName,
                getGender(mBinding.babyTwoGender),
                mBabyTwoBDate));
      }

      // combineLatest emits only after every createBaby observable has emitted, and hands all
      // results to CombinedResponses; with one filled baby the list has one entry. The stream is
      // bound to fragment destroy and shows a progress dialog in the child fragment manager.
      Observable.combineLatest(obsList, ApiGateway.CombinedResponses::new)
          .compose(bindUntilEvent(FragmentEvent.DESTROY))
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe( () -> RHBProgressDialogFragment.build( R.string.saving ).show( getChildFragmentManager(), RHBProgressDialogFragment.TAG ) )
          .subscribe(responses -> {
            UIUtils.dismissAnyPrev( getChildFragmentManager(), RHBProgressDialogFragment.TAG );

            // isSuccess chooses between going on to auto connect and a generic alert; failure
            // messages are logged.
            if (responses.isSuccess()) {
              RHBAnalyticsManager.INSTANCE.logAddedChildInfo();
              startActivity( AutoConnectActivity.Companion.makeIntent( getContext() ) );
              getActivity().finish();
            }
            else {
              Timber.w( "Something failed, msgs: %s", responses.getMessages() );
              RHBAlertDialogFragment.build(R.string.unexpected_error_title, R.string.unexpected_error_body)
                  .show(getChildFragmentManager(), RHBAlertDialogFragment.TAG);
            }
          }, e -> {
            UIUtils.dismissAnyPrev( getChildFragmentManager(), RHBProgressDialogFragment.TAG );
            RHBAlertDialogFragment.build(R.string.unexpected_error_title, R.string.unexpected_error_body)
                .show(getChildFragmentManager(), RHBAlertDialogFragment.TAG);
            Timber.e( e, "Error creating babies" );
          });
    }
  }

  /**
   * True when the trimmed name is non-empty or a date was picked; e.g. a date with a blank name
   * counts as available and then fails validation.
   */
  public boolean availableBabyOneInfo() {
    return !TextUtils.isEmpty(mBinding.babyOneName.getText().toString().trim())
        || mBabyOneBDate != null;
  }

  /**
   * Checks both fields without stopping at the first failure, so both errors can show at once;
   * valid &= false gives the same result as setting it false.
   */
  public boolean validBabyOneInfo() {
    boolean valid = true;

    if (TextUtils.isEmpty(mBinding.babyOneName.getText().toString().trim())) {
      mBinding.babyOneNameInputLayout.setError(getString(R.string.required));
      valid = false;
    }

    if (mBabyOneBDate == null) {
      mBinding.bdateBabyOneInputLayout.setError(getString(R.string.required));
      valid &= false;
    }

    return valid;
  }

  public boolean availableBabyTwoInfo() {
    return !TextUtils.isEmpty(mBinding.babyTwoName.getText().toString().trim())
        || mBabyTwoBDate != null;
  }

  public boolean validBabyTwoInfo() {
    boolean valid = true;

    if (TextUtils.isEmpty(mBinding.babyTwoName.getText().toString().trim())) {
      mBinding.babyTwoNameInputLayout.setError(getString(R.string.required));
      valid = false;
    }

    if (mBabyTwoBDate == null) {
      mBinding.bdateBabyTwoInputLayout.setError(getString(R.string.required));
      valid &= false;
    }

    return valid;
  }

  /**
   * Any checked id other than the two boy buttons, including -1 when nothing is checked, yields
   * FEMALE.
   */
  private String getGender(RadioGroup genderGroup) {
    final int radioId = genderGroup.getCheckedRadioButtonId();

    return (radioId == R.id.baby_one_boy || radioId == R.id.baby_two_boy) ? "MALE" : "FEMALE";
  }

  /**
   * Only IME next is consumed: it opens the date picker for that name's baby by clicking its date
   * field. Other actions return false so default handling goes on.
   */
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      switch (v.getId()) {
        case R.id.baby_one_name:
          mBinding.babyOneBdate.performClick();
          break;
        case R.id.baby_two_name:
          mBinding.babyTwoBdate.performClick();
          break;
      }
      handled = true;
    }
    return handled;
  }
}
