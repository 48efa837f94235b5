/*
 * Lets the user edit one stored baby's name, gender and birth date, then sends the changes to the
 * server. onViewCreated loads the baby from the local database and fills the form, and the date
 * field opens a picker whose choice is kept in mBabyOneBDate. On Next, validBabyOneInfo checks the
 * form, then onNextBtnClicked sends an update, writes the returned record through memberDao and
 * leaves the screen. The load is tied to viewDisposable and cleared with the view, while the
 * update is tied to activityDisposable and runs until the fragment is destroyed.
 */
package com.lornerel.rest.feature.childrenInfo

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.gson.JsonObject
import com.lornerel.lib.api.HBAPIError
import com.lornerel.lib.domain.entity.Baby
import com.lornerel.rest.R
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentBabyInfoBinding
import com.lornerel.rest.storage.database.RHBRoomDatabase
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBDatePickerDialog
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import timber.log.Timber

class BabyInfoFragment : RHBFragment(R.layout.fragment_baby_info) {

    private val mBinding: FragmentBabyInfoBinding by viewBinding(FragmentBabyInfoBinding::bind)

    /**
     * Filled by the load in onViewCreated and null until that query returns.
     */
    private var baby: Baby? = null

    /**
     * Date shared by the picker, validation and the update request; it starts as the stored birth
     * date, or the due date when the birth date is null.
     */
    private var mBabyOneBDate: Date? = null

    private var mOnClickListener: View.OnClickListener? = null

    /**
     * Throws only when arguments are null; a bundle without the key gives 0 from getLong.
     */
    private val babyId: Long
        get() = arguments?.getLong(KEY_BABY_ID) ?: throw IllegalStateException("BabyId required!")

    /**
     * Holds the update request and is disposed only in onDestroy, so a save keeps running if the
     * view is destroyed and recreated.
     */
    private val activityDisposable = CompositeDisposable()

    /**
     * Holds the work that touches the view; it is cleared, not disposed, in onDestroyView so it
     * can be reused when the view is recreated.
     */
    private val viewDisposable = CompositeDisposable()

    companion object {

        const val TAG = "BabyInfoFragment"
        private const val KEY_BABY_ID = "ageId"

        // The id goes into the arguments bundle so it is restored with the fragment; babyId reads
        // it back.
        fun newInstance(babyId: Long) = BabyInfoFragment().apply {
            arguments = bundleOf(KEY_BABY_ID to babyId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.nextBtn.setOnClickListener(this::onNextBtnClicked)
        mBinding.babyOneBdate.setOnClickListener(this::onDateInputClicked)
        mBinding.babyOneName.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId)
        }

        // The query runs on the io scheduler and its result arrives on the main thread, where the
        // form is filled; a gender other than MALE or FEMALE leaves the radio group unchecked.
        RHBRoomDatabase.babyDao.getBaby(babyId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(onSuccess = {
                baby = it
                mBabyOneBDate = baby?.birthDate ?: baby?.dueDate
                mBinding.babyOneBdate.setText(DateUtils.readableDateFormat(mBabyOneBDate))
                mBinding.babyOneName.setText(baby?.name)
                when(baby?.gender) {
                    "MALE" -> mBinding.babyOneGender.check(R.id.baby_one_boy)
                    "FEMALE" -> mBinding.babyOneGender.check(R.id.baby_one_girl)
                }
            }).addTo(viewDisposable)
    }

    override fun onDestroyView() {
        viewDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any pending update, so its callbacks never run after
        // destroy.
        activityDisposable.dispose()
    }


    fun setOnClickListener(onClickListener: View.OnClickListener) {
        mOnClickListener = onClickListener
    }

    private fun onDateInputClicked(view: View) {
        // min and max dates
        val calendar = Calendar.getInstance()
        // maxDate is one year from now; calendar.time returns its own Date, so the field changes
        // below leave maxDate unchanged.
        calendar.add(Calendar.YEAR, 1)
        val maxDate = calendar.time

        calendar[Calendar.MONTH] = 12
        calendar[Calendar.YEAR] = 2009
        calendar[Calendar.DAY_OF_MONTH] = 1
        val minDate = calendar.time

        when (view.id) {
            R.id.baby_one_bdate -> {
                UIUtils.hideKeyboard(mBinding.babyOneBdate)

                // The picker opens at today unless a date was already loaded or chosen.
                val pickerCalendar = Calendar.getInstance()

                if (mBabyOneBDate != null) {
                    pickerCalendar.time = mBabyOneBDate!!
                }

                RHBDatePickerDialog.newBuilder()
                    .withContext(activity)
                    .withDayOfMonth(pickerCalendar[Calendar.DAY_OF_MONTH])
                    .withMonthOfYear(pickerCalendar[Calendar.MONTH])
                    .withYear(pickerCalendar[Calendar.YEAR])
                    .withMaxDate(maxDate)
                    .withMinDate(minDate)
                    .withListener { _, year, month, dayOfMonth ->
                        val date = DateUtils.getDate(year, month, dayOfMonth)
                        mBinding.babyOneBdate.setText(DateUtils.readableDateFormat(date))
                        // This is the only place the birth date error is cleared, since validation
                        // sets that error but never removes it.
                        mBinding.bdateInputLayout.error = null
                        mBabyOneBDate = date
                    }
                    .build()
                    .show()
            }

        }
    }

    private fun onNextBtnClicked(v: View) {
        UIUtils.hideKeyboard(v)

        // Nothing is sent unless both checks pass; validation shows the field errors itself.
        if (validBabyOneInfo()) {

            HatchApiClient.updateBaby(JsonObject().apply {
                addProperty("babyId", babyId)
                addProperty("gender", getGender(mBinding.babyOneGender))
                addProperty("name", mBinding.babyOneName.text.toString())
                // mBabyOneBDate is non-null here because validation requires it.
                addProperty("birthDate", DateUtils.dayFormat(mBabyOneBDate))
            }).subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Shown when the chain is subscribed, before the request goes out.
                    RHBProgressDialogFragment.build(R.string.saving).show(
                        childFragmentManager,
                        RHBProgressDialogFragment.TAG
                    )
                }
                .map {
                    // Stores the server's returned record locally; blockingGet waits on the io
                    // thread, so a failed insert reaches onError just as a failed request does.
                    RHBRoomDatabase.memberDao.insert(it).blockingGet()
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    UIUtils.dismissAnyPrev(childFragmentManager, RHBProgressDialogFragment.TAG)
                    activity?.onBackPressed()
                }, onError = {
                    UIUtils.dismissAnyPrev(childFragmentManager, RHBProgressDialogFragment.TAG)

                    if (it is HBAPIError) {
                        // HBAPIError logs only its response message, while other errors log the
                        // throwable with its stack trace.
                        Timber.w("Error updating baby. Msg: %s", it.response?.message)
                    } else {
                        Timber.w(it, "Error updating baby")
                    }

                    RHBAlertDialogFragment.build(
                        R.string.unexpected_error_title,
                        R.string.unexpected_error_body
                    ).show(
                        childFragmentManager,
                        RHBAlertDialogFragment.TAG
                    )
                }
                ).addTo(activityDisposable)

        }
    }

    /**
     * Checks every field before returning so all errors show at once; a name made only of spaces
     * or control characters counts as empty, for example "  " trims to "" and gets the required
     * error.
     */
    private fun validBabyOneInfo(): Boolean {
        var valid = true

        val babyOneName = mBinding.babyOneName.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(babyOneName)) {
            mBinding.nameInputLayout.error = getString(R.string.required)
            valid = false
        } else {
            mBinding.nameInputLayout.error = null
        }
        // There is no else here, because the picker listener clears this error.
        if (mBabyOneBDate == null) {
            mBinding.bdateInputLayout.error = getString(R.string.required)
            valid = false
        }
        return valid
    }

    /**
     * Any state other than the boy button being checked, including nothing checked, maps to
     * FEMALE.
     */
    private fun getGender(radioGroup: RadioGroup): String {

        return if (radioGroup.checkedRadioButtonId == R.id.baby_one_boy) {
            "MALE"
        } else {
            "FEMALE"
        }
    }

    /**
     * IME Next on the name field opens the date picker and returns true to consume the action;
     * other actions return false and get default handling.
     */
    private fun onEditorAction(v: TextView, actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            when (v.id) {
                R.id.baby_one_name -> mBinding.babyOneBdate.performClick()
            }

            return true
        }
        return false
    }
}
