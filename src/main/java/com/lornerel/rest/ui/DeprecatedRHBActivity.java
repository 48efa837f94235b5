/*
 * Base activity for screens that need a connected nightlight. Each resume fetches the connected
 * device from NightlightManager, stops the manager's app visibility checking and watches the BLE
 * connection state until pause. A disconnect, or no device at resume while exitWhenDisconnected is
 * true, sends the user to the home screen and finishes. Pause schedules a visibility check and
 * drops the watcher; destroy asks for a check at once and clears FlowManager's previous activity.
 * Subclasses write through writeToNightlight, which returns a stream that errors, rather than
 * throwing, when the device is missing or disconnected.
 */
package com.lornerel.rest.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.lornerel.rest.connectivity.ble.NightlightDevice;
import com.lornerel.rest.connectivity.ble.NightlightManager;
import com.lornerel.rest.feature.home.HomeActivity;
import com.lornerel.rest.flow.FlowManager;
import com.polidea.rxandroidble.RxBleConnection;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

@Deprecated
public class DeprecatedRHBActivity extends RxAppCompatActivity {

  /**
   * Connected nightlight, refreshed from the NightlightManager on every resume.
   */
  protected volatile NightlightDevice mNightlight;

  /**
   * Watches the nightlight connection while resumed and leaves the screen when it is lost.
   */
  private volatile Subscription mRestartOnLostConnectionSubscription;

  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    Timber.i( "%s onCreate", this );
  }

  @Override protected void onResume() {
    super.onResume();
    Timber.i( "%s onResume", this );
    // Fetched again on every resume because the connection may have changed while the screen was
    // paused.
    mNightlight = NightlightManager.getInstance().getConnectedNightlight();
    NightlightManager.getInstance().stopAppVisibilityChecking();

    if ( mNightlight != null ) {
      // Drops any earlier watcher so only one connection stream is live.
      unsubscribeRestartOnLostConnection();

      // The stream also ends at pause through bindUntilEvent, and state changes are handled on the
      // main thread.
      mRestartOnLostConnectionSubscription = mNightlight.observeConnectionStateChanges()
          .compose( bindUntilEvent( ActivityEvent.PAUSE ) )
          .observeOn( AndroidSchedulers.mainThread() )
          .subscribe( this::onBleConnectionStateChanged, Timber::e );
    }
    else if ( exitWhenDisconnected() ) {
      // No connected nightlight available, leave this screen
      Timber.i( "No connected nightlight" );
      startSplashAndExit();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    Timber.i( "%s onPause", this );
    // Scheduled here and stopped again in onResume.
    NightlightManager.getInstance().scheduleFutureAppVisibilityCheck();
    unsubscribeRestartOnLostConnection();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Timber.i( "%s onDestroy", this );
    NightlightManager.getInstance().checkAppVisibilityNow();
    FlowManager.getInstance().setPreviousActivity( null );
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    Timber.i( "%s onBackPressed", this );
  }

  /**
   * The toolbar home button acts as back; other items go to the superclass, whose result is
   * returned.
   */
  @Override public boolean onOptionsItemSelected( MenuItem item ) {
    boolean res = true;

    switch ( item.getItemId() ) {
      case android.R.id.home:
        this.onBackPressed();
        break;

      default:
        res = super.onOptionsItemSelected( item );
    }

    return res;
  }

  /**
   * Does nothing when no watcher is set; the field is nulled so repeat calls do nothing.
   */
  protected void unsubscribeRestartOnLostConnection() {
    if ( mRestartOnLostConnectionSubscription != null ) {
      Timber.i( "Disabling|Clearing auto reconnect" );
      mRestartOnLostConnectionSubscription.unsubscribe();
      mRestartOnLostConnectionSubscription = null;
    }
  }

  /**
   * DISCONNECTING and DISCONNECTED both count as lost; other states, and null, are ignored.
   */
  protected void onBleConnectionStateChanged( @Nullable final RxBleConnection.RxBleConnectionState connectionState ) {
    if ( RxBleConnection.RxBleConnectionState.DISCONNECTING == connectionState || RxBleConnection.RxBleConnectionState.DISCONNECTED == connectionState ) {
      Timber.i( "BLE Connection lost!" );
      startSplashAndExit();
    }
  }

  /**
   * @see NightlightDevice#writeCharacteristic(String, int)
   */
  protected Observable<NightlightDevice.RxOperation> writeToNightlight( final String writeJson ) {
    // Uses priority 3 when the caller gives none.
    return writeToNightlight( writeJson, 3 );
  }

  /**
   * @see NightlightDevice#writeCharacteristic(String, int)
   */
  protected Observable<NightlightDevice.RxOperation> writeToNightlight( final String writeJson, final int priority ) {

    // All branches return an Observable, so callers handle failure in onError rather than catching
    // an exception.
    Observable<NightlightDevice.RxOperation> res;

    if ( mNightlight == null ) {
      // The subject has already errored before it is returned, so any subscriber gets the
      // IllegalStateException at once.
      res = BehaviorSubject.create();
      Timber.w( "Unable to write, connected NightlightDevice is NULL" );
      ( (BehaviorSubject) res ).onError( new IllegalStateException( "NightlightDevice is NULL" ) );
    }
    else if ( mNightlight.getBleConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTING
        && mNightlight.getBleConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTED ) {

      // Writes only while the device is not disconnecting or disconnected; they stop at pause and
      // deliver on the main thread.
      res = mNightlight.writeCharacteristic( writeJson, priority )
          .compose( bindUntilEvent( ActivityEvent.PAUSE ) )
          .observeOn( AndroidSchedulers.mainThread() );
    }
    else {
      res = BehaviorSubject.create();

      Timber.w( "Unable to write, NightlightDevice is disconnected" );
      mNightlight.observeConnectionStateChanges();
      ( (BehaviorSubject) res ).onError( new IllegalStateException( "NightlightDevice is DISCONNECTED" ) );
    }

    return res;
  }

  protected void startSplashAndExit() {
    Timber.i( "DeprecatedRHBActivity.startSplashAndExit()" );
    // Forgets the device so later writes fail at once with the null-device error.
    mNightlight = null;
    // Registers this activity with FlowManager before the home screen starts.
    FlowManager.getInstance().setPreviousActivity( this );
    goToHomeScreen();
  }

  private void goToHomeScreen() {
    Timber.i( "DeprecatedRHBActivity.goToHomeScreen()" );
    startActivity( HomeActivity.Companion.makeIntent( this ) );
    finish();
  }

  /**
   * Subclasses return false to stay on screen when no nightlight is connected at resume; only
   * onResume reads it.
   */
  protected boolean exitWhenDisconnected() {
    return true;
  }
}
