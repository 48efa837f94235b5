package com.lornerel.rest.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.lornerel.rest.util.AnalyticsUtils;

import java.util.Date;

/**
 * Date picker dialog that reports the date only on the positive button, through its own listener
 * copy. The superclass handles the negative button, and other buttons do nothing.
 */
public class RHBDatePickerDialog extends DatePickerDialog {
    /**
     * Held apart from the superclass callback so the Builder can supply it after passing null to
     * super.
     */
    private OnDateSetListener mListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                // The superclass is not called here, so the listener is notified once even when it
                // was also passed to super.
                if (null != mListener) {
                    // The month is zero-based, as DatePicker reports it: 0 is January.
                    mListener.onDateSet(getDatePicker(), getDatePicker().getYear(), getDatePicker().getMonth(),
                            getDatePicker().getDayOfMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                super.onClick(dialog, which);
                break;
        }
    }

    /**
     * @param context       The context the dialog is to run in.
     * @param callBack      How the parent is notified that the date is set.
     * @param year          The initial year of the dialog.
     * @param monthOfYear   The initial month of the dialog.
     * @param dayOfMonth    The initial day of the dialog.
     */
    public RHBDatePickerDialog(Context context, OnDateSetListener callBack, int year,
                                int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        mListener = callBack;
    }

    /**
     * @param context       The context the dialog is to run in.
     * @param themeResId    the resource ID of the theme to apply to this dialog
     * @param callBack      How the parent is notified that the date is set
     * @param year          The initial year of the dialog.
     * @param monthOfYear   The initial month of the dialog.
     * @param dayOfMonth    The initial day of the dialog.
     */
    public RHBDatePickerDialog(Context context, int themeResId, OnDateSetListener callBack,
                               int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, callBack, year, monthOfYear, dayOfMonth);
        mListener = callBack;
    }

    private RHBDatePickerDialog(Builder builder) {
        // Super gets a null callback, and the Builder's listener is assigned below. A year, month
        // or day that was not set is 0.
        this(builder.mContext, null, builder.mYear, builder.mMonthOfYear, builder.mDayOfMonth);

        if (!TextUtils.isEmpty(builder.mTitle)) {
            this.setTitle(builder.mTitle);
        }
        mListener = builder.mListener;
        // Null bounds are skipped.
        setMinDate(builder.mMinDate);
        setMaxDate(builder.mMaxDate);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setMaxDate(final Date maxDate) {
        if (null == maxDate) {
            return;
        }
        // A failure is logged rather than thrown, so a bad bound does not stop the dialog from
        // being built.
        try {
            getDatePicker().setMaxDate(maxDate.getTime());
        } catch (Exception e) {
            AnalyticsUtils.logException(e);
        }
    }

    public void setMinDate(final Date minDate) {
        if (null == minDate) {
            return;
        }
        try {
            getDatePicker().setMinDate(minDate.getTime());
        } catch (Exception e) {
            AnalyticsUtils.logException(e);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // Re-registers this dialog as the change listener with the new date, in place of the
        // superclass handling.
        getDatePicker().init(year, month, day, this);
    }

    /**
     * Fields not set stay 0 or null. The context must be set before build.
     */
    public static final class Builder {
        private String mTitle;
        private Date mMaxDate;
        private Date mMinDate;
        private int mYear, mMonthOfYear, mDayOfMonth;
        private Context mContext;
        private OnDateSetListener mListener;

        private Builder() {
        }

        public Builder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder withYear(int year) {
            mYear = year;
            return this;
        }

        public Builder withMaxDate(Date maxDate) {
            mMaxDate = maxDate;
            return this;
        }

        public Builder withMinDate(Date minDate) {
            mMinDate = minDate;
            return this;
        }

        public Builder withDayOfMonth(int dayOfMonth) {
            mDayOfMonth = dayOfMonth;
            return this;
        }

        public Builder withContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder withMonthOfYear(int monthOfYear) {
            mMonthOfYear = monthOfYear;
            return this;
        }

        public Builder withListener(OnDateSetListener listener) {
            mListener = listener;
            return this;
        }

        public RHBDatePickerDialog build() {
            return new RHBDatePickerDialog(this);
        }
    }
}
