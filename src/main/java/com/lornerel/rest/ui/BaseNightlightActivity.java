package com.lornerel.rest.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.lornerel.rest.feature.home.HomeActivity;

import base.LifecycleBoundActivity;

import subjects.ResultSubject;

import app.flow.FlowManager;

import lifecycle.ActivityLifecycleEvent;

import logging.Logger;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import rx.Subscription;

import schedulers.UiSchedulers;

import ble.BleConnection;

/**
 * Holds the connected device for a nightlight screen and ends the screen when that connection
 * drops.
 */
@Deprecated
public class BaseNightlightActivity extends LifecycleBoundActivity {

    /**
     * Refreshed on every resume. Null means no connected device and makes writes fail.
     */
    protected volatile NightlightDevice device;
    private volatile Subscription reconnectSubscription;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug("%s onBackPressed", this);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Logger.debug("%s onCreate", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("%s onDestroy", this);
        // Clears FlowManager's current activity so it no longer points at this destroyed screen.
        NightlightManager.getInstance().onActivityDestroyed();

        FlowManager.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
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
        Logger.debug("%s onPause", this);
        NightlightManager.getInstance().onActivityPaused();
        clearAutoReconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("%s onResume", this);

        // Re-read on every resume, since the connection may have changed while paused.
        device = NightlightManager.getInstance().getConnectedDevice();

        NightlightManager.getInstance().onActivityResumed();

        if (device != null) {
            // Replace any earlier watcher so only one runs.
            clearAutoReconnect();
            reconnectSubscription = device.getConnectionState()
                    .compose(bindToLifecycle(ActivityLifecycleEvent.PAUSE))
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe(this::onConnectionStateChanged, BaseNightlightActivity::logError);
        } else if (isReconnectEnabled()) {
            Logger.debug("No connected nightlight");
            startSplashAndExit();
        }
    }

    private static void logError(Throwable throwable) {
        Logger.exception(throwable);
    }

    /**
     * Subclasses return false to stay open without a connected device.
     */
    protected boolean isReconnectEnabled() {
        return true;
    }

    protected void onConnectionStateChanged(BleConnection.ConnectionState connectionState) {
        // DISCONNECTING counts as lost too, so the exit starts before the link is fully down.
        if (BleConnection.ConnectionState.DISCONNECTING == connectionState || BleConnection.ConnectionState.DISCONNECTED == connectionState) {
            Logger.debug("BLE Connection lost!");
            startSplashAndExit();
        }
    }

    protected void startSplashAndExit() {
        Logger.debug("DeprecatedRHBActivity.startSplashAndExit()");
        device = null;
        // Set before going home. onDestroy sets it back to null.
        FlowManager.getInstance().setCurrentActivity(this);
        goToHomeScreen();
    }

    private void goToHomeScreen() {
        Logger.debug("DeprecatedRHBActivity.goToHomeScreen()");
        this.startActivity(HomeActivity.Companion.newIntent(this));
        this.finish();
    }

    protected void clearAutoReconnect() {
        if (reconnectSubscription != null) {
            Logger.debug("Disabling|Clearing auto reconnect");
            reconnectSubscription.unsubscribe();
            reconnectSubscription = null;
        }
    }

    /**
     * Three attempts by default.
     */
    protected rx.Observable<NightlightDevice.Response2> writeCommand(String command) {
        return writeCommandWithAttempts(command, 3);
    }

    /**
     * Never returns null. With no device, or with a device that is disconnecting or disconnected,
     * it returns a result that fails with IllegalStateException, so callers' error handlers run.
     */
    protected rx.Observable<NightlightDevice.Response2> writeCommandWithAttempts(String command, int attempts) {
        rx.Observable<NightlightDevice.Response2> response;

        if (device == null) {
            response = ResultSubject.create();
            Logger.warn("Unable to write, connected NightlightDevice is NULL");
            ((ResultSubject)response).onError(new IllegalStateException("NightlightDevice is NULL"));

        } else if (device.getConnectionStateValue() == BleConnection.ConnectionState.DISCONNECTING || device.getConnectionStateValue() == BleConnection.ConnectionState.DISCONNECTED) {
            response = ResultSubject.create();
            Logger.warn("Unable to write, NightlightDevice is disconnected");
            device.getConnectionState();
            ((ResultSubject)response).onError(new IllegalStateException("NightlightDevice is DISCONNECTED"));
        } else {
            response = device.sendCommandWithIndex(command, attempts)
                    .compose(bindToLifecycle(ActivityLifecycleEvent.PAUSE))
                    .observeOn(UiSchedulers.mainThread());
        }

        return response;
    }
}
