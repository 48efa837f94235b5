/*
 * Runs the screen that connects to a saved nightlight over BLE. Each onResume registers two local
 * broadcast receivers and calls connectIfNeeded, which picks one path from the manager state and
 * the intent extras. On the connect path, NightlightManager's connect stream is bound until pause
 * and updates the status text, first from the database name and then from the live device name. On
 * success it hands the MAC address and recovery flag to FlowManager; on failure it reports
 * analytics and API data, disconnects and leaves through finishFlow. The connection field holds
 * the device the stream produced, so that the timeout, error and back paths can disconnect it.
 */
package com.lornerel.rest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import analytics.bridge.MultiProviderAnalytics;

import app.databinding.TextRowBinding;

import com.polidea.rxandroidble.RxBleConnection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.schedulers.Schedulers;

import app.database.DatabaseModule;

import di.DependencyLocator;

import app.ui2.AlertDialogFragment;

import com.lornerel.rest.flow.FlowManager;

import com.trello.rxlifecycle.android.ActivityEvent;

import logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.platform.NetworkKtKt;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import app.di.SharedPrefsEditor;
import app.di.SharedPrefsSettings;

import app.analytics.ConnectionStatusType;
import app.analytics.DeviceConnectionState;
import app.analytics.LogKey;
import app.analytics.TrackedEvent;


import com.lornerel.rest.util.IntentsKt;
import com.lornerel.rest.util.TimeoutWithMessage;

import co.vallenor.rest.data.api.model.BleConnectionResult;
import co.vallenor.rest.data.db.model.NightlightImpl;

import com.lornerel.rest.R;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.error.nightlight.DeviceIsOnBatteryException;
import com.lornerel.rest.feature.home.HomeActivity;
import com.lornerel.rest.feature.remote.BLEGenericErrorActivity;
import com.lornerel.rest.feature.remote.BLEUnpluggedErrorActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class BLEConnectActivity extends RxAppCompatActivity {
    /**
     * The connect and connect-or-scan keys are used twice: as boolean intent extras and, in
     * onResume, as local broadcast actions.
     */
    private static final String EXTRA_CONNECT = "connect";
    private static final String EXTRA_CONNECT_OR_SCAN = "connectOrScan";
    private static final String EXTRA_SCAN_AND_CONNECT = "scanAndConnect";
    private static final String EXTRA_ERROR = "error";
    /**
     * finishFlow reads this extra to choose between an error page and the home screen; it defaults
     * to false.
     */
    private static final String EXTRA_BLEConnectActivity_FROM_HOME_BOOLEAN = "BLEConnectActivity.extra.launched_from_home_screen";

    private TextRowBinding binding;
    private final AtomicLong resumeTime = new AtomicLong();
    private BroadcastReceiver connectOrScanReceiver;
    private BroadcastReceiver connectReceiver;
    private MultiProviderAnalytics analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
    private LocalBroadcastManager broadcastManager;

    /**
     * The timeout callback reads this field on a computation thread while observeConnection writes
     * it on the main thread, so volatile makes the write visible there.
     */
    private volatile NightlightDevice connection;

    /**
     * The order of checks decides priority: an existing connection wins over every extra, and the
     * error extra is only looked at when no connect-style extra is true. The retry handlers call
     * this method again.
     */
    private void connectIfNeeded() {
        if (NightlightManager.getInstance().isConnected()) {
            Logger.Companion.info("Already connected...");
            openRemote();
        } else if (getIntent().getBooleanExtra(EXTRA_CONNECT, false) || getIntent().getBooleanExtra(EXTRA_CONNECT_OR_SCAN, false) || getIntent().getBooleanExtra(EXTRA_SCAN_AND_CONNECT, false)) {
            connectOrGoHome();
            // The single emission fires 30 s later on the computation scheduler. Because it is
            // bound until PAUSE, leaving the screen cancels it, and each resume starts a fresh 30
            // s window.
            rx.Observable.just(null).delay(30, TimeUnit.SECONDS, Schedulers.computation()).compose(bindUntilEvent(ActivityEvent.PAUSE)).subscribe(o -> onConnectTimeout(o));
        } else if (getIntent().getBooleanExtra(EXTRA_ERROR, false)) {
            AlertDialogFragment.builder(R.string.unexpected_error_title, R.string.unexpected_error_body).setCancelable(false).setNeutralText(R.string.try_again)
					.show(getSupportFragmentManager(), AlertDialogFragment.TAG).setListener((di, i) -> onUnexpectedErrorClick(di, i));
        } else if (NetworkKtKt.isInternetAvailable(this)) {
            FlowManager.getInstance().beginFlow(this);
            // When the flow begins, the status text is cleared rather than left showing a
            // connecting message.
            binding.secondTextView.setText(null);
        } else {
            AlertDialogFragment.builder(R.string.network_error_title, R.string.active_network_disconnected_message).setCancelable(false).setNeutralText(R.string.try_again)
					.setPositiveText(R.string.network_settings).show(getSupportFragmentManager(), AlertDialogFragment.TAG).setListener((di, i) -> onNoConnectionClick(di, i));
        }
    }

    private static void logObserveError(Throwable e) {
        Logger.Companion.error("Error observing names: [%s]", e.toString());
    }

    private void onConnectTimeout(Object o) {
        Logger.Companion.warn("Too long on BLE connect screen, we give up: going to Nightlights list");
        // The timeout passes null for both MAC and error to exitFlow. From the home screen that
        // falls through to the generic error page; otherwise it goes home.
        NightlightManager.getInstance().disconnectNow(connection, false);
        exitFlow();
    }

    private void connectOrGoHome() {
        // connect() needs a saved MAC, because connectToDefault looks up the name by that address;
        // with none, the user is sent home instead.
        if (NightlightManager.getInstance().hasSavedMac()) {
            Logger.Companion.info("Connecting Default nightlight...");
            connect();
        } else {
            startActivity(HomeActivity.Companion.makeIntent(this));
            finish();
        }
    }

    private void showErrorPage(String macAddress, Throwable e) {
        // The unplugged page needs both a battery exception and a non-null MAC. For example, the
        // timeout path passes null for both, so it always shows the generic page.
        if (e instanceof DeviceIsOnBatteryException && macAddress != null) {
            Logger.Companion.info("Showing unplugged error page");
            startActivity(BLEUnpluggedErrorActivity.UnpluggedErrorLauncher.createIntent(this, macAddress));
        } else {
            Logger.Companion.info("Showing generic error page");
            startActivity(BLEGenericErrorActivity.GenericErrorLauncher.createIntent(this, macAddress));
        }
        finish();
    }

    private void redirectHome() {
        Logger.Companion.debug("Redirecting user to home");
        startActivity(HomeActivity.Companion.makeIntent(this));
        finish();
    }

    private void onUnexpectedErrorClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            Logger.Companion.debug("Retry from unexpected error dialog...");
            // Without removing the extra, the retry would land in this same error branch again
            // (when no connect extra is set) and reopen the dialog.
            getIntent().removeExtra(EXTRA_ERROR);
            connectIfNeeded();
        } else {
            finish();
        }
    }

    private void onNoConnectionClick(DialogInterface dialog, int which) {
        // The positive button keeps the activity open while settings are shown, so returning
        // triggers onResume and re-runs connectIfNeeded. Neutral retries at once, and any other
        // button finishes.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            startActivity(IntentsKt.networkSettingsIntent(this));
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            Logger.Companion.debug("Retry from no connection dialog...");
            connectIfNeeded();
        } else {
            finish();
        }
    }

    private void observeConnection(NightlightDevice device) {
        // Storing the device here lets onConnectTimeout, onConnectError and onBackPressed
        // disconnect it. The name subscription then keeps the text in step with the device's name
        // until pause.
        connection = device;
        device.getNameSubject().compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(s -> showConnectingTo(s), e -> logObserveError(e));
    }

    /**
     * The device argument is ignored; the recovery flag is read from the manager singleton after
     * connect has emitted.
     */
    private static Boolean checkRecoveryMode(NightlightDevice nightlightDevice) {
        return NightlightManager.getInstance().checkRecoveryMode();
    }

    private static void logRecoveryMode(Boolean recoveryMode) {
        Logger.Companion.info("In recovery mode: [%b]", recoveryMode);
    }

    private void onConnectSuccess(Boolean recoveryMode) {
        // Uses the connected address, not the saved one. The previous activity is set before
        // handleDeviceConnected so that FlowManager already holds this screen when it acts on the
        // connection.
        String macAddress = NightlightManager.getInstance().getConnectedMacAddress();

        analytics.stopTrace(TrackedEvent.BLEConnectDuration.toString(), true);
        analytics.setProperty(ConnectionStatusType.ConnectionStatus.name(), DeviceConnectionState.Connected.name());
        FlowManager.getInstance().setPreviousActivity(this);
        FlowManager.getInstance().handleDeviceConnected(macAddress, recoveryMode);
    }

    private void onConnectError(final long startTime, Throwable e) {
        // The failure path runs in a fixed order: report to the API, log, disconnect, close the
        // duration trace with the error message, mark the device disconnected, and only then leave
        // through finishFlow with the saved MAC.
        String macAddress = NightlightManager.getInstance().getSavedMacAddress();
        reportConnectionFailure(startTime, e, macAddress);
        Logger.Companion.error("Error connecting to Rest! %s", e.getMessage());
        NightlightManager.getInstance().disconnectNow(connection, false);

        Map<String, String> map = new HashMap<>();
        map.put(LogKey.ErrorMessage.toString(), e.getMessage());
        analytics.stopTrace(TrackedEvent.BLEConnectDuration.toString(), false, map);
        analytics.setProperty(ConnectionStatusType.ConnectionStatus.name(), DeviceConnectionState.Disconnected.name());

        finishFlow(macAddress, e);
    }

    private void reportConnectionFailure(final long startTime, Throwable e, String macAddress) {
        // Two results are built that differ only in type (connection and reconnect). The message
        // falls back to toString() when getMessage() is null. For example, a start at 1000 ms and
        // a failure at 4500 ms records 3500 ms.
        BleConnectionResult result = BleConnectionResult.newBuilder().withType(BleConnectionResult.ConnectionType.connection).withResult(BleConnectionResult.Result.failure)
                .withTime(System.currentTimeMillis() - startTime).withMessage(e.getMessage() != null ? e.getMessage() : e.toString()).withMacAddress(macAddress).build();
        BleConnectionResult result2 = BleConnectionResult.newBuilder().withType(BleConnectionResult.ConnectionType.reconnect).withResult(BleConnectionResult.Result.failure)
                .withTime(System.currentTimeMillis() - startTime).withMessage(e.getMessage() != null ? e.getMessage() : e.toString()).withMacAddress(macAddress).build();
        ApiGateway.getInstance().sendBleConnectionData(result);
        ApiGateway.getInstance().sendBleConnectionData(result2);
    }

    private static void logConnected(NightlightDevice nightlightDevice) {
        Logger.Companion.info("BLE connection established!");
    }

    private void showConnectingName(NightlightImpl info) throws Exception {
        binding.container.setVisibility(View.VISIBLE);
        // An empty or null stored name shows the plain connecting string instead of the formatted
        // one.
        if (!TextUtils.isEmpty(info.getName())) {
            binding.secondTextView.setText(getString(R.string.connecting_to, info.getName()));
        } else {
            binding.secondTextView.setText(R.string.connecting);
        }
    }

    private static void logNameError(Throwable e) throws Exception {
        Logger.Companion.logError(e, "Error looking for Nightlight name");
    }

    /**
     * This runs from doOnSubscribe, so the stored name appears as soon as connecting starts;
     * observeConnection later overwrites it with the live name.
     */
    private void connectToDefault() {
        String macAddress = NightlightManager.getInstance().getSavedMacAddress();
        Logger.Companion.info("Connecting to default nightlight: [%s]", macAddress);
        DatabaseModule.INSTANCE.getNightlightDao().findNightlight(macAddress).observeOn(AndroidSchedulers.mainThread()).subscribe(this::showConnectingName, BLEConnectActivity::logNameError);
    }

    private void showConnectingTo(String name) {
        if (!TextUtils.isEmpty(name)) {
            binding.secondTextView.setText(getString(R.string.connecting_to, name));
        } else {
            binding.secondTextView.setText(R.string.connecting);
        }
    }

    /**
     * The connection state is ignored; any emission from the disconnect completes the delayed back
     * press.
     */
    private void backPressFallback(RxBleConnection.RxBleConnectionState a_) {
        super.onBackPressed();
    }

    private void backPressFallbackOnError(Throwable e) {
        super.onBackPressed();
    }

    /**
     * The boolean is stored under the connect extra; true makes connectIfNeeded take the connect
     * path.
     */
    public static Intent createIntent(Context context, boolean historyEnabled) {
        Intent intent = new Intent(context, BLEConnectActivity.class);
		intent.putExtra(EXTRA_CONNECT, historyEnabled);
        return intent;
    }

    public static Intent createIntentFromHome(Context context, boolean retryNeeded, boolean launchedFromHomeScreen) {
        Intent intent = new Intent(context, BLEConnectActivity.class);
        intent.putExtra(EXTRA_CONNECT, retryNeeded);
        intent.putExtra(EXTRA_BLEConnectActivity_FROM_HOME_BOOLEAN, launchedFromHomeScreen);
        return intent;
    }

    private void exitFlow() {
        finishFlow(null, null);
    }

	/**
	 * The default MAC address is cleared and committed on both branches, before leaving this screen.
	 */
	private void finishFlow(String macAddress, Throwable e) {
		// Intents from createIntent never set this extra, so they always end with redirectHome.
		boolean launchedFromHomeScreen = getIntent().getBooleanExtra(EXTRA_BLEConnectActivity_FROM_HOME_BOOLEAN, false);
		Logger.Companion.verbose("launchedFromHomeScreen: %s", launchedFromHomeScreen);
		SharedPrefsEditor editor = SharedPrefsSettings.newEditorSettings();
		editor.setDefaultMacAddress(null);
		editor.commit();
		if (launchedFromHomeScreen) {
			showErrorPage(macAddress, e);
		} else {
			redirectHome();
		}
	}

	private void openRemote() {
		// Guards against starting the remote screen from an activity that is already closing.
		if (isFinishing()) {
			Logger.Companion.info("Ignore MainActivity starting, finishing...");
		} else {
			startActivity(RemoteActivity.createIntent(this));
			Logger.Companion.info("Starting MainActivity...");
			finish();
		}
	}

    public void connect() {
        Logger.Companion.info("BLEConnectActivity.connect()");
        final long startTime = System.currentTimeMillis();
        // bindUntilEvent comes before observeOn, so pausing stops the whole chain. Steps after
        // observeOn run on the main thread in this order: log, store the device, map to the
        // recovery flag, log it, then onConnectSuccess. The error handler receives startTime so
        // the failure report can include the elapsed time.
        NightlightManager.getInstance().connect().compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(BLEConnectActivity::logConnected).doOnSubscribe(this::connectToDefault)
                .doOnNext(this::observeConnection).map(BLEConnectActivity::checkRecoveryMode).doOnNext(BLEConnectActivity::logRecoveryMode).subscribe(this::onConnectSuccess, c -> onConnectError(startTime, c));
    }

    @Override
    public void onBackPressed() {
        Logger.Companion.info("%s onBackPressed", this);
        // With a pending device, back is delayed until the disconnect finishes or fails, bounded
        // by a 5-second TimeoutWithMessage.
        if (connection != null) {
            NightlightManager.getInstance().disconnectNightlight(connection, false).doOnNext(this::backPressFallback)
                    .doOnError(this::backPressFallbackOnError).compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .compose(new TimeoutWithMessage<RxBleConnection.RxBleConnectionState>(5, TimeUnit.SECONDS, "Timeout pressing back")).subscribe();
        } else {
            super.onBackPressed();
        }
        // The flow is ended right away in both branches, without waiting for the delayed back
        // press to finish.
        FlowManager.getInstance().endFlow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.Companion.info("%s onCreate", this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ble_connect);
        // The connect-or-scan broadcast abandons this screen and opens home.
        connectOrScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(HomeActivity.Companion.makeIntent(context));
                finish();
            }
        };
        // The connect broadcast starts a new connect() without checking for one already in
        // progress.
        connectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connect();
            }
        };
        // Receivers are registered in onResume and unregistered in onPause, so broadcasts are only
        // handled while the screen is resumed.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        Logger.Companion.info("%s onDestroy", this);
        connection = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so connectIfNeeded still reads the extras of the intent that
        // launched the activity.
        connection = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.Companion.info("%s onPause", this);
        FlowManager.getInstance().splashIsShowing(false);
        broadcastManager.unregisterReceiver(connectOrScanReceiver);
        broadcastManager.unregisterReceiver(connectReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.Companion.info("%s onResume", this);
        resumeTime.set(System.currentTimeMillis());
        broadcastManager.registerReceiver(connectReceiver, new IntentFilter(EXTRA_CONNECT));
        broadcastManager.registerReceiver(connectOrScanReceiver, new IntentFilter(EXTRA_CONNECT_OR_SCAN));
        connectIfNeeded();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The trace started here is stopped in onConnectSuccess (true) or onConnectError (false,
		// with the error message).
		analytics.startTrace(TrackedEvent.BLEConnectDuration.toString());
	}
}
