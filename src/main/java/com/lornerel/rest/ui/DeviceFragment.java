/*
 * Shows one stored nightlight, chosen by the MAC address passed to newInstance, and lets the user
 * rename it, set its clock or forget it. onResume queries the nightlight DAO for that MAC and
 * fills the form from the result. It then picks one of two layouts: a connected one, where the
 * name field is editable and the clock can be synced, or a disconnected one, where submit becomes
 * a forget action. A device counts as connected only when the live device in mNightlight has this
 * row's MAC, ignoring case. onPause cancels the query and then sends any changed name to the
 * device, so a name edit is saved when the screen leaves the foreground.
 */
package com.lornerel.rest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lornerel.rest.R;
import app.databinding.PasswordFormBinding;
import app.program.EventData;
import app.program.HexFormat;
import com.lornerel.rest.storage.RHBPreferences;
import com.lornerel.rest.storage.WritableRHBPreferences;
import app.database.DatabaseModule;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import timber.log.Timber;

public class DeviceFragment extends DeprecatedRHBFragment {
    public static final String TAG = DeviceFragment.class.getName();
    /**
     * The key is prefixed with the class name so it cannot clash with other keys in the same
     * bundle.
     */
    private static final String ARG_MAC = TAG + ".arg.mac";
    private String mMac;
    private PasswordFormBinding mBinding;
    /**
     * This is the action run by the submit button after the keyboard is hidden. onResume sets it
     * to the forget action when the device is disconnected; otherwise it is left as set by callers
     * of setOnClickListener, possibly null.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * The query is started in onResume and disposed in onPause, so each resume begins a fresh
     * query instead of stacking a second one.
     */
    private Disposable mNightlightDisposable;

    /**
     * The MAC is stored in the arguments bundle rather than a field so that it survives the system
     * recreating the fragment.
     */
    public static DeviceFragment newInstance(String mac) {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MAC, mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // With no arguments, mMac stays null and is passed to the lookup in onResume as it is.
        mMac = null != args ? args.getString(ARG_MAC) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false because the fragment manager attaches the returned root view
        // to the container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cancel button is wired to syncTime, which sends the phone's current time to the
        // device.
        mBinding.cancelButton.setOnClickListener(this::syncTime);

        mBinding.submitButton.setOnClickListener(this::onNextBtnClicked);

        mBinding.passwordEditText.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The lookup runs on the io scheduler and is delivered on the main thread, because every
        // branch of the callback updates views or the activity.
        mNightlightDisposable = DatabaseModule.INSTANCE.getNightlightDao()
                .findNightlight(mMac)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(nightlight -> {
                    // With no stored row there is nothing to show, so the hosting activity is
                    // finished.
                    if (null == nightlight) {
                        Timber.e(new IllegalStateException("MAC must not be null"), "MAC not found, exiting DeviceFragment...");
                        getActivity().finish();
                    } else {
                        // This compares the live device with the stored row. For example, a row
                        // whose MAC is written in upper case still matches a live device reporting
                        // the same MAC in lower case.
                        boolean connected = mNightlight != null && mNightlight.getMacAddress().equalsIgnoreCase(nightlight.getMacAddress());

                        getActivity().setTitle(nightlight.getName());
                        // The name field starts with the stored name. In the connected branch it
                        // is cleared again when the live device still reports the fixed name that
                        // writeNightlightName also uses as its fallback.
                        mBinding.passwordEditText.setText(nightlight.getName());
                        mBinding.messageLabel.setText(nightlight.getMacAddress());
                        mBinding.subtitleLabel.setText(nightlight.getFirmware());

                        mBinding.hintLabel.setText(getString(connected ? R.string.connected : R.string.disconnected));
                        if (connected) {
                            EventData data = mNightlight.getManufacturerData();
                            // Inside DeviceActivity, the full form shows with the device clock and
                            // the button row, and submit is hidden. In any other host only submit
                            // shows, and the form is hidden.
                            if (getActivity() instanceof DeviceActivity) {
                                // The time comes from the live device's manufacturer data, not
                                // from the stored row.
                                mBinding.titleLabel.setText(DateUtils.formatTimeFromUTC(new Date(data.getTime())));
                                mBinding.submitButton.setVisibility(View.GONE);
                                mBinding.buttonLayout.setVisibility(View.VISIBLE);
                                mBinding.formLayout.setVisibility(View.VISIBLE);
                            } else {
                                mBinding.submitButton.setVisibility(View.VISIBLE);
                                mBinding.formLayout.setVisibility(View.GONE);
                            }

                            // Enabling the field is what lets writeNightlightName send a name on
                            // pause, since it skips a disabled field.
                            mBinding.passwordEditText.setEnabled(true);

                            if (mNightlight.getDisplayName().equalsIgnoreCase("Hatch Rest")) {
                                mBinding.passwordEditText.setText("");
                            }
                        } else {
                            // A disabled field keeps onPause from sending a name to a device that
                            // is not connected.
                            mBinding.passwordEditText.setEnabled(false);
                            mBinding.buttonLayout.setVisibility(View.GONE);
                            mBinding.formLayout.setVisibility(View.VISIBLE);

                            mBinding.submitButton.setText(R.string.forget);
                            mBinding.submitButton.setVisibility(View.VISIBLE);
                            // The forget action clears the saved default MAC, deletes the row in
                            // the background and closes the screen. The delete is not awaited, so
                            // finish runs right after it is started.
                            setOnClickListener(view -> {

                                WritableRHBPreferences prefs = RHBPreferences.createWritable();
                                prefs.setDefaultMacAddress(null);
                                prefs.applyChanges();

                                DatabaseModule.INSTANCE.getNightlightDao()
                                        .deleteNightlight(nightlight)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe();

                                getActivity().finish();
                            });
                        }
                    }
                }, e -> Timber.w(e, "Error reading nightlight " + mMac), () -> {
                    // findNightlight completes empty when there is no stored row, the same case as
                    // the null check above.
                    Timber.e(new IllegalStateException("MAC must not be null"), "MAC not found, exiting DeviceFragment...");
                    getActivity().finish();
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disposing before anything else stops a late result from touching views after the
        // fragment has paused.
        if (mNightlightDisposable != null) {
            mNightlightDisposable.dispose();
            mNightlightDisposable = null;
        }

        // The name is written on pause so that leaving the screen by any route sends an edited
        // name.
        writeNightlightName();
    }

    /**
     * Each call replaces the previous action; only the latest listener runs.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    private void onNextBtnClicked(View v) {
        UIUtils.hideKeyboard(v);
        // With no listener set, a click only hides the keyboard.
        if (null != mOnClickListener) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * Consumes the Next action from any field, but hides the keyboard only when it comes from the
     * view with id name. Other actions return false so the system handles them.
     */
    public boolean onEditorAction(TextView textView, int actionId, android.view.KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (textView.getId() == R.id.name) {
                UIUtils.hideKeyboard(textView);
            }

            return true;
        }

        return false;
    }

    private void writeNightlightName() {
        // The field is enabled only after onResume found the device connected, so a disconnected
        // screen writes nothing.
        if (!mBinding.passwordEditText.isEnabled()) {
            return;
        }

        String name = mBinding.passwordEditText.getText().toString();
        // Empty input and the two listed names are replaced by the fixed fallback name. For
        // example, an empty field sends SX followed by that name.
        if (name.isEmpty() || "RestDFU".equals(name) || "NOSDDFU".equals(name)) {
            name = "Hatch Rest";
        }

        // Nothing is sent when the name matches the device's current display name, so pausing
        // without an edit sends no command. finalName is an effectively final copy that the lambda
        // can capture.
        if (mNightlight != null && !name.equals(mNightlight.getDisplayName())) {
            String finalName = name;
            mNightlight.sendCommandWithIndex(HexFormat.concat("SX", name), 3)
                    // The command's reply arrives only when the write succeeded; a failure goes to
                    // the error handler.
                    .subscribe(response -> mNightlight.setIdentity(finalName),
                            e -> Timber.w(e, "Error writing nightlight name"));
        }
    }

    /**
     * Sends ST followed by the current time in the device's format. On reply, the label shows the
     * phone's time formatted locally, not a time read back from the device.
     */
    private void syncTime(View view) {
        if (mNightlight != null) {
            mNightlight.sendCommandWithIndex(HexFormat.concat("ST", DateUtils.formatToNightlight(DateUtils.now())), 3)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> mBinding.titleLabel.setText(DateUtils.formatTime(DateUtils.now())),
                            e -> Timber.w(e, "Error syncing nightlight time"));
        }
    }
}
