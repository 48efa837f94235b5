/*
 * Creates an account from a first name, an email and a password. register validates the fields
 * and, when all pass, shows a non-cancelable progress dialog and calls the API through doSignup.
 * On success it identifies the member, logs the account creation and two signup properties to
 * analytics, then opens auto-connect and finishes this screen. Failures remove the progress dialog
 * and show an alert chosen by error code; the duplicate-email alert offers a jump to password
 * reset. The request is bound to the pause event, and onResume removes any progress dialog left
 * behind.
 */
package com.lornerel.rest.ui;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.app.NavUtils;
import androidx.databinding.DataBindingUtil;

import com.jalvibex.library.Jalvibex;
import com.lornerel.lib.domain.entity.Member;
import com.lornerel.rest.R;
import com.lornerel.rest.analytics.RHBAnalyticsManager;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.api.WebServiceResponse;
import com.lornerel.rest.databinding.ActivityRegisterBinding;
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity;
import com.lornerel.rest.feature.forgotPassword.ForgotPasswordActivity;
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment;
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class RegisterActivity extends RxAppCompatActivity {
    private ActivityRegisterBinding mBinding;

    /**
     * The intent carries no extras; the screen needs no input.
     */
    public static Intent makeIntent(final Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupActionBar and the listeners below, which all read
        // views from it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);

        setupActionBar();

        mBinding.registerRegButton.setOnClickListener(view -> register());

        // Done on the password field submits like the button. Returning true marks the action as
        // handled; other actions return false.
        mBinding.registerPassword.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                register();
                return true;
            }

            return false;
        });

        // Masks this layout's views in Jalvibex recordings.
        Jalvibex.addSecureViews(R.layout.activity_register, this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // Up in the toolbar goes through onBackPressed, so it rebuilds the parent stack like the
        // back key.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Timber.i("onResume %s", this);

        // Any sign-up request was dropped at pause, so a leftover progress dialog is stale.
        showProgress(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Timber.i("onPause %s", this);
    }

    @Override
    public void onBackPressed() {
        // Starts the declared parent activity, with its own parent stack, before this one
        // finishes. Back therefore lands on the parent even when this screen was opened directly.
        // The duplicate-email dialog relies on this too.
        TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(NavUtils.getParentActivityIntent(this))
                .startActivities();

        super.onBackPressed();
    }

    private void setupActionBar() {
        setSupportActionBar(mBinding.toolbar);
        // These calls rely on setSupportActionBar having just installed the toolbar as the action
        // bar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Validation runs password, then name, then email, and the last failure takes focus. Email
     * wins over name, and name over password. Password and name are checked trimmed; the email is
     * trimmed only in doSignup.
     */
    private void register() {
        // Errors from the previous attempt are cleared so that only the current problems show.
        mBinding.nameInputLayout.setError(null);
        mBinding.emailInputLayout.setError(null);
        mBinding.passwordInputLayout.setError(null);

        UIUtils.hideKeyboard(mBinding.registerRegButton);

        // Because the email is not trimmed here, leading or trailing spaces do not stop it from
        // passing isEmailValid.
        String email = mBinding.registerEmail.getText().toString();
        String password = mBinding.registerPassword.getText().toString().trim();
        String firstName = mBinding.registerFirstName.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            mBinding.passwordInputLayout.setError(getString(R.string.error_field_required));
            focusView = mBinding.registerPassword;
            cancel = true;
        }

        // This runs only for a non-empty password, so an empty field gets the required message
        // rather than the length message. Example: a password of space, abc, space trims to abc,
        // which has length 3 and fails.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mBinding.passwordInputLayout.setError(getString(R.string.error_invalid_password));
            focusView = mBinding.registerPassword;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            mBinding.nameInputLayout.setError(getString(R.string.error_field_required));
            focusView = mBinding.registerFirstName;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mBinding.emailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mBinding.registerEmail;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mBinding.emailInputLayout.setError(getString(R.string.error_invalid_email));
            focusView = mBinding.registerEmail;
            cancel = true;
        }

        if (cancel) {
            // focusView is set whenever cancel becomes true, so it is non-null here.
            focusView.requestFocus();
        } else {
            showProgress(true);
            doSignup(firstName, email, password);
        }
    }

    private void doSignup(final String firstName, final String email, final String password) {
        ApiGateway.getInstance()
                .register(email.trim().toLowerCase(Locale.ROOT), password.trim(), firstName.trim())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((WebServiceResponse<Member> response) -> {
                    if (response.isSuccess()) {
                        Member member = response.getPayload();
                        RHBAnalyticsManager.INSTANCE.identify("prod",
                                member.getId(),
                                member.getFirstName(),
                                member.getEmail(),
                                null);

                        // Account creation and the two user properties are logged only on success,
                        // and only after identify has been called.
                        RHBAnalyticsManager.INSTANCE.logAccountCreated();
                        RHBAnalyticsManager.INSTANCE.setUserProperty("Signup Source", "rest");
                        // The signup date uses the short date format of the device's default
                        // locale, so the same day can be stored as different text on different
                        // devices.
                        RHBAnalyticsManager.INSTANCE.setUserProperty("Signup Date",
                                SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(DateUtils.now()));

                        startActivity(AutoConnectActivity.Companion.makeIntent(this));
                        finish();
                    } else {
                        showProgress(false);

                        // The checks run in order: a code containing 1001 wins, then a code
                        // containing 102, and anything else gets the generic alert.
                        if (response.getErrorCode().contains("1001")) {
                            Timber.w("Failed to signup: " + response.getMessage());
                            RHBAlertDialogFragment.build(R.string.auth_error_title,
                                    R.string.auth_error_message)
                                    .neutralBtnTextResId(android.R.string.ok)
                                    .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                        } else if (response.getErrorCode().contains("102")) {
                            Timber.w("Failed to signup: " + response.getMessage());
                            RHBAlertDialogFragment.build(R.string.duplicate_email_title,
                                    R.string.duplicate_email_body)
                                    .positiveBtnTextResId(android.R.string.ok)
                                    .neutralBtnTextResId(R.string.login_forgot_password)
                                    .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG)
                                    .setListener((dialog, which) -> {
                                        // The neutral button leads to password reset.
                                        // onBackPressed first starts the parent stack and finishes
                                        // this screen, then the reset screen opens with the email
                                        // as the user typed it, untrimmed.
                                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                                            onBackPressed();
                                            startActivity(ForgotPasswordActivity.Companion.makeIntent(this, email));
                                        }
                                    });
                        } else {
                            Timber.w("Failed to signup: " + response.getMessage());
                            RHBAlertDialogFragment.build(R.string.unexpected_error_title,
                                    R.string.unexpected_error_body)
                                    .neutralBtnTextResId(android.R.string.ok)
                                    .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                        }
                    }
                }, throwable -> {
                    showProgress(false);
                    Timber.e(throwable, "Failed to signup");
                    RHBAlertDialogFragment.build(R.string.unexpected_error_title,
                            R.string.unexpected_error_body)
                            .neutralBtnTextResId(android.R.string.ok)
                            .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                });
    }

    private boolean isEmailValid(String email) {
        // The only requirement is an @ somewhere in the text, which is looser than the platform
        // pattern LoginActivity uses.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Length is counted after trimming, so surrounding spaces do not count toward the six characters.
        return password.length() >= 6;
    }


    /**
     * Any earlier progress dialog is dismissed first. Two calls with true therefore leave one
     * dialog, and a call with false only removes it.
     */
    private void showProgress(final boolean show) {
        UIUtils.dismissAnyPrev(getSupportFragmentManager(), RHBProgressDialogFragment.TAG);

        if (show) {
            // Non-cancelable, so the user cannot dismiss it while the request runs; it is removed
            // by doSignup's failure paths or by onResume.
            RHBProgressDialogFragment.build(R.string.signing_up)
                    .isCancelable(false)
                    .show(getSupportFragmentManager(), RHBProgressDialogFragment.TAG);
        }
    }
}
