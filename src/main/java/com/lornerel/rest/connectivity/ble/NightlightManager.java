/*
 * Keeps the app's single connected BLE nightlight and the nightlights found by scanning, and
 * reports device query results to FlowManager. connect() builds a NightlightDevice from the MAC
 * address saved in preferences, records it in mConnectedNightlight before the link is up, and
 * returns that device's connection stream with a timeout. disconnect() clears that reference under
 * a lock and caches the device's disconnect stream in mDisconnectObservable, so an overlapping
 * call gets the same stream. The flow-step methods (factory seal, firmware check, factory bit)
 * read the recorded device and end the flow when none is set. init() must run before
 * getInstance(), which otherwise throws. A check delayed by one minute disconnects the device and
 * ends the flow if the app has left the foreground.
 */
package com.lornerel.rest.connectivity.ble;

import android.content.Context;
import android.text.TextUtils;

import com.lornerel.rest.RHBApplication;
import com.lornerel.rest.analytics.RHBAnalyticsManager;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.api.FirmwareUpgrade;
import com.lornerel.rest.flow.FlowManager;
import com.lornerel.rest.storage.RHBPreferences;
import com.lornerel.rest.storage.WritableRHBPreferences;
import com.lornerel.rest.util.DeviceUtilsKt;
import com.lornerel.rest.util.RxAndroidBleUtilKt;
import com.lornerel.rest.util.TimeoutWithMessage;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NightlightManager {

    /**
     * Passed to TimeoutWithMessage in connect(), so the whole connection process is bounded by
     * this many seconds.
     */
    public static final int CONNECTION_PROCESS_TIMEOUT = 30; //seconds
    public static final Integer HATCH_MANUFACTURER_ID = 0x434;

    /**
     * Declared volatile so that a thread calling getInstance() sees the instance that init() wrote
     * on another thread.
     */
    private static volatile NightlightManager sInstance;

    private final RxBleClient mBleClient;
    /**
     * The one device treated as connected. connect() sets it before the link is established, so a
     * disconnect during connecting still finds it. disconnect() clears it.
     */
    private final AtomicReference<NightlightDevice> mConnectedNightlight = new AtomicReference<>();
    /**
     * Makes the read-and-clear of mConnectedNightlight and mDisconnectObservable in disconnect()
     * happen as a single step across threads.
     */
    private final Object DISCONNECT_LOCK = new Object();
    /**
     * Disconnect stream of the device currently disconnecting. It is cleared when that stream
     * emits, when disconnectNow() sees an error, or when it is handed back to a repeat
     * disconnect() call.
     */
    private final AtomicReference<Observable<RxBleConnectionState>> mDisconnectObservable = new AtomicReference<>();
    /**
     * Pending delayed visibility check, kept so that stopAppVisibilityChecking() can cancel it
     * before it fires.
     */
    private final AtomicReference<Subscription> mAppVisibilityCheckingSubscription = new AtomicReference<>();
    /**
     * Passed to the scan error handler and then incremented on each scan failure. startScan()
     * resets it to 0.
     */
    private int scanRetryCount = 0;

    /**
     * Does nothing while the app is in the foreground or while no device is recorded. Runs
     * directly from checkAppVisibilityNow() and one minute after
     * scheduleFutureAppVisibilityCheck().
     */
    private Runnable mCheckAppVisibilityTask = () -> {
        if (!DeviceUtilsKt.isAppOnForeground(RHBApplication.Companion.getInstance())) {
            NightlightDevice device = mConnectedNightlight.get();

            if (device != null) {
                Timber.i("App NOT on foreground! Disconnecting %s", device);

                // The flow ends only once the disconnect stream emits a state.
                disconnect(device)
                        .subscribe(
                                unused -> FlowManager.getInstance().endFlow()
                        )
                ;
            }
        }
        else {
            Timber.i("App STILL on foreground!");
        }
    };

    /**
     * Maps MAC address to device. It is filled by scan results and by getDefault(), and cleared at
     * each scan start and after a disconnect that reaches the device.
     */
    private final Map<String, NightlightDevice> mNightlightMap = new ConcurrentHashMap<>();

    private NightlightManager(Context applicationContext) {
        mBleClient = RxBleClient.create(applicationContext);
    }

    /**
     * This method finds the currently-connected nightlight, and sends the command to unset the
     * factory bit.
     */
    public void unsetDeviceFactoryBit() {
        NightlightDevice device = mConnectedNightlight.get();

        if (device == null) {
            Timber.w("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        // The outcome is only logged, and FlowManager is not told either way.
        device.unsetFactoryBit()
                .subscribe(
                        unused -> Timber.i("Successfully unset factory bit"),
                        error -> Timber.e(error, "Could not unset factory bit")
                );
    }

    /**
     * This method is a composite method; it performs a set of subtasks and emits the result to
     * <code>FlowManager</code>.
     */
    public void checkIfFirmwareIsUpToDate() {
        final NightlightDevice device = mConnectedNightlight.get();

        if (device == null) {
            Timber.w("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        final String macAddress = device.getMacAddress();

        // zip waits for both reads and pairs them, so an error in either read skips straight to
        // the error handler below.
        Observable.zip(device.getCurrentFirmwareVersion(), device.getCurrentHardwareVersion(),
                      (fwVersion, hwVersion) -> new String[] { fwVersion, hwVersion }
                )
                .doOnNext(
                        result -> Timber.i("Found firmware " + result[0] + " and hardware " + result[1])
                )
                .flatMap(
                        result -> {
                            // Indices follow the array built in the zip lambda: 0 is firmware and
                            // 1 is hardware.
                            String hwVersion = result[1];
                            String fwVersion = result[0];

                            // The firmware version is carried along with the server answer because
                            // the decision handler needs both.
                            return ApiGateway.getInstance().fetchLatestFirmware(macAddress, hwVersion, fwVersion)
                                    .map(
                                            firmwareUpgrade -> new Object[]{ fwVersion, firmwareUpgrade }
                                    )
                                    ;
                        }
                )
                .subscribe(
                        result -> {
                            String fwVersion = (String) result[0];
                            FirmwareUpgrade firmwareUpgrade = (FirmwareUpgrade) result[1];

                            FlowManager.getInstance().handleFirmwareUpgradeDecision(macAddress, fwVersion, firmwareUpgrade);
                        },
                        error -> {
                            Timber.e("Error fetching latest firmware: [%s][%s]", error.getClass().getName(), error.getMessage());
                            // For any failure in the version reads or in the fetch, FlowManager
                            // still gets a decision call, with a null version and a null upgrade.
                            FlowManager.getInstance().handleFirmwareUpgradeDecision(macAddress, null, null);
                        }
                )
        ;
    }

    public void checkDeviceFactorySeal() {
        Timber.i("Checking for factory seal");

        NightlightDevice nightlightDevice = mConnectedNightlight.get();

        if (nightlightDevice == null) {
            Timber.w("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        // The result is delivered on the main thread. An error is only logged, and neither handle
        // method is called.
        nightlightDevice.isInFactoryMode()
                        .observeOn(
                                AndroidSchedulers.mainThread()
                        )
                        .subscribe(
                                factoryNew -> {
                                    if (factoryNew) {
                                        Timber.i("Device is in factory mode");
                                        FlowManager.getInstance().handleDeviceIsFactoryNew();
                                    }
                                    else {
                                        Timber.i("Device is not in factory mode");
                                        FlowManager.getInstance().handleDeviceIsNotFactoryNew();
                                    }
                                },
                                error -> Timber.e(error, "Error getting factory mode")
                        )
        ;
    }

    /**
     * Each call replaces the instance, so the state of any earlier instance is no longer reachable
     * through getInstance().
     */
    public static void init(final Context applicationContext) {
        sInstance = new NightlightManager(applicationContext);
    }

    /**
     * Get the {@code NightlightManager} singleton instance.
     *
     * @return Initialized NightlightManager instance
     * @throws RuntimeException when there is no instance
     */
    public static NightlightManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            throw new RuntimeException("NightlightManager not initialized");
        }
    }

    /**
     * Builds the device from the saved default MAC address, so a default must be saved first (see
     * hasDefault()). Each call creates a fresh NightlightDevice instance.
     */
    public Observable<NightlightDevice> connect() {
        NightlightDevice connectedNightlight = mConnectedNightlight.get();

        // If still connected (shouldn't be), disconnect now
        if (connectedNightlight != null) {
            Timber.w("[%s] still connected! Disconnecting", connectedNightlight);
            // Diagnostics are not sent for this forced disconnect.
            disconnectNow(connectedNightlight, false);
        }

        // The nightlight we hope to connect to
        final NightlightDevice nightlightToConnect = getDefault();

        Timber.i("NightlightManager.connect() to %s", nightlightToConnect);

        mConnectedNightlight.set(nightlightToConnect);

        // Save MAC address to preferences
        setDefault(nightlightToConnect.getMacAddress());

        // Attempt connection
        return nightlightToConnect
                .connect(mBleClient)
                .compose(
                        new TimeoutWithMessage<>(CONNECTION_PROCESS_TIMEOUT, TimeUnit.SECONDS, "Timeout connecting to nightlight")
                )
                .doOnNext(
                        nightlightDevice -> Timber.i("Connected to %s, setting as connected nightlight", mConnectedNightlight)
                )
                .doOnError(
                        error -> {
                            Timber.w("Connection process failed! %s", error);

                            // This connection failed, so take care of it now
                            disconnectNow(nightlightToConnect, false);
                        }
                )
        ;
    }

    public void disconnectNow(NightlightDevice nightlightToDisconnect, boolean sendDiagnostics) {
        Timber.i("disconnectNow");

        // Fire-and-forget: it subscribes on the computation scheduler, and any error is turned
        // into a null item after clearing the cached stream.
        disconnect(nightlightToDisconnect, sendDiagnostics)
                        .subscribeOn(
                                Schedulers.computation()
                        )
                        .onErrorReturn(
                                error -> {
                                    Timber.w(error, "Error on disconnectNow!");

                                    // Clearing here means the next disconnect() starts afresh
                                    // instead of being handed the failed stream.
                                    mDisconnectObservable.set(null);

                                    return null;
                                }
                        )
                        .subscribe()
        ;
    }

    /**
     * Disconnects nightlight.  Note that you can call disconnect regardless of the current connection
     * state, and it is safe to do so (specifically, if not connected, it is a no-op; it won't return
     * an error).
     * <br><br>
     * Note that <code>mConnectedNightlight</code> is set to null <em>even</em> if
     * <code>nightlightToDisconnect</code> doesn't match the nightlight saved in it.
     *
     * @param nightlightToDisconnect the nightlight expected to be the connected one
     * @return an Observable that will emit <code>RxBleConnectionState.DISCONNECTED</code>
     */
    public Observable<RxBleConnectionState> disconnect(NightlightDevice nightlightToDisconnect) {
        return disconnect(nightlightToDisconnect, true);
    }

    public Observable<RxBleConnectionState> disconnect(NightlightDevice nightlightToDisconnect, boolean sendDiagnostics) {
        Timber.i("NightlightManager.disconnect() for %s", nightlightToDisconnect);

        synchronized (DISCONNECT_LOCK) {
            // set global crash key to disconnected immediately
            RHBAnalyticsManager.INSTANCE.setCustomKey(
                    RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name(),
                    RHBAnalyticsManager.CrashlyticsValue.Disconnected.name()
            );

            // A non-null cached stream means an earlier disconnect has not emitted yet. The caller
            // gets that stream regardless of which device it passed, and the cache is cleared.
            Observable<RxBleConnectionState> disconnectObservable = mDisconnectObservable.get();

            if (disconnectObservable != null) {
                Timber.i("This nightlight has already been disconnected");

                mDisconnectObservable.set(null);

                return disconnectObservable;
            }

            // getAndSet clears the recorded device on every path below this line.
            NightlightDevice connectedNightlight = mConnectedNightlight.getAndSet(null);

            if (connectedNightlight == null) {
                Timber.i("mConnectedNightlight is already null");

                mDisconnectObservable.set(null);

                return Observable.just(RxBleConnectionState.DISCONNECTED);
            }

            // If we want to disconnect a different 'stale' NightlightDevice reference
            if (nightlightToDisconnect != connectedNightlight) {
                Timber.i("Trying to disconnect a stale NightlightDevice reference, connected nightlight is %s", connectedNightlight);
                mDisconnectObservable.set(null);

                return Observable.just(RxBleConnectionState.DISCONNECTED);
            }

            Timber.d("Disconnecting from %s", connectedNightlight);

            disconnectObservable = connectedNightlight.disconnect(sendDiagnostics);

            mDisconnectObservable.set(
                    disconnectObservable
            );

            // Clears the cache when a state arrives. An error is only logged and leaves the cache
            // set until a later disconnect() returns it and clears it.
            disconnectObservable.subscribe(
                    connectionState -> {
                        Timber.i("mDisconnectObservable set to null");

                        mDisconnectObservable.set(null);
                    },
                    error -> Timber.e("Error watching disconnect observable")
            );

            // Scan results are dropped only on this path, not on the early returns above.
            mNightlightMap.clear();

            return disconnectObservable;
        }

    }

    public boolean hasDefault() {
        // TextUtils.isEmpty treats null and "" alike, so either counts as no default.
        return !TextUtils.isEmpty(
                RHBPreferences.getCachedReadInstance().getDefaultMacAddress()
        );
    }

    public void setDefault(final String macAddress) {
        WritableRHBPreferences preferences = RHBPreferences.createWritable();

        preferences.setDefaultMacAddress(macAddress);
        preferences.applyChanges();

        RHBAnalyticsManager.INSTANCE.setUserProperty("NightlightMAC", macAddress);
    }

    /**
     * Clears the analytics property and the saved MAC. connect() relies on the saved MAC, so it
     * needs a new setDefault() first.
     */
    public void clearDefault() {
        RHBAnalyticsManager.INSTANCE.clearUserProperty("NightlightMAC");

        WritableRHBPreferences preferences = RHBPreferences.createWritable();

        preferences.setDefaultMacAddress(null);
        preferences.applyChanges();
    }

    public String getDefaultMacAddress() {
        return RHBPreferences.getCachedReadInstance().getDefaultMacAddress();
    }

    public String getConnectedNightlightMacAddress() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.getMacAddress();
        }

        Timber.w("Can't get mac address from null nightlight");

        return null;
    }

    public String getConnectedNightlightName() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.getName();
        }

        Timber.w("Can't get name from null nightlight");

        return null;
    }

    /**
     * Unlike the other getters, this throws IllegalStateException when no device is recorded
     * instead of returning a value.
     */
    public boolean isConnectedNightlightInRecoveryMode() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.isInRecoveryMode();
        }

        Timber.w("Can't get recovery mode from null nightlight");

        throw new IllegalStateException("mConnectedNightlight is null");
    }

    public Observable<Void> unlockConnectedNightlightBootloader() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.unlockBootloader();
        }

        Timber.w("Can't unlock null nightlight");

        // The failure is returned as an Observable error rather than thrown, so it reaches the
        // subscriber like a device error would.
        return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (unlock bootloader)")
        );
    }

    public Observable<Void> clearGattCacheForConnectedNightlight() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.clearGattCache();
        }

        Timber.w("Can't clear cache on null nightlight");

        return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (clear cache)")
        );
    }

    public Observable<Void> startBootloaderCustomOnConnectedNightlight() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            return nightlightDevice.startBootloaderCustom();
        }

        Timber.w("Can't start bootloader custom on null nightlight");

        return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (start bootloader)")
        );
    }

    public Observable<Void> startBootloaderOnConnectedNightlight() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            // Any error from the device, including no item within 10 seconds (timed on the io
            // scheduler), becomes one null item, and map turns every item into null. Only the
            // no-device path below reaches the subscriber as an error.
            return nightlightDevice.startBootloader()
                                   .timeout(
                                            10,
                                            TimeUnit.SECONDS,
                                            Schedulers.io()
                                   )
                                   .onErrorResumeNext(
                                            error -> Observable.just(null)
                                   )
                                   .map(
                                           b -> null
                                   )
                    ;
        }

        Timber.w("Can't start bootloader on null nightlight");

        return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (start bootloader)")
        );
    }

    public void stopConnectionCheckerOnConnectedNightlight() {
        NightlightDevice nightlightDevice = getConnectedNightlight();

        if (nightlightDevice != null) {
            Timber.i("Stopping connection checker");

            nightlightDevice.stopConnectionCheckerTask();
        }
        else {
            Timber.w("Can't stop connection checker on null nightlight");
        }
    }

    /**
     * Returns null when no MAC is saved or the client returns no device. Otherwise it returns a
     * new instance, which also replaces any scanned entry for that MAC in the map.
     */
    private NightlightDevice getDefault() {
        NightlightDevice nightlightToConnect = null;

        String mac = getDefaultMacAddress();

        if (!TextUtils.isEmpty(mac)) {
            RxBleDevice bleDevice = mBleClient.getBleDevice(mac);

            if (bleDevice != null) {
                nightlightToConnect = new NightlightDevice(bleDevice);

                Timber.i("Created new nightlight, %s", nightlightToConnect);

                mNightlightMap.put(mac, nightlightToConnect);
            }
        }

        return nightlightToConnect;
    }

    public boolean isConnected() {
        NightlightDevice connectedNightlight = mConnectedNightlight.get();

        if (connectedNightlight == null) {
            Timber.i("mConnectedNightlight is null in isConnected()");
        }

        // Both conditions are needed: a device must be recorded, and it must report its own link
        // as connected.
        return connectedNightlight != null && connectedNightlight.isConnected();
    }

    public NightlightDevice getConnectedNightlight() {
        return mConnectedNightlight.get();
    }

    public Observable<ScanResult> startScan() {
        Timber.i("Entering startScan()");

        // On the beginning of each scan, we reset the map of found devices
        mNightlightMap.clear();

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        scanRetryCount = 0;

        return mBleClient.scanBleDevices(settings)
                .doOnSubscribe(
                        () -> Timber.i("Starting BLE scan")
                )
                .doOnUnsubscribe(
                        () -> Timber.i("Ending BLE scan")
                )
                .take(5, TimeUnit.SECONDS)
                .retryWhen(
                        observable -> observable.flatMap(
                                throwable -> RxAndroidBleUtilKt.handleRx1BleScanException(mBleClient, scanRetryCount++, throwable)
                        )
                )
                .distinct(
                        scanResult -> scanResult.getBleDevice().getMacAddress()
                )
                .filter(
                        NightlightDevice::isNightlight
                )
                .doOnNext(
                        scanResult -> {
                            Timber.i("Scanning found a nightlight");

                            // A new wrapper per result, replacing any entry for the same MAC.
                            NightlightDevice nightlightDevice = new NightlightDevice(scanResult.getBleDevice());

                            mNightlightMap.put(nightlightDevice.getMacAddress(), nightlightDevice);
                            Timber.d("Found %s", nightlightDevice);
                        }
                )
        ;
    }

    public boolean isScanned(final String macAddress) {
        // True also for the default device that getDefault() stored, not only for scanned devices.
        return mNightlightMap.containsKey(macAddress);
    }

    public NightlightDevice getNightlight(final String macAddress) {
        return mNightlightMap.get(macAddress);
    }

    public void stopAppVisibilityChecking() {
        // getAndSet makes sure each pending check is cancelled at most once, even with concurrent
        // callers.
        Subscription subscription = mAppVisibilityCheckingSubscription.getAndSet(null);

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void scheduleFutureAppVisibilityCheck() {
        // The task runs on an io thread after the delay; subscribeOn affects only subscription. A
        // second call overwrites the stored subscription, so stopAppVisibilityChecking() cancels
        // only the latest one.
        Subscription checkVisibilitySub = Observable.just(null)
                .delay(1, TimeUnit.MINUTES, Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mCheckAppVisibilityTask.run();

                    mAppVisibilityCheckingSubscription.set(null);
                })
                ;

        mAppVisibilityCheckingSubscription.set(checkVisibilitySub);
    }

    public void checkAppVisibilityNow() {
        // Runs synchronously on the caller's thread.
        mCheckAppVisibilityTask.run();
    }

}
