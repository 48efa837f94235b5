/*
 * Signs a member in with email and password. attemptLogin runs from the button or from the
 * keyboard Done action and checks both fields. Only when both pass does it show a non-cancelable
 * progress dialog and call the API through doLogin. On success it identifies the member to
 * analytics, opens auto-connect and finishes this screen. On failure it removes the progress
 * dialog and shows an alert chosen by error code. Back and toolbar Up both rebuild the parent task
 * stack before leaving.
 */
package com.lornerel.rest.ui;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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
import com.lornerel.rest.databinding.ActivityLoginBinding;
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity;
import com.lornerel.rest.feature.forgotPassword.ForgotPasswordActivity;
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment;
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment;
import com.lornerel.rest.util.UIUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class LoginActivity extends RxAppCompatActivity {
    private ActivityLoginBinding mBinding;

    /**
     * The intent carries no extras; the screen needs no input.
     */
    public static Intent makeIntent(final Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupActionBar and the listeners below, which all read
        // views from it.
        mBinding = DataBindingUtil.setContentView(LoginActivity.this, R.layout.activity_login);

        setupActionBar();

        mBinding.emailSignInButton.setOnClickListener(view -> attemptLogin());

        // Done on the password field submits like the button. Returning true marks the action as
        // handled, while other actions return false and keep their default behaviour.
        mBinding.password.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptLogin();
                return true;
            }

            return false;
        });

        // Marks this layout's views as secure so their contents are masked in Jalvibex recordings.
        Jalvibex.addSecureViews(R.layout.activity_login, this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // Up in the toolbar goes through onBackPressed, so it rebuilds the parent stack the same
        // way the back key does.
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

    private void attemptLogin() {
        // Errors from the previous attempt are cleared so that only the current problems show.
        mBinding.emailInputLayout.setError(null);
        mBinding.passwordInputLayout.setError(null);

        UIUtils.hideKeyboard(mBinding.emailSignInButton);

        String email = mBinding.email.getText().toString().trim();
        // Both fields are trimmed before checking, so a password made only of spaces counts as
        // empty.
        String password = mBinding.password.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before email, so when both fail the email field, which is checked
        // last, takes focus.
        if (TextUtils.isEmpty(password)) {
            mBinding.passwordInputLayout.setError(getString(R.string.error_field_required));
            focusView = mBinding.password;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mBinding.emailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mBinding.email;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mBinding.emailInputLayout.setError(getString(R.string.error_invalid_email));
            focusView = mBinding.email;
            cancel = true;
        }

        if (cancel) {
            // focusView is set whenever cancel becomes true, so it is non-null here.
            focusView.requestFocus();
        } else {
            showProgress(true);
            doLogin(email, password);
        }
    }

    private void doLogin(final String email, final String password) {
        ApiGateway.getInstance()
                .login(email.trim().toLowerCase(Locale.ROOT), password.trim())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe((WebServiceResponse<Member> response) -> {
                    if (response.isSuccess()) {
                        Member member = response.getPayload();
                        // Identifies the member to analytics under the fixed environment string
                        // before leaving the screen.
                        RHBAnalyticsManager.INSTANCE.identify("prod",
                                member.getId(),
                                member.getFirstName(),
                                member.getEmail(),
                                null);

                        startActivity(AutoConnectActivity.Companion.makeIntent(this));
                        finish();
                    } else {
                        showProgress(false);
                        Timber.w("Failed to login: " + response.getMessage());
                        // An error code containing 1001 gets the authentication alert; any other
                        // failure gets the generic alert.
                        if (response.getErrorCode().contains("1001")) {
                            RHBAlertDialogFragment.build(R.string.auth_error_title,
                                    R.string.auth_error_message)
                                    .neutralBtnTextResId(android.R.string.ok)
                                    .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                        } else {
                            RHBAlertDialogFragment.build(R.string.unexpected_error_title,
                                    R.string.unexpected_error_body)
                                    .neutralBtnTextResId(android.R.string.ok)
                                    .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                        }
                    }
                }, throwable -> {
                    // A thrown error is handled like an unknown error code: the progress dialog is
                    // removed and the generic alert is shown.
                    showProgress(false);
                    Timber.e(throwable, "Failed to login");
                    RHBAlertDialogFragment.build(R.string.unexpected_error_title,
                            R.string.unexpected_error_body)
                            .neutralBtnTextResId(android.R.string.ok)
                            .show(getSupportFragmentManager(), RHBAlertDialogFragment.TAG);
                });
    }

    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    private void showProgress(final boolean show) {
        // Any earlier progress dialog is dismissed first. Two calls with true therefore leave one
        // dialog, and a call with false only removes it.
        UIUtils.dismissAnyPrev(getSupportFragmentManager(), RHBProgressDialogFragment.TAG);

        if (show) {
            // Non-cancelable, so the user cannot dismiss it while the request runs; doLogin's
            // failure paths remove it through showProgress(false).
            RHBProgressDialogFragment.build(R.string.logging_in)
                    .isCancelable(false)
                    .show(getSupportFragmentManager(), RHBProgressDialogFragment.TAG);
        }
    }

    /**
     * The email typed so far is passed untrimmed to the forgot-password screen so the user need
     * not type it again.
     */
    public void forgotPassword(final View view) {
        Timber.i("Starting ForgotPasswordActivity");
        startActivity(ForgotPasswordActivity.Companion.makeIntent(
                this,
                mBinding.email.getText().toString()
        ));
    }

}
