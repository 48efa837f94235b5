/*
 * Base screen for nightlight control. On resume it takes the connected device from
 * NightlightManager and watches that device's connection state until pause. It sends the user to
 * the home screen when no device is connected or the link drops, and subclasses can turn this off
 * through isReconnectEnabled. On pause it hands watching back to the manager's connection checker,
 * which the next resume cancels. Subclasses send text commands through writeCommand, which returns
 * an already failed Observable when there is no usable device, and otherwise delivers the device
 * reply on the main thread until pause.
 */
package com.lornerel.rest.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.lornerel.rest.feature.home.HomeActivity;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.subjects.BehaviorSubject;

import com.lornerel.rest.flow.FlowManager;

import com.trello.rxlifecycle.android.ActivityEvent;

import logging.Logger;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import com.polidea.rxandroidble.RxBleConnection;

@Deprecated
public class BaseNightlightActivity extends RxAppCompatActivity {

    /**
     * Replaced on every resume from the manager and set to null by startSplashAndExit. Null means
     * no connected nightlight, and writeCommandWithAttempts and subclasses check for that before
     * use.
     */
    protected volatile NightlightDevice device;
    /**
     * Connection-state watcher made in onResume. It ends either through clearAutoReconnect or
     * through the PAUSE lifecycle binding.
     */
    private volatile Subscription reconnectSubscription;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.Companion.debug("%s onBackPressed", this);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Logger.Companion.debug("%s onCreate", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.Companion.debug("%s onDestroy", this);
        NightlightManager.getInstance().runForegroundCheck();

        // Drops the reference that startSplashAndExit stores, so FlowManager does not keep holding
        // this finished activity.
        FlowManager.getInstance().setPreviousActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow takes the same path as the back button, so a subclass override
            // of onBackPressed covers both.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.Companion.debug("%s onPause", this);
        // While this screen is paused, the manager's checker watches the connection instead of
        // this activity's subscription, which is cleared next.
        NightlightManager.getInstance().startConnectionChecker();
        clearAutoReconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.Companion.debug("%s onResume", this);

        // May be null here. Every later step in onResume and the write helpers depend on this
        // value.
        device = NightlightManager.getInstance().getConnectedNightlight();

        NightlightManager.getInstance().cancelConnectionChecker();

        if (device != null) {
            // Ends a watcher left over from an earlier resume before replacing it, so at most one
            // subscription feeds onConnectionStateChanged.
            clearAutoReconnect();
            // Bound until PAUSE and observed on the main thread, because onConnectionStateChanged
            // may start an activity and finish this one.
            reconnectSubscription = device.getConnectionState()
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onConnectionStateChanged, BaseNightlightActivity::logError);
        } else if (isReconnectEnabled()) {
            // Reached with no device while reconnect handling is on. With it off the screen stays
            // open and device remains null, so writes fail fast.
            Logger.Companion.debug("No connected nightlight");
            startSplashAndExit();
        }
    }

    private static void logError(Throwable throwable) {
        Logger.Companion.exception(throwable, "");
    }

    /**
     * Hook for subclasses. Returning false stops both onResume and onConnectionStateChanged from
     * leaving for the home screen.
     */
    protected boolean isReconnectEnabled() {
        return true;
    }

    protected void onConnectionStateChanged(RxBleConnection.RxBleConnectionState connectionState) {
        // DISCONNECTING and DISCONNECTED both count as a lost link, while the other states are
        // ignored.
        if (isReconnectEnabled() && (RxBleConnection.RxBleConnectionState.DISCONNECTING == connectionState || RxBleConnection.RxBleConnectionState.DISCONNECTED == connectionState)) {
            Logger.Companion.debug("BLE Connection lost!");
            startSplashAndExit();
        }
    }

    protected void startSplashAndExit() {
        Logger.Companion.debug("DeprecatedRHBActivity.startSplashAndExit()");
        // Cleared first so that any write issued before finish takes effect fails fast instead of
        // reaching a device that is going away.
        device = null;
        FlowManager.getInstance().setPreviousActivity(this);
        goToHomeScreen();
    }

    private void goToHomeScreen() {
        Logger.Companion.debug("DeprecatedRHBActivity.goToHomeScreen()");
        this.startActivity(HomeActivity.Companion.makeIntent(this));
        // Finishing after starting home means back from the home screen does not return to this
        // screen.
        this.finish();
    }

    protected void clearAutoReconnect() {
        if (reconnectSubscription != null) {
            Logger.Companion.debug("Disabling|Clearing auto reconnect");
            reconnectSubscription.unsubscribe();
            reconnectSubscription = null;
        }
    }

    protected rx.Observable<NightlightDevice.Response2> writeCommand(String command) {
        // Uses three attempts by default.
        return writeCommandWithAttempts(command, 3);
    }

    protected rx.Observable<NightlightDevice.Response2> writeCommandWithAttempts(String command, int attempts) {
        rx.Observable<NightlightDevice.Response2> response;

        // No device: the caller gets a BehaviorSubject that has already failed, and it still
        // delivers onError to anyone who subscribes later.
        if (device == null) {
            response = BehaviorSubject.create();
            Logger.Companion.warn("Unable to write, connected NightlightDevice is NULL");
            ((BehaviorSubject)response).onError(new IllegalStateException("NightlightDevice is NULL"));

        } else if (device.getConnectionStateValue() == RxBleConnection.RxBleConnectionState.DISCONNECTING || device.getConnectionStateValue() == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            response = BehaviorSubject.create();
            Logger.Companion.warn("Unable to write, NightlightDevice is disconnected");
            device.getConnectionState();
            ((BehaviorSubject)response).onError(new IllegalStateException("NightlightDevice is DISCONNECTED"));
        } else {
            // A usable device: the reply stream stops at PAUSE and is delivered on the main
            // thread, so subscribers may touch views.
            response = device.sendCommandWithIndex(command, attempts)
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return response;
    }
}
