/*
 * Runs a firmware update of a BLE nightlight from one screen. A start click builds one Rx chain
 * that connects, reads recovery mode, downloads firmware to the cache dir, prepares the
 * bootloader, disconnects, scans for the lamp and then starts the Nordic DFU service. The service
 * reports back through progressListener, which completes or fails upgradeSubject, the subject the
 * chain waits on; a replaceable timeout built on timeoutSubject fails the same subject if the
 * service stalls. Failures go through handleUpgradeFailure, which waits for an abort, rechecks
 * recovery mode and then either calls handleStartClick again or, from the third attempt on, shows
 * a failure screen. Lifecycle hooks register the listener on resume; on pause they cancel the
 * chain, abort the DFU unless the user skipped, and report any recorded result.
 */
package com.lornerel.rest.connectivity.ble.dfu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import co.vallenor.rest.data.api.model.BleConnectionResult;

import com.lornerel.rest.R;
import com.lornerel.rest.api.ApiGateway;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanSettings;

import app.core.RecoveryRetryKt;
import kotlin.io.ByteStreamsKt;
import com.lornerel.rest.util.TimeoutWithMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import com.lornerel.rest.flow.FlowManager;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.ResponseBody;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import rx.Observable;
import rx.Subscription;

import app.databinding.DfuBaseBinding;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;

import com.polidea.rxandroidble.scan.ScanResult;

import logging.Logger;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Handles firmware upgrade. This is the main activity for the update flow.
 *
 * Upgrade flow: make sure the nightlight is connected and read its recovery mode, download the firmware,
 * unlock the bootloader (skipped in recovery mode), start the bootloader (or clear the GATT cache in recovery mode),
 * disconnect the nightlight, scan for the lamp and then hand the firmware file to the Nordic DFU service.
 */
@SuppressWarnings("deprecation")
public class DfuActivity extends RxAppCompatActivity
    {
    /**
     * Set in onCreate; the listener and every view helper write through it, so none of them may
     * run before onCreate.
     */
    private DfuBaseBinding binding;
    /**
     * Name of the file inside getCacheDir(); the download, the reuse check, the DFU start and the
     * deletion all resolve this path through getFirmwareFile().
     */
    private final String firmwareFileName = "firmware.zip";
    /**
     * Read from the intent in onCreate; used as the scan filter address, the DFU target and the
     * address in every connection report.
     */
    private volatile String macAddress;
    private volatile String upgradeFirmwareVersion;
    /**
     * Starts from the intent, then is overwritten by setRecoveryMode in each chain and by
     * onRecoveryChecked after a failure; it picks which bootloader steps run and which counter
     * doUpgradeFirmware raises.
     */
    private volatile boolean recoveryMode;

    //used to skip upgrade
    private volatile boolean firmwareUpgradeMandatory;

    /**
     * Copied into every BleConnectionResult this activity sends.
     */
    private volatile String currentFirmwareVersion;

    /**
     * Holds the running DFU controller from doUpgradeFirmware until completion or abort; the
     * timeout, failure and pause paths take it with getAndSet(null), so when several race only the
     * first gets a controller to abort.
     */
    private final AtomicReference<DfuServiceController> controllerRef = new AtomicReference<>();
    /**
     * The subject returned by doUpgradeFirmware; the listener, the timeout and onPause end it,
     * which is how DFU results re-enter the upgrade chain.
     */
    private AtomicReference<rx.subjects.Subject<Void, Void>> upgradeSubject = new AtomicReference<>();

    /**
     * Together with recoveryCount, counts DFU starts per mode; doUpgradeFirmware raises one of the
     * two and onUpgradeSuccess passes both to FlowManager.
     */
    private volatile int upgradeCount = 0;
    private volatile int recoveryCount = 0;

    /**
     * Raised once per handleStartClick, restarts included, and never reset here; above 1 it allows
     * reuse of a cached firmware file, above 2 a failure ends the retries.
     */
    private volatile int attemptCount = 0;

    /**
     * Numbers upload timeouts in their messages; doUpgradeFirmware resets it to 1 for each DFU
     * start.
     */
    private volatile int uploadTimeoutCount;

    /**
     * Set by handleStartClick; the success and error reports send the milliseconds elapsed since
     * then.
     */
    private final AtomicLong upgradeStartMillis = new AtomicLong();
    /**
     * Set by onResume; onPause reports the time since then.
     */
    private final AtomicLong resumeMillis = new AtomicLong();

    /**
     * Null until an upgrade succeeds or the final attempt fails; onPause sends it as a reupgrade
     * report and onResume clears it.
     */
    private volatile BleConnectionResult.Result result = null;

    /**
     * Set by the skip button; when true, onPause leaves the nightlight and any DFU alone and only
     * unregisters the listener.
     */
    private volatile boolean skipped = false;
    
    /**
     * Holds the upgrade chain's subscription so onPause can cancel it; the success and failure
     * handlers clear it.
     */
    private final AtomicReference<Subscription> connectionSubscription = new AtomicReference<>();

    /**
     * Paired with timeoutSubscription, this is the single active upgrade timeout; completing this
     * subject before the delay ends cancels the timeout.
     */
    private final AtomicReference<rx.subjects.Subject<Void, Void>> timeoutSubject = new AtomicReference<>();

    /**
     * Created fresh by doUpgradeFirmware and cleared by handleStartClick; onDfuAborted fires it
     * and handleUpgradeFailure waits on it, using a fixed delay when it is null.
     */
    private final AtomicReference<rx.subjects.Subject<Void, Void>> abortSubject = new AtomicReference<>();

    private final AtomicReference<Subscription> timeoutSubscription = new AtomicReference<>();

    /**
     * Reset for each start and passed, then raised, on each scan error, so the retry policy sees
     * 0, 1, 2 and so on.
     */
    private int scanAttempts = 0;

    /**
     * Receives progress events from the Nordic DFU service.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter()
        {
        /**
         * Connecting to device...
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onDeviceConnecting(final String deviceAddress)
            {
            Logger.Companion.debug("onDeviceConnecting (%s)", getString(R.string.dfu_status_connecting));
            binding.uploadingText.setText(R.string.dfu_status_connecting);
            }

        /**
         * Disconnecting from device...
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onDeviceDisconnecting(final String deviceAddress)
            {
            Logger.Companion.debug("onDeviceDisconnecting (%s)", getString(R.string.dfu_status_disconnecting));
            binding.uploadingText.setText(R.string.dfu_status_disconnecting);
            }

        // Only updates the status text; no timer or subject changes here.
        @Override
        public void onEnablingDfuMode(final String deviceAddress)
            {
            Logger.Companion.debug("onEnablingDfuMode (%s)", getString(R.string.dfu_status_switching_to_dfu));
            binding.uploadingText.setText(R.string.dfu_status_switching_to_dfu);
            }

        /**
         * DfuProgress.uploading.progress - uploading image progress
         *
         * @param deviceAddress  - device address
         * @param percent        - current progress in percent
         * @param speed          - the transfer speed in bytes/millisecond (bytes per millisecond)
         * @param avgSpeed       - the transfer avg speed in bytes/millisecond (bytes per millisecond)
         * @param currentPart    - for a multi image* DFU there are 2 or 3 parts (soft device, bootloader, application)
         *                       the first part is 1
         * @param partsTotal     - the number of parts: 1 (application only) - 3 (soft device, bootloader, application)
         */
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart, final int partsTotal)
            {
            // Percent drives both the bar and the text. The timeout is not restarted here, so the
            // 3-minute upload limit covers the whole transfer, not the time between progress
            // updates.
            binding.progressBar.setProgress(percent);
            binding.percentageText.setText(getString(R.string.dfu_uploading_percentage, percent));

            // A multi-part image, e.g. currentPart 2 and partsTotal 3, shows the part counter; a
            // single-part image shows the plain uploading text.
            if (partsTotal > 1)
                {
                binding.uploadingText.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
                }
            else
                {
                binding.uploadingText.setText(R.string.dfu_status_uploading);
                }
            }

        /**
         * Starting DFU service
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onDfuProcessStarting(final String deviceAddress)
            {
            Logger.Companion.debug("onDfuProcessStarting (%s)", getString(R.string.dfu_status_starting));
            binding.uploadingText.setText(R.string.dfu_status_starting);

            // Replaces the 1-minute bootloader timeout from doUpgradeFirmware with a 180-second
            // upload timeout. The post-increment puts the current count into the message before
            // raising it: after doUpgradeFirmware resets it to 1 the first message reads (1), and
            // a later call before the next reset reads (2).
            startUpgradeTimeout(
                (int) TimeUnit.MINUTES.toSeconds(3),
                "Timeout uploading the firmware (" + uploadTimeoutCount++ +"); recovery: " + recoveryMode);
            }

        /**
         * Firmware validating...
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onFirmwareValidating(final String deviceAddress)
            {
            Logger.Companion.debug("onFirmwareValidating (%s)", getString(R.string.dfu_status_validating));
            binding.uploadingText.setText(R.string.dfu_status_validating);
            }

        /**
         * Upload completed
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onDfuCompleted(final String deviceAddress)
            {
            Logger.Companion.debug("onDfuCompleted (%s)", getString(R.string.dfu_status_completed));
            binding.uploadingText.setText(R.string.dfu_status_completed);

            // clearTimeout runs before the subject completes, so the timeout cannot fire while the
            // chain's success steps (file deletion, success report) run.
            showUpgradeSuccess();
            clearTimeout();

            Logger.Companion.debug("Calling upgradeFirmwareSubject");

            // Emitting and then completing lets the chain's flatMap go on to deleteAfterUpgrade
            // and onUpgradeSuccess.
            rx.subjects.Subject<Void, Void> subscriber = upgradeSubject.get();
            if (subscriber != null)
                {
                subscriber.onNext(null);
                subscriber.onCompleted();
                }

            // Cleared so that a later onPause finds no controller and does not treat the finished
            // run as an interrupted one.
            controllerRef.set(null);
            // onResume registers the listener again on the next resume.
            DfuServiceListenerHelper.unregisterProgressListener(DfuActivity.this, progressListener);
            }


        /**
         * Upload aborted
         *
         * @param deviceAddress - device address
         */
        @Override
        public void onDfuAborted(final String deviceAddress)
            {
            Logger.Companion.debug("onDfuAborted (%s)", getString(R.string.dfu_status_aborted));
            binding.uploadingText.setText(R.string.dfu_status_aborted);

            // The upgrade chain is failed first, which leads to handleUpgradeFailure; the abort
            // subject fires afterwards and ends that method's wait if it has already subscribed.
            clearTimeout();

            rx.subjects.Subject<Void, Void> subscriber = upgradeSubject.get();
            if (subscriber != null)
                {
                subscriber.onError(new Exception("Aborted"));
                }

            controllerRef.set(null);

            //call the abort subscriber
            rx.subjects.Subject<Void,Void> abortSubscriber = abortSubject.get();
            // A PublishSubject does not replay, so a waiter that subscribes after this point sees
            // only the completion and falls back to its 10-second delay.
            if (abortSubscriber != null)
                {
                abortSubscriber.onNext(null);
                abortSubscriber.onCompleted();
                }

            DfuServiceListenerHelper.unregisterProgressListener(DfuActivity.this, progressListener);
            }

        /**
         * @param deviceAddress this might be ignored in most cases.
         * @param error         the error number
         * @param errorType     the error type
         * @param message       the message
         */
        @SuppressLint("TimberArgCount")
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message)
            {
            // Error, type and message are folded into one string that becomes both the log line
            // and the chain's error, which onUpgradeError then sends as the report message.
            String fullMessage = String.format("onError: Nordic Library reports error [%d], errorType [%d]: %s", error, errorType, message);

            Logger.Companion.error(fullMessage);
            // controllerRef is not cleared here; onUpgradeFailure, reached through the subject's
            // error, takes the controller and aborts it.
            clearTimeout();

            rx.subjects.Subject<Void, Void> subscriber = upgradeSubject.get();
            if (subscriber != null)
                {
                Logger.Companion.warn("Calling upgradeFirmwareSubject.onError()");
                subscriber.onError(new Exception(fullMessage));
                }
             }
    };

    /**
     * Set by onPause when not skipped; onResume then keeps the progress bar visible instead of
     * hiding it.
     */
    private boolean wasPaused = false;

    /**
     * Opens the help page and ends the flow.
     */
    public void getHelp(View view)
        {
        // Used by layout clicks and as the failure screen's button listener; it opens the help URL
        // in another app, then ends the flow and finishes.
        Uri uri = Uri.parse(getString(R.string.dfu_help_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        FlowManager.getInstance().endFlow();
        finish();
        }

    /**
     * Called when user clicks skip button.
     */
    public void handleSkipClick(View view)
        {
        Logger.Companion.debug("User skipped firmware upgrade");

        // Set before handing off to FlowManager, so a later onPause leaves the connection in
        // place.
        skipped = true;
        FlowManager.getInstance().handleFirmwareCurrent();
        }

    /**
     * Called when user clicks update button.
     */
    public void handleStartClick(View view)
        {
        Logger.Companion.debug("handleStartClick - beginning upgrade process **");

        // Counted before the chain is built, so downloadFile and handleUpgradeFailure see this
        // attempt's number: 1 on the first click, 2 and 3 on restarts.
        attemptCount++;

        //hide and setup buttons and instructions
        binding.startButton.setVisibility(View.GONE);
        binding.skipButton.setVisibility(View.GONE);
        binding.titleText.setText(getString(R.string.update_available));
        binding.subtitle1Text.setText(getString(R.string.dfu_update_label_1b));
        binding.subtitle2Text.setText(getString(R.string.dfu_update_label_2b));

        // Built once per attempt; the success or error handler fills in result, message and
        // elapsed time before sending it.
        BleConnectionResult connectionResult = BleConnectionResult.newBuilder()
                .withMacAddress(macAddress)
                .withType(BleConnectionResult.ConnectionType.upgrade)
                .withFirmwareVersion(currentFirmwareVersion)
                .build();

        upgradeStartMillis.set(System.currentTimeMillis());

        //reset abort subject
        abortSubject.set(null);

        // Scanner, settings and address filter are built here and captured by the scanLamp step,
        // which runs only after the nightlight has been disconnected.
        RxBleClient lampScanner = RxBleClient.create(this);

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(2)
                .build();

        ScanFilter filter = new ScanFilter.Builder()
                .setDeviceAddress(macAddress)
                .build();

        scanAttempts = 0;

        //check recovery mode based on if nightlight is connected. If not, connect.
        Subscription subscription = checkNightlightConnected()
                .compose(new TimeoutWithMessage<>(20, TimeUnit.SECONDS, "Timeout connecting to nightlight"))
                .map(v -> readRecoveryMode(v))
                .doOnNext(this::setRecoveryMode)
                .flatMap(this::downloadAfterRecovery)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
                .doOnNext(DfuActivity::logUnlockingBootloader)
                .flatMap(this::unlockBootloaderStep)
                .doOnNext(DfuActivity::stopConnectionChecker)
                .flatMap(this::startBootloaderStep)
                .delay(3L, TimeUnit.SECONDS) //wait a few seconds
                .flatMap(DfuActivity::disconnectNightlightAll)
                .doOnNext(DfuActivity::logNightlightDisconnected)
                .delay(recoveryMode ? 1 : 20, TimeUnit.SECONDS)
                .flatMap(o -> scanLamp(lampScanner, settings, filter, o))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(this::doUpgradeAfterScan)
                .doOnError(DfuActivity::logUpgradeError)
                .doOnNext(DfuActivity::logUpgradeSuccess)
                .flatMap(this::deleteAfterUpgrade)
                .subscribe(v -> onUpgradeSuccess(connectionResult, v),
                    e -> onUpgradeError(connectionResult, (Throwable) e),
                    DfuActivity::logUpgradeComplete);
        // Each step emits a single placeholder, mostly null, so the flatMap stages run in
        // sequence: a step starts only when the one before emits, and any error skips straight to
        // onUpgradeError. Stored so that onPause can unsubscribe it.
        connectionSubscription.set(subscription);
        }

    private static void logUpgradeComplete()
        {
        Logger.Companion.debug("Upgrade onComplete()");
        }

    private static void logUnlockingBootloader(Object v)
        {
        Logger.Companion.debug("Proceeding to unlock bootloader...");
        }

    private void showBootloaderUnlocking()
        {
        binding.uploadingText.setText(getString(R.string.dfu_bootloader_unlocking));
        }

    /**
     * Emits once the bootloader is unlocked. In recovery mode it emits null at once; otherwise it
     * unlocks over the current connection within 10 seconds, or first reconnects with retry(2),
     * three tries in all, under one 20-second limit that covers connecting and unlocking together.
     */
    private Observable unlockBootloaderStep(Object v)
    {
if (recoveryMode)
    {
    Logger.Companion.debug("In recovery mode, skipping bootloader unlock");
    return Observable.just(null);
    }

// Posted to the UI thread because this step runs after the download and may be on a scheduler
// thread.
runOnUiThread(this::showBootloaderUnlocking);

if (NightlightManager.getInstance().isConnected())
    {
    Logger.Companion.debug("NightlightDevice connected, unlocking bootloader");
    return NightlightManager.getInstance().unlockBootloader()
        .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout unlocking bootloader"));
    }
else
    {
    Logger.Companion.debug("NightlightDevice not connected, reconnect and unlock bootloader");

    //run reconnection which will unlock the bootloader after
    return NightlightManager.getInstance().connect()
        .retry(2L)
        .flatMap(DfuActivity::unlockBootloaderFor)
        .compose(new TimeoutWithMessage<>(20, TimeUnit.SECONDS, "Timeout connecting to nightlight and unlocking bootloader"));
    }
    }

    private static Observable unlockBootloaderFor(NightlightDevice device)
        {
        return NightlightManager.getInstance().unlockBootloader();
        }

/**
 * Called for its side effect between unlock and bootloader start; the passed value is ignored.
 */
private static void stopConnectionChecker(Object v)
    {
    NightlightManager.getInstance().stopDeviceConnectionChecker();
    }

    private void showBootloaderStarting()
        {
        binding.uploadingText.setText(getString(R.string.dfu_bootloader_starting));
        }

    /**
     * Start the bootloader. In recovery mode, clear the GATT cache instead.
     * @param v Ignored
     */
private Observable startBootloaderStep(Object v)
    {
    //not recovery mode, restart bootloader
    if (!recoveryMode)
        {
        // In both modes, the first value of the returned Observable moves the chain on to the
        // 3-second delay and the disconnect.
        runOnUiThread(this::showBootloaderStarting);

        return NightlightManager.getInstance().startBootloader();
        }
    else
        {
        Logger.Companion.debug("In recovery mode; not starting bootloader; clearing GATT cache");
        return NightlightManager.getInstance().clearNightlightCache();
        }
    }

    /**
     * Hands a scan error to the retry policy, counting the attempts.
     */
    private Observable recoverScanError(RxBleClient lampScanner, Throwable e)
        {
        // scanAttempts++ passes the count before raising it, so the first error gets 0. The
        // returned Observable decides: retryWhen resubscribes the scan when it emits and ends the
        // scan with its error when it fails.
        return RecoveryRetryKt.retryOnScanError(
            lampScanner,
            scanAttempts++,
            e
        );
        }

    private Observable scanWithRecovery(RxBleClient scanner, Observable obs)
        {
        // retryWhen hands over the stream of scan errors; mapping each one through
        // recoverScanError lets the policy answer every error on its own.
        return obs
            .flatMap((rx.functions.Func1<Throwable, Observable>) e -> recoverScanError(scanner, e));
        }

    private static void logScanError(Throwable e)
        {
        Logger.Companion.debug("Unable to scan lamp for Nordic");
        }

    private static void logLampScanned(ScanResult scanResult)
        {
        Logger.Companion.debug("Lamp scanned (before Nordic handoff");
        }

    /**
     * Scan for the lamp before handing off to the Nordic library.
     * Scan errors are retried and finally swallowed, so the chain always goes on.
     * @return The first scan result, or null if the scan failed.
     */
    private Observable scanLamp(RxBleClient lampScanner, ScanSettings settings, ScanFilter filter, Object obj)
        {
        // The 3-second timeout turns a scan that finds nothing into an error, so it enters the
        // retry policy instead of waiting forever; first() ends the scan after one result.
        return lampScanner.scanBleDevices(settings, filter)
            .timeout(3L, TimeUnit.SECONDS)
            .retryWhen(e -> scanWithRecovery(lampScanner, e))
            .doOnNext(DfuActivity::logLampScanned)
            .doOnError(DfuActivity::logScanError)
            .onErrorResumeNext(DfuActivity::emptyOnScanError)
            .first();
        }

    private static Observable emptyOnScanError(Throwable t)
        {
        return Observable.just(null);
        }

    private static void logNightlightDisconnected(Object scanResult)
        {
        Logger.Companion.debug("NightlightDevice disconnected");
        }

    /**
     * Disconnects whichever nightlight is connected and maps the resulting state to null, since
     * the later steps ignore it.
     */
    private static Observable disconnectNightlightAll(Object v)
        {
        return NightlightManager.getInstance().disconnectNightlight(NightlightManager.getInstance().getConnectedNightlight(), false)
            .map(DfuActivity::nullForState);
        }

    private static Object nullForState(RxBleConnection.RxBleConnectionState connectionState)
        {
        return null;
        }


    /**
     * Sets recovery mode and returns back (pass through).
     * @param result the recovery mode
     */
    private void setRecoveryMode(Boolean result)
    {
    // Runs in doOnNext after readRecoveryMode, so unlockBootloaderStep, startBootloaderStep and
    // doUpgradeFirmware see the mode read for this attempt.
    this.recoveryMode = result;
    }

    /***
     * Reads the recovery mode from the nightlight manager.
     */
    private static Boolean readRecoveryMode(Void v)
        {
        // setRecoveryMode then stores the returned mode.
        return NightlightManager.getInstance().checkRecoveryMode();
        }

    /**
     * The recovery flag is ignored; the version comes from the intent field.
     */
    private Observable downloadAfterRecovery(Boolean connectedOrRecovering)
        {
        return downloadFile(upgradeFirmwareVersion);
        }

    private Observable deleteAfterUpgrade(Object v)
    {
    return deleteFirmwareFile();
    }

/**
 * The scan result is dropped; DFU starts by MAC address, so a failed scan that yielded null still
 * reaches this step.
 */
private Observable doUpgradeAfterScan(Object result)
    {
    return doUpgradeFirmware();
    }

private void onUpgradeSuccess(BleConnectionResult connectionResult, Object v)
    {
    Logger.Companion.debug("Successfully upgraded firmware");

    FlowManager.getInstance().handleFirmwareUpgradeComplete(macAddress, upgradeCount, recoveryCount, upgradeFirmwareVersion);

    controllerRef.set(null);
    connectionSubscription.set(null);

    // Stored as well as sent here, so the next onPause sends a second, reupgrade-typed report
    // timed from the last resume.
    result = BleConnectionResult.Result.success;

    connectionResult.setResult(result);
    // Milliseconds since handleStartClick, cast to int; a restart resets the start time, so the
    // figure covers only the latest attempt.
    connectionResult.setTime((int)(System.currentTimeMillis() - upgradeStartMillis.get()));
    ApiGateway.getInstance().sendBleConnectionData(connectionResult);
    }

    private static void logUpgradeError(Object e)
        {
        Logger.Companion.warn("Got error from doUpgradeFirmware() or above");
        }

    private static void logUpgradeSuccess(Object v)
        {
        Logger.Companion.debug("doUpgradeFirmware() succeeded");
        }

    /**
     * Reached on the UI thread through onUpgradeError. handleUpgradeFailure runs before the
     * controller is aborted and picks up the abort subject, so it can wait for the abort that
     * follows to be reported.
     */
    private void onUpgradeFailure(Throwable t)
        {
        Logger.Companion.exception(t, "Error in firmware upgrade process");

        handleUpgradeFailure();

        // getAndSet(null) means only one of the failure, timeout and pause paths gets the
        // controller.
        DfuServiceController controller = controllerRef.getAndSet(null);

        if (controller != null)
            {
            Logger.Companion.debug("Aborting controller in subscriber");
            controller.abort();
            }

        connectionSubscription.set(null);
        }

    /**
     * UI work goes to the main thread, while the report is sent from whichever thread delivered
     * the error. The message falls back to toString() when getMessage() is null, e.g. for an
     * exception created without text.
     */
    private void onUpgradeError(BleConnectionResult connectionResult, Throwable t)
        {
        runOnUiThread(() -> onUpgradeFailure(t));

        connectionResult.setResult(BleConnectionResult.Result.failure);
        connectionResult.setMessage(t.getMessage() != null ? t.getMessage() : t.toString());
        connectionResult.setTime((int)(System.currentTimeMillis() - upgradeStartMillis.get()));
        ApiGateway.getInstance().sendBleConnectionData(connectionResult);
        }

    /**
     * Common handler when upgrade timeout occurs, calls upgradeSubject.onError()
     * and aborts the DFU controller.
     */
    private void onUpgradeTimeout(int timeoutId, String message, Throwable t)
        {
        Logger.Companion.warn("Timeout [%d], calling upgradeFirmwareSubject.onError(): %s", timeoutId, message);

        // Failing the subject sends the timeout down the upgrade chain to onUpgradeError and on to
        // a restart or the failure screen.
        rx.subjects.Subject<Void, Void> subscriber = upgradeSubject.get();
        if (subscriber != null)
            {
            subscriber.onError(t);
            }

        //abort if not null and not already aborted
        DfuServiceController controller = controllerRef.getAndSet(null);

        // The isAborted check skips a second abort when another path already aborted this
        // controller; taking it out of controllerRef first means onUpgradeFailure then finds
        // nothing to abort.
        if (controller != null && !controller.isAborted())
            {
            Logger.Companion.warn("Aborting controller due to timeout [%d]: %s", timeoutId, message);
            controller.abort();
            }
        }

    /**
     * Ignores values emitted by the timeout stream.
     */
    private static void onTimeoutTick(Object v)
        {
        }

    /**
     * Emits a timeout error tagged with its id and message, so we can figure out what happened.
     */
    private static Observable timeoutError(int timeoutId, String message, Object obj)
        {
        // The id from startUpgradeTimeout prefixes the message, e.g. 417: Timed out waiting for
        // bootloader start, so the error matches the id in the set-up log line.
        return Observable.error(new TimeoutException(timeoutId + ": " + message));
        }

    /**
     * Replaces any running timeout with a new one that fails the upgrade after the given seconds,
     * unless the timeout subject completes first.
     */
    private void startUpgradeTimeout(int seconds, String message)
        {
        // Clearing first keeps at most one timeout alive; a timeout from onDfuProcessStarting thus
        // replaces the one from doUpgradeFirmware.
        clearTimeout();

        // A random id from 0 to 999 only tags log lines and the error message so a timeout can be
        // matched to its set-up; ids can repeat.
        int timeoutId = new Random().nextInt(1000);

        Logger.Companion.debug("Setting up new timeout [%d], for [%d] seconds, with message [%s]", timeoutId, seconds, message);

        timeoutSubject.set(rx.subjects.PublishSubject.create());

        // ambWith follows whichever source signals first: completing the subject in clearTimeout
        // ends it quietly, while the delayed null is turned into a TimeoutException after the
        // given seconds. bindUntilEvent(PAUSE) also ends the timer when the activity pauses.
        Subscription subscription = timeoutSubject.get()
            .ambWith(Observable.just(null).delay(seconds, TimeUnit.SECONDS)
                .flatMap(t -> timeoutError(timeoutId, message, t)))
            .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
            .subscribe(DfuActivity::onTimeoutTick, t -> onUpgradeTimeout(timeoutId, message, (Throwable) t));
        timeoutSubscription.set(subscription);
        }

    /**
     * Completes the running timeout, if any, and unsubscribes from it.
     */
    public void clearTimeout()
        {
        // getAndSet(null) makes a repeated call, or a call with no timeout running, do nothing.
        rx.subjects.Subject<Void, Void> obs = timeoutSubject.getAndSet(null);

        if (obs != null)
            {
            Logger.Companion.debug("Clearing existing timeout");
            obs.onCompleted();
            }

        Subscription subscription = timeoutSubscription.getAndSet(null);
        if (subscription != null)
            {
            subscription.unsubscribe();
            }
        }

    /**
     * Same read as readRecoveryMode, used by the recheck after a failure.
     */
    private static Boolean isRecoveryReady(Void v)
        {
        return NightlightManager.getInstance().checkRecoveryMode();
        }
    
    /**
     * Delete the firmware file we have saved.
     */
    private Observable deleteFirmwareFile()
        {
        Logger.Companion.debug("deleteFirmwareFile");
        // The result of delete() is ignored, so a missing file still lets the chain move on to
        // onUpgradeSuccess.
        getFirmwareFile().delete();
        return Observable.just(null);
        }

    /**
     * Starts the Nordic DFU service with the saved firmware file and arms the bootloader timeout.
     * The returned subject is completed or failed by the progress listener.
     */
    private Observable doUpgradeFirmware()
        {
        Logger.Companion.debug("doUpgradeFirmware(): Starting firmware upgrade");

        // Exactly one counter rises per DFU start, picked by the mode read in this attempt.
        if (recoveryMode)
            {
            recoveryCount++;
            }
        else
            {
            upgradeCount++;
            }

        // The cache file's path is handed to setZip together with a null Uri.
        String firmwareFilePath = Uri.fromFile(getFirmwareFile()).getPath();

        //reset abort subject
        abortSubject.set(rx.subjects.PublishSubject.create());

        // Reset so each DFU start numbers its upload timeouts from 1.
        uploadTimeoutCount = 1;

        DfuServiceInitiator.createDfuNotificationChannel(this);

        Logger.Companion.debug("Create DFU starter");

        // The target is the stored MAC address, not the scanned result; forced DFU and disabled
        // notification are fixed settings.
        final DfuServiceInitiator starter = new DfuServiceInitiator(macAddress)
            .setForceDfu(true)
            .setDisableNotification(true);

        starter.setZip(null, firmwareFilePath);
        Logger.Companion.debug("Create DFU controller");

        // start() launches DfuService and returns at once; the upload goes on in that service and
        // reports only through progressListener.
        final DfuServiceController controller = starter.start(DfuActivity.this, DfuService.class);
        controllerRef.set(controller);

        // One-minute limit until onDfuProcessStarting swaps it for the upload limit; if the
        // process never starts, the timeout fails upgradeSubject.
        startUpgradeTimeout((int) TimeUnit.MINUTES.toSeconds(1), "Timed out waiting for bootloader start");

        //start the upgrade, listener will complete it
        upgradeSubject.set(rx.subjects.PublishSubject.create());
        // A PublishSubject emits nothing of its own; the chain waits on it until onDfuCompleted
        // emits and completes it or an error path fails it.
        return upgradeSubject.get();
        }

    /**
     * Used only by the failure recheck: it may reconnect first and then reads the mode; the caller
     * applies the 10-second limit.
     */
    private Observable<Boolean> checkRecoveryMode()
        {
        Logger.Companion.debug("checkRecoveryMode()");

        return checkNightlightConnected()
            .map(DfuActivity::isRecoveryReady);

        }

    /**
     * Emits a single null once the nightlight is connected, at once if it already is; the caller
     * applies the 20-second limit.
     */
    private Observable<Void> checkNightlightConnected()
        {
        //if already connected return true
        if (NightlightManager.getInstance().isConnected())
            {
            Logger.Companion.debug("NightlightDevice already connected");
            return Observable.just(null);
            }
        else
            {
            Logger.Companion.debug("Reconnecting to nightlight");

            // Progress views are shown only when a reconnect is needed; the already-connected path
            // changes nothing on screen.
            runOnUiThread(this::showProgressOnly);
            return NightlightManager.getInstance().connect()
                .map(DfuActivity::nullForNightlight);
            }
        }

    private static Void nullForNightlight(NightlightDevice device)
        {
        return null;
        }

    /**
     * Downloads and saves file as a pass-through to the next operation. On a save error, fails the chain.
     */
    private Observable downloadFile(String firmwareVersion)
        {
        Logger.Companion.debug("downloadFile()");

        // attemptCount is raised in handleStartClick before this runs, so the first attempt
        // (count 1) always downloads. Restarts reuse firmware.zip from the cache dir if it is
        // there; a failed save removes it, so it is downloaded again.
        runOnUiThread(this::showDownloadStart);

        //we already have firmware, don't download it
        if (attemptCount > 1 && getFirmwareFile().exists())
            {
            Logger.Companion.debug("Firmware was downloaded previously, skipping");
            // Moves the emission onto the io scheduler, so the steps after it run off the main
            // thread.
            return Observable.just(null)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(DfuActivity::nullForObject);
            }

        Logger.Companion.debug("Firmware to be downloaded from server");

        //don't use cached file
        getFirmwareFile().delete();

        //download and save the file, emitting null
        runOnUiThread(this::showDownloadingText);

        // bindUntilEvent(PAUSE) ends the download if the activity pauses; saveFirmware runs as a
        // side effect on the io thread and the body is then replaced by null for the next step.
        return ApiGateway.getInstance().downloadFirmware(firmwareVersion)
            .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .doOnNext(this::saveFirmware)
            .map(DfuActivity::nullForBody);
        }

    private static Void nullForObject(Object obj)
        {
        return null;
        }

    private static Void nullForBody(ResponseBody responseBody)
        {
        return null;
        }

    private File getFirmwareFile()
        {
        File cacheDir = getCacheDir();
        return new File(cacheDir, firmwareFileName);
        }

    private void showDownloadingText()
        {
        binding.uploadingText.setText(getString(R.string.dfu_firmware_downloading));
        }

    private void saveFirmware(ResponseBody body)
        {
        // Errors here remove the partial firmware.zip and fail the chain.
        try (ResponseBody responseBody = body;
             FileOutputStream fileOutputStream = new FileOutputStream(getFirmwareFile()))
            {
            // Both resources are closed when the try ends, even if copying throws; copyTo uses an
            // 8192-byte buffer.
            ByteStreamsKt.copyTo(responseBody.byteStream(), fileOutputStream, 8192);

            runOnUiThread(this::showDownloadComplete);

            Logger.Companion.debug("Firmware downloaded from server");
            }
        catch (Exception e)
            {
            Logger.Companion.exception(e, "Could not save firmware");
            getFirmwareFile().delete();
            // Wrapped as unchecked because doOnNext cannot throw checked exceptions; Rx turns it
            // into the download step's onError.
            throw new RuntimeException(e);
            }
        }

    private void showDownloadComplete()
        {
        binding.uploadingText.setText(getString(R.string.dfu_download_complete));
        }

    private void showDownloadStart()
        {
        showProgressViews();
        }

    private void showUpgradeSuccess()
        {
        resetViews(true);

        showToast(getString(R.string.dfu_upgrade_success));
        }

    private void showProgressOnly()
        {
        showProgressViews();
        }

    /**
     * The percentage text is cleared rather than hidden; resetViews later hides only the bar.
     */
    private void showProgressViews()
        {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.percentageText.setVisibility(View.VISIBLE);
        binding.percentageText.setText(null);
        }

    private void showToast(final String text)
        {
        Logger.Companion.debug(text);
        Toast.makeText(DfuActivity.this, text, Toast.LENGTH_SHORT).show();
        }

private static void logPauseUnsubscribed(RxBleConnection.RxBleConnectionState connectionState)
    {
    Logger.Companion.debug("onPause: successful unsubscribe");
    }

    private static void logPauseUnsubscribeError(Throwable t)
        {
        Logger.Companion.error("onPause: exception in unsubscribe");
        }

    //////////////////
    // Life cycle hooks
    /////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(DfuActivity.this, R.layout.activity_dfu);

        //keep screen on during firmware upgrade
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        // Missing extras give null strings and false flags, so an intent without recoveryMode
        // starts in normal mode.
        macAddress = intent.getStringExtra("macAddress");
        upgradeFirmwareVersion = intent.getStringExtra("upgradeFirmwareVersion");

        recoveryMode = intent.getBooleanExtra("recoveryMode", false);
        firmwareUpgradeMandatory = intent.getBooleanExtra("firmwareUpgradeMandatory", false);
        currentFirmwareVersion = intent.getStringExtra("currentFirmwareVersion");

        NightlightManager.getInstance().saveMacAddress(macAddress);

        // A mandatory upgrade offers no skip button, leaving the start button as the only way on.
        if (firmwareUpgradeMandatory)
            {
            binding.skipButton.setVisibility(View.GONE);
            }

        Logger.Companion.debug("DFU in recovery mode: [%b]; upgrade mandatory: [%b]", recoveryMode, firmwareUpgradeMandatory);

        resetViews(true);
        }

   @Override
   protected void onDestroy()
       {
       // Unregistered before super.onDestroy so that no DFU callback reaches the views of a
       // destroyed activity.
       DfuServiceListenerHelper.unregisterProgressListener(DfuActivity.this, progressListener);
       super.onDestroy();
       Logger.Companion.debug("%s onDestroy", this);
       }

   @Override
   protected void onPause()
       {
       Logger.Companion.debug("%s onPause", this);
       super.onPause();

       //unregister our subscription
           {
           // Unsubscribing stops whichever chain step is running, so the chain's error handler
           // does not run for this pause.
           Subscription subscription = connectionSubscription.getAndSet(null);
           if (subscription != null)
               {
               subscription.unsubscribe();
               }
           }

       //disconnect nightlight first
       if (!skipped)
           {
           Logger.Companion.debug("Calling disconnect in onPause()");

           if (NightlightManager.getInstance().isConnected())
               {
               Logger.Companion.debug("NightlightDevice disconnecting in onPause - this is interesting");

               NightlightDevice nightlightDevice = NightlightManager.getInstance().getConnectedNightlight();

               // The disconnect result is only logged; onPause does not wait for it.
               NightlightManager.getInstance().disconnect(nightlightDevice)
                   .subscribe(DfuActivity::logPauseUnsubscribed, DfuActivity::logPauseUnsubscribeError);
               }

           //abort the upgrade
           DfuServiceController controller = controllerRef.getAndSet(null);
           // Only a live, unaborted controller counts as an interrupted upload;
           // handleUpgradeFailure then waits, rechecks and restarts or shows the failure screen,
           // even though the chain was cancelled above.
           if (controller != null && !controller.isAborted())
               {
               Logger.Companion.debug("Aborting controller in onPause");
               controller.abort();
               handleUpgradeFailure();
               }

           // getAndSet(null) leaves the listener and the timeout no subject to signal after it
           // fails here.
           rx.subjects.Subject<Void, Void> firmwareUpgradeSubscriber = upgradeSubject.getAndSet(null);
           if (firmwareUpgradeSubscriber != null)
               {
               firmwareUpgradeSubscriber.onError(new Exception("On Pause: upgrade aborted"));
               }

           wasPaused = true;
           }
       else
           {
           //unregister listener if we're going forward
           DfuServiceListenerHelper.unregisterProgressListener(DfuActivity.this, progressListener);
           }

       //if we have a result, send it
       if (result != null)
           {
           // Timed from the last onResume rather than the start click and typed reupgrade, so it
           // differs from the report sent by the chain handlers.
           BleConnectionResult connectionResult = BleConnectionResult.newBuilder()
                   .withMacAddress(macAddress)
                   .withResult(result)
                   .withTime(System.currentTimeMillis() - resumeMillis.get())
                   .withFirmwareVersion(currentFirmwareVersion)
                   .withType(BleConnectionResult.ConnectionType.reupgrade)
                   .build();

           ApiGateway.getInstance().sendBleConnectionData(connectionResult);
           }
       }

   @Override
   protected void onResume()
       {
       Logger.Companion.debug("%s onResume", this);
       super.onResume();

       // Cleared so each onPause reports only results recorded since the last resume.
       result = null;
       resumeMillis.set(System.currentTimeMillis());

       resetViews(!wasPaused);

       // Registered on every resume; completion, abort, skip and onDestroy remove it.
       DfuServiceListenerHelper.registerProgressListener(DfuActivity.this, progressListener);
       FlowManager.getInstance().setPreviousActivity(this);
       }

@Override
public void onBackPressed()
    {
    Logger.Companion.debug("%s onBackPressed", this);

    // With a connection, going back waits for the disconnect, at most 5 seconds, and then goes
    // back through the doOnNext or doOnError step; without one it goes back at once.
    if (NightlightManager.getInstance().isConnected())
        {
        NightlightDevice nightlightDevice = NightlightManager.getInstance().getConnectedNightlight();

         NightlightManager.getInstance().disconnectNightlight(nightlightDevice, false)
            .compose(new TimeoutWithMessage<>(5, TimeUnit.SECONDS, "Timeout disconnecting for back press"))
            .doOnNext(this::onBackPressedAfterDisconnect)
            .doOnError(this::onBackPressedFallback)
            .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.PAUSE))
            .subscribe(DfuActivity::onDisconnectedOnBack, this::onBackPressedError);
        }
    else
        {
        super.onBackPressed();
        }

    // The flow ends right away in both branches, without waiting for the disconnect.
    FlowManager.getInstance().endFlow();
    }

    private static void onDisconnectedOnBack(RxBleConnection.RxBleConnectionState connectionState)
        {
        Logger.Companion.debug("onBackPressed: disconnected");
        }

    /**
     * A failed or timed-out disconnect on back is only logged; the fallback has already gone back.
     */
    private void onBackPressedError(Throwable t)
        {
        Logger.Companion.warn("onBackPressed: disconnect failed: %s", t.toString());
        }

    private void onBackPressedFallback(Throwable t)
        {
        super.onBackPressed();
        }

    private void onBackPressedAfterDisconnect(RxBleConnection.RxBleConnectionState connectionState)
        {
        super.onBackPressed();
        }

    /**
     * Re-entering handleStartClick raises attemptCount and builds a fresh chain, reusing the
     * cached firmware file when it exists.
     */
    private void restartUpgrade()
        {
        //try upgrade again
        handleStartClick(null);
        }

    /**
     * An error or the 10-second timeout is replaced by false, so even a failed check yields a mode
     * and the failure handling goes on.
     */
    private Observable checkRecoveryOnError(Object obj)
        {
        return checkRecoveryMode()
            .compose(new TimeoutWithMessage<>(10, TimeUnit.SECONDS, "Timeout checking recovery mode in handleError()"))
            .doOnError(DfuActivity::logTimeoutError)
            .onErrorResumeNext(Observable.just(false));
        }

    private static void logTimeoutError(Throwable t) 
        {
        Logger.Companion.warn(t.toString());
        }

    private static void logDelayEmit(Object o)
        {
        Logger.Companion.debug("Emitting 10 second delay, abort observable apparently never fired");
        }

    private static Void nullForResponse(Object o)
        {
        return null;
        }

    /**
     * Records a failure after repeated attempts, waits for the abort (or a delay), rechecks recovery mode
     * and then either restarts the upgrade or shows the failure screen.
     */
    private void handleUpgradeFailure()
        {
        // True only once three or more attempts have started. Failures with attemptCount 1 or 2
        // end in a restart. A failure with attemptCount 3 records the failure result and shows the
        // failure screen.
        boolean attemptsExhausted = attemptCount > 2;

        // Recorded here so the next onPause sends the final failure.
        if (attemptsExhausted)
            {
            result = BleConnectionResult.Result.failure;
            }

        //wait for the abort to complete
        Observable abortWait = abortSubject.get();

        // abortSubject is null when the failure came before doUpgradeFirmware ran in this attempt,
        // because handleStartClick cleared it; with no abort to wait for, a 2-second delay is used
        // instead.
        if (abortWait == null)
            {
            //just wait 2 seconds
            abortWait = Observable.just(null)
                .delay(2L, TimeUnit.SECONDS)
                .map(DfuActivity::nullForResponse);
            }

        final Observable waitForAbort = abortWait;
        
        // Upper bound on the wait: if the abort subject never emits, e.g. because it fired before
        // this subscription, this 10-second delay lets the recheck go on.
        Observable timeout = Observable.just(null)
            .delay(10L, TimeUnit.SECONDS, rx.schedulers.Schedulers.io())
            .doOnNext(DfuActivity::logDelayEmit);
        
        // first() takes whichever source emits first and drops the other, so the recheck runs
        // once; its result is handled on the main thread because it touches views.
        Observable.merge(waitForAbort, timeout)
        .first()
        .flatMap(this::checkRecoveryOnError) //does last check to see if recovery mode is ready
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(recoveryMode -> onRecoveryChecked(attemptsExhausted, (Boolean) recoveryMode), DfuActivity::logHandleError);
        }

    private static void logHandleError(Object t) 
        {
        Logger.Companion.error("handleError observable threw an error");
        }

    private void onRecoveryChecked(boolean attemptsExhausted, Boolean recoveryMode)
        {
        // Stored before any restart; the new chain's setRecoveryMode overwrites it once it reads
        // the mode again.
        this.recoveryMode = recoveryMode;

        if (attemptsExhausted)
            {
            resetViews(true);

            binding.skipButton.setText(getString(R.string.dfu_next));
            binding.subtitle1Text.setText(getString(R.string.dfu_next_text));
            binding.skipButton.setVisibility(View.VISIBLE);
            binding.titleText.setText(getString(R.string.dfu_failure_title));
            binding.subtitle2Text.setText("");
            // The relabelled skip button now calls getHelp, which opens help and ends the flow.
            binding.skipButton.setOnClickListener(this::getHelp);

            NightlightManager.getInstance().disconnectNow(NightlightManager.getInstance().getConnectedNightlight(), false);
            }
        else //try the upgrade again
            {
            // Already on the main thread here, so runOnUiThread runs restartUpgrade at once.
            runOnUiThread(this::restartUpgrade);
            }
        }

    /**
     * Re-enables the start button and hides tryLaterButton; with clearProgress false the progress
     * bar keeps its visibility, which onResume uses after a pause.
     */
    private void resetViews(boolean clearProgress)
        {
        binding.uploadingText.setText("");
        binding.percentageText.setText("");
        binding.startButton.setEnabled(true);
        binding.tryLaterButton.setVisibility(View.INVISIBLE);

        if (clearProgress)
            {
            binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
