/*
 * Shows the member's email and first name, lets the user edit them and send the changes to the
 * server, and opens the password change screen. onActivityCreated loads the member from the local
 * database, using the member id cached in RHBPreferences, and fills the fields. onUpdateClicked
 * reads that loaded member, so it relies on the load having delivered first. It checks the email,
 * sends a partial JSON update and saves the returned member locally before confirming. Both
 * streams go into one CompositeDisposable that is cleared when the view goes.
 */
package com.lornerel.rest.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.lornerel.lib.domain.entity.Member;
import com.lornerel.lib.domain.repository.MemberRepository;
import com.lornerel.rest.R;
import com.lornerel.rest.api.RestAPIClient;
import com.lornerel.rest.base.RHBFragment;
import com.lornerel.rest.databinding.FragmentAccountInfoBinding;
import com.lornerel.rest.storage.RHBPreferences;
import app.database.DatabaseModule;
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment;
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment;
import com.lornerel.rest.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class AccountInfoFragment extends RHBFragment {
  public static final String TAG = "AccountInfoFragment";

  private FragmentAccountInfoBinding mBinding;
  private Member member;
  /**
   * Holds every subscription started by this fragment so they can all be dropped together.
   */
  private final CompositeDisposable mDisposables = new CompositeDisposable();

  @Nullable
  @Override
  public View onCreateView( @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
    mBinding = FragmentAccountInfoBinding.inflate( inflater, container, false );
    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Disposes the pending load and update streams before the binding is nulled, because their
    // callbacks write to mBinding.
    mDisposables.clear();
    mBinding = null;
  }

  @Override
  public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
    super.onViewCreated( view, savedInstanceState );

    mBinding.updateBtn.setOnClickListener( this::onUpdateClicked );
    mBinding.changePassword.setOnClickListener(this::onChangePasswordClicked);
  }

  @Override
  public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );

    if( getActivity() != null ) {
      getActivity().setTitle( R.string.account_info );
    }

    // The query runs on the io scheduler and results come back on the main thread, where the text
    // fields are set.
    mDisposables.add( DatabaseModule.INSTANCE.getMemberDao().getMember( RHBPreferences.getCachedReadInstance().getMemberId() )
        .observeOn( AndroidSchedulers.mainThread() )
        .subscribeOn( Schedulers.io() )
        .subscribe( member -> {
          // Kept so onUpdateClicked can compare the email and send the update under this member's
          // id.
          this.member = member;
          mBinding.email.setText( this.member.getEmail() );
          mBinding.firstName.setText( this.member.getFirstName() );
        }, e -> Timber.e( e, "Error loading member" ) ) );
  }

  /**
   * Returns true only when the trimmed email is non-empty and matches the platform email pattern;
   * otherwise it puts an error on the layout, e.g. an empty field gets required and "a@b" gets
   * invalid because the pattern needs a dot in the domain.
   */
  public boolean checkRequiredFields() {
    boolean res = false;

    final String email = mBinding.email.getText().toString().trim();

    // Clearing first stops an old error from staying once the email becomes valid.
    mBinding.emailInputLayout.setError( null );
    if( TextUtils.isEmpty( email ) ) {
      mBinding.emailInputLayout.setError( getString( R.string.required ) );
    }
    else if( !Patterns.EMAIL_ADDRESS.matcher( email ).matches() ) {
      mBinding.emailInputLayout.setError( getString( R.string.invalid ) );
    }
    else if( mBinding.emailInputLayout.getError() == null ) {
      res = true;
    }

    return res;
  }

  private void onUpdateClicked( View v ) {
    if( checkRequiredFields() ) {
      final String firstName = mBinding.firstName.getText().toString();
      final String email = mBinding.email.getText().toString().trim();

      final JsonObject memberJson = new JsonObject();
      memberJson.addProperty( "firstName", firstName );

      if( !member.getEmail().equalsIgnoreCase( email ) ) {
        memberJson.addProperty( "email", email );
      }

      // The progress dialog shows on subscribe and is dismissed on success, on dispose and in the
      // error handler. The returned member is saved through MemberRepository with blockingGet
      // inside map, before observeOn moves to the main thread, so the snackbar appears only after
      // the local copy is written.
      mDisposables.add( RestAPIClient.INSTANCE.updateMember( member.getId(), memberJson )
          .doOnSubscribe( d -> RHBProgressDialogFragment.build( R.string.updating ).show( getFragmentManager(), RHBProgressDialogFragment.TAG ) )
          .doOnDispose( () -> UIUtils.dismissAnyPrev( getFragmentManager(), RHBProgressDialogFragment.TAG ) )
          .doOnSuccess( member -> UIUtils.dismissAnyPrev( getFragmentManager(), RHBProgressDialogFragment.TAG ) )
          .map( member -> new MemberRepository(RestAPIClient.INSTANCE, DatabaseModule.INSTANCE.getMemberDao()).insert(member).blockingGet() )
          .observeOn( AndroidSchedulers.mainThread() )
          .subscribe( member -> {
            Snackbar.make( mBinding.getRoot(), R.string.user_updated, Snackbar.LENGTH_SHORT ).show();
            UIUtils.hideKeyboard(mBinding.getRoot());
          }, e -> {
            Timber.e( e, "Error updating member info" );
            // The error path dismisses the dialog itself because doOnSuccess did not run, then
            // shows a generic alert with one OK button.
            UIUtils.dismissAnyPrev( getFragmentManager(), RHBProgressDialogFragment.TAG );
            RHBAlertDialogFragment.build( R.string.unexpected_error_title, R.string.unexpected_error_body )
                .neutralBtnTextResId( android.R.string.ok )
                .show( getFragmentManager(), RHBAlertDialogFragment.TAG );
          } ) );
    }
  }

  private void onChangePasswordClicked( View v ) {
    // Opens the password screen as a separate activity; this fragment keeps no state for it.
    startActivity( ChangePasswordActivity.makeIntent( getActivity() ) );
  }
}
