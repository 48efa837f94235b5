/*
 * Holds one process-wide manager for a single BLE nightlight at a time. startScan fills a
 * MAC-keyed map of found devices. connect builds a device from the MAC saved in preferences,
 * records it as the connected nightlight and opens its connection. Later steps act on that
 * connected device and pass their results to the flow manager: factory-seal check, firmware
 * lookup, bootloader start or unlock, cache clear and factory-bit clear. Disconnects go through
 * disconnectNightlight, which under a lock clears the connected reference and keeps the device's
 * disconnect observable until it emits. A one-shot delayed check disconnects the device once the
 * app has left the foreground.
 */
package app.nightlight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.analytics.ConnectionStatusType;
import app.analytics.DeviceConnectionState;
import app.core.AppForegroundKt;
import app.core.RecoveryRetryKt;
import app.di.SharedPrefsEditor;
import app.di.SharedPrefsSettings;
import com.lornerel.rest.flow.FlowManager;

import analytics.bridge.MultiProviderAnalytics;


import co.vallenor.rest.data.api.model.FirmwareUpgrade;

import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.util.TimeoutWithMessage;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import di.DependencyLocator;

import logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NightlightManager {
    public final static Integer MODEL_CODE = 1076;
    /**
     * Set only by initialize, and getInstance throws until then. volatile makes the latest
     * assignment visible across threads, and calling initialize again replaces the instance.
     */
    private static volatile NightlightManager instance = null;
    /**
     * Set by connect and cleared by disconnectNightlight. Most methods read it once into a local,
     * so a concurrent clear cannot null it halfway through a method.
     */
    private final AtomicReference<NightlightDevice> connectedNightlight = new AtomicReference<>();
    /**
     * Guards disconnectNightlight, so reading and updating the pending disconnect and the
     * connected device happen as one step.
     */
    private final Object connectionLock = new Object();
    /**
     * The device disconnect currently pending, or null. While it is set, a further disconnect call
     * returns it instead of starting another.
     */
    private final AtomicReference<Observable<RxBleConnection.RxBleConnectionState>> disconnectObservable =
            new AtomicReference<>();
    /**
     * The pending one-minute foreground check from startConnectionChecker, kept so
     * cancelConnectionChecker can unsubscribe it.
     */
    private final AtomicReference<Subscription> connectionCheckSubscription = new AtomicReference<>();
    private final Runnable foregroundCheck = this::checkForeground;

    /**
     * Devices keyed by MAC, filled by onNightlightFound and createNightlight. The map is emptied
     * when startScan is called and when a device disconnect is started.
     */
    private final Map<String, NightlightDevice> nightlightsByMac;
    private final RxBleClient bleClient;
    private Context context;

    private MultiProviderAnalytics eventTracker;

    /**
     * Only initialize constructs the manager. The analytics tracker is fetched from the dependency
     * locator and cast, so the locator must already hold a MultiProviderAnalytics.
     */
    private NightlightManager(final Context context) {
        eventTracker = (MultiProviderAnalytics) DependencyLocator.get(MultiProviderAnalytics.class);
        this.nightlightsByMac = new ConcurrentHashMap<>();
        this.bleClient = RxBleClient.create(context);
        this.context = context;
    }

    /**
     * Builds a fresh device wrapper for the MAC stored in preferences and puts it in the map,
     * replacing any entry for that MAC. Returns null when the saved MAC is null or empty, or when
     * the BLE client gives no device.
     */
    private NightlightDevice createNightlight() {
        NightlightDevice nightlight = null;
        final String saveMac = getSavedMacAddress();
        if (!TextUtils.isEmpty(saveMac)) {
            final RxBleDevice bleDevice = bleClient.getBleDevice(saveMac);
            if (bleDevice != null) {
                nightlight = new NightlightDevice(bleDevice);
                Logger.Companion.debug("Created new nightlight, %s", nightlight);
                nightlightsByMac.put(saveMac, nightlight);
            }
        }
        return nightlight;
    }

    public static NightlightManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("NightlightManager not initialized");
        }
        return instance;
    }

    public static void initialize(final Context context) {
        NightlightManager.instance = new NightlightManager(context);
    }

    /**
     * Asks the connected device whether it is factory-new and routes the answer to the flow
     * manager on the main thread. With no device, the flow ends at once. Errors are only logged,
     * so the flow manager gets no decision in that case.
     */
    public void checkFactorySeal() {
        Logger.Companion.debug("Checking for factory seal");
        final NightlightDevice connectedNightlight = this.connectedNightlight.get();
        if (connectedNightlight == null) {
            Logger.Companion.warn("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        connectedNightlight.checkFactorySeal().
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(
                NightlightManager::handleFactoryMode,
                NightlightManager::onFactoryModeError
            )
        ;
    }

    private static void handleFactoryMode(final Boolean onFactoryMode) {
        if (onFactoryMode) {
            Logger.Companion.debug("Device is in factory mode");
            FlowManager.getInstance().handleDeviceIsFactoryNew();
        } else {
            Logger.Companion.debug("Device is not in factory mode");
            FlowManager.getInstance().handleDeviceIsNotFactoryNew();
        }
    }

    private static void onFactoryModeError(final Throwable throwable) {
        Logger.Companion.errorThrowable(throwable, "Error getting factory mode");
    }

    /**
     * Reads the firmware and hardware versions from the device and pairs them. It then asks the
     * API for an upgrade and gives the flow manager the MAC, the current version and the upgrade.
     * Example: firmware "1.2" and hardware "B" become ["1.2","B"], and the API is called with
     * (mac, "B", "1.2").
     */
    public void checkFirmwareUpdate() {
        final NightlightDevice connectedNightlight = this.connectedNightlight.get();
        if (connectedNightlight == null) {
            Logger.Companion.warn("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        // The MAC is captured up front, so both callbacks still have it if the connected reference
        // is cleared before they run.
        final String mac = connectedNightlight.getMacAddress();
        // zip emits only once both queries have produced a value. If either completes without a
        // value, nothing is emitted and neither subscriber callback runs.
        Observable.zip(
            connectedNightlight.queryVersion(),
            connectedNightlight.getHardwareInfo(),
            NightlightManager::pairFirmwareHardware
        ).
            doOnNext(NightlightManager::logFirmwareFound).
            flatMap(strings -> fetchLatestFirmware(mac, strings)).
            subscribe(
                os -> onFirmwareFetched(mac, os),
                e -> onFirmwareFetchError(mac, e)
            )
        ;
    }

    /**
     * Index 0 is the firmware version and index 1 is the hardware version. logFirmwareFound and
     * fetchLatestFirmware both depend on this order.
     */
    private static String[] pairFirmwareHardware(
        final String currentVersion, final String hardwareVersion
    ) {
        return new String[] {
            currentVersion, hardwareVersion
        };
    }

    private static void logFirmwareFound(final String[] firmwareHardware) {
        Logger.Companion.debug("Found firmware " + firmwareHardware[0] + " and hardware " + firmwareHardware[1]);
    }

    /**
     * checkFirmwareVersion takes the hardware version before the current version, the reverse of the
     * array order.
     */
    private static Observable<Object[]> fetchLatestFirmware(final String mac, final String[] strings) {
        final String currentVersion = strings[0];
        final String hardwareVersion = strings[1];
        // The API result is paired with the current firmware version, so onFirmwareFetched
        // receives both in one item.
        return ApiGateway.getInstance().
            checkFirmwareVersion(mac, hardwareVersion, currentVersion).
            map(fu -> pairUpgrade(currentVersion, fu)
            );
    }

    /**
     * Index 0 is the version string and index 1 is the upgrade. onFirmwareFetched casts them back
     * in that order.
     */
    private static Object[] pairUpgrade(final String firmwareVersion, final FirmwareUpgrade fu) {
        return new Object[] {
            firmwareVersion, fu
        };
    }

    private static void onFirmwareFetched(final String mac, final Object[] os) {
        final String firmwareVersion = (String) os[0];
        final FirmwareUpgrade firmwareUpgrade = (FirmwareUpgrade) os[1];
        FlowManager.getInstance().
            handleFirmwareUpgradeDecision(mac, firmwareVersion, firmwareUpgrade);
    }

    /**
     * On any error, from the device queries or from the API, the flow manager is still called,
     * with a null version and a null upgrade.
     */
    private static void onFirmwareFetchError(final String mac, final Throwable throwable) {
        Logger.Companion.error(
            "Error fetching latest firmware: [%s][%s]",
            throwable.getClass().getName(),
            throwable.getMessage()
        );
        FlowManager.getInstance().handleFirmwareUpgradeDecision(mac, null, null);
    }

    /**
     * Only logs. The connected reference was already set in connect before the caller subscribed.
     */
    private void onConnected(final NightlightDevice nightlightDevice) {
        Logger.Companion.debug("Connected to %s, setting as connected nightlight", this.connectedNightlight);
    }

    /**
     * Disconnects the device as a normal finish. disconnectNightlight handles the stale-reference
     * and repeat-call cases.
     */
    public Observable<RxBleConnection.RxBleConnectionState> disconnect(final NightlightDevice nightlight) {
        return disconnectNightlight(nightlight, true);
    }

    /**
     * Clears the saved MAC in preferences and removes the analytics property. Any connected device
     * is left as it is.
     */
    public void clearSavedMac() {
        eventTracker.removeProperty("NightlightMAC");
        final SharedPrefsEditor editor = SharedPrefsSettings.newEditorSettings();
        editor.setDefaultMacAddress(null);
        editor.apply();
    }

    /**
     * With no connected device, fails with IllegalStateException instead of ending the flow.
     */
    public Observable<Void> clearNightlightCache() {
        final NightlightDevice connectedNightlight = getConnectedNightlight();
        if (connectedNightlight == null) {
            Logger.Companion.warn("Can't clear cache on null nightlight");
            return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (clear cache)")
            );
        } else {
            return connectedNightlight.requestConnectionConfig();
        }
    }

    /**
     * Tears down any current device, then builds a new one from the saved MAC. It marks that
     * device as connected and saves its MAC again, all before the caller subscribes to the
     * returned connection observable.
     */
    public Observable<NightlightDevice> connect() {
        final NightlightDevice oldNightlight = this.connectedNightlight.get();
        if (oldNightlight != null) {
            Logger.Companion.warn("[%s] still connected! Disconnecting", oldNightlight);
            // disconnectNightlight runs right here, so the connected reference is cleared before
            // the new device is set. Only the subscription to the returned disconnect moves to a
            // computation thread.
            disconnectNow(oldNightlight, false);
        }
        final NightlightDevice nightlight = createNightlight();
        Logger.Companion.debug("NightlightManager.connect() to %s", nightlight);
        if (nightlight == null) {
            // With no saved MAC, or no BLE device for it, this fails with the connected reference
            // left null by the disconnect above.
            return Observable.error(new IllegalStateException("No saved nightlight to connect to"));
        }
        this.connectedNightlight.set(nightlight);
        saveMacAddress(nightlight.getMacAddress());

        // TimeoutWithMessage bounds the attempt at 30 seconds. On an error, onConnectFailed
        // disconnects this same device.
        return nightlight.
            connect(this.bleClient).
            compose(new TimeoutWithMessage<>(30, TimeUnit.SECONDS, "Timeout connecting to nightlight")).
            doOnNext(this::onConnected).
            doOnError(
                e -> onConnectFailed(nightlight, e)
            );
    }

    /**
     * Because the same device object is passed, disconnectNightlight tears it down only if it is
     * still the connected one.
     */
    private void onConnectFailed(final NightlightDevice nightlight, final Throwable e) {
        Logger.Companion.warn("Connection process failed! %s", e);
        disconnectNow(nightlight, false);
    }

    /**
     * Marks analytics as Disconnected, then either starts a new disconnect or hands back the
     * pending one. With none pending and no connected device, or with a connected device that is
     * not the same object as expectedNightlight, it returns an already-DISCONNECTED observable.
     * Otherwise it starts the device disconnect, stores it as pending, subscribes once to clear
     * it, and empties the scan map.
     */
    public Observable<RxBleConnection.RxBleConnectionState> disconnectNightlight(
        final NightlightDevice expectedNightlight, final boolean isNormalFinish
    ) {
        Logger.Companion.debug("NightlightManager.disconnect() for %s", expectedNightlight);
        synchronized (connectionLock) {
            eventTracker.
                setProperty(
                    ConnectionStatusType.ConnectionStatus.name(),
                    DeviceConnectionState.Disconnected.name()
                );

            Observable<RxBleConnection.RxBleConnectionState> disconnectObservable = this.disconnectObservable.get();
            if (disconnectObservable == null) {

                final NightlightDevice nightlight = this.connectedNightlight.getAndSet(null);
                if (nightlight == null) {
                    Logger.Companion.debug("mConnectedNightlight is already null");
                    this.disconnectObservable.set(null);
                    return Observable.just(RxBleConnection.RxBleConnectionState.DISCONNECTED);
                }
                // Compared by object identity, not by MAC, so a wrapper from an earlier connect
                // counts as stale even when it is for the same physical device.
                if (expectedNightlight != nightlight) {
                    Logger.Companion.debug(
                        "Trying to disconnect a stale NightlightDevice reference, " +
                            "connected nightlight is %s",
                        nightlight
                    );
                    this.disconnectObservable.set(null);
                    return Observable.just(RxBleConnection.RxBleConnectionState.DISCONNECTED);
                }

                Logger.Companion.info("Disconnecting from %s", nightlight);

                disconnectObservable = nightlight.disconnect(isNormalFinish);
                this.disconnectObservable.set(disconnectObservable);

                // Clears the pending disconnect once it has emitted
                disconnectObservable.
                    subscribe(
                        this::clearDisconnectObservable,
                        NightlightManager::onDisconnectWatchError
                    );

                // After this, hasNightlight and getNightlight find nothing until the next scan or
                // connect.
                nightlightsByMac.clear();

                return disconnectObservable;
            } else {
                // The pending observable is returned and the slot is cleared. A third call then
                // finds nothing pending and a null connected device, so it returns DISCONNECTED
                // straight away.
                Logger.Companion.debug("This nightlight has already been disconnected");
                this.disconnectObservable.set(null);
                return disconnectObservable;
            }

        }
    }

    /**
     * Clears the slot on the first emitted state, whatever that state is.
     */
    private void clearDisconnectObservable(final RxBleConnection.RxBleConnectionState connectionState) {
        Logger.Companion.debug("mDisconnectObservable set to null");
        this.disconnectObservable.set(null);
    }

    private static void onDisconnectWatchError(final Throwable exception) {
        Logger.Companion.error("Error watching disconnect observable");
    }

    /**
     * The result is discarded and any error is turned into a logged null by
     * recoverDisconnectError, so callers get no outcome.
     */
    public void disconnectNow(final NightlightDevice nightlight, final boolean isNormalFinish) {
        Logger.Companion.debug("disconnectNow");
        disconnectNightlight(nightlight, isNormalFinish).
            subscribeOn(Schedulers.computation()).
            onErrorReturn(this::recoverDisconnectError).
            subscribe();
    }

    /**
     * Also clears the pending disconnect, so the next disconnectNightlight call starts fresh.
     * Returns null as the recovered state.
     */
    private RxBleConnection.RxBleConnectionState recoverDisconnectError(final Throwable throwable) {
        Logger.Companion.warnThrowable(throwable, "Error on disconnectNow!");
        this.disconnectObservable.set(null);
        return null;
    }

    /**
     * Ends the flow whatever state arrives. checkForeground also calls it with null on error.
     */
    private static void onDisconnectComplete(final RxBleConnection.RxBleConnectionState connectionState) {
        FlowManager.getInstance().endFlow();
    }

    public NightlightDevice getConnectedNightlight() {
        return connectedNightlight.get();
    }

    /**
     * Returns null, with a warning, when nothing is connected.
     */
    public String getConnectedMacAddress() {
        final NightlightDevice nightlight = getConnectedNightlight();
        if (nightlight != null) {
            return nightlight.getMacAddress();
        } else {
            Logger.Companion.warn("Can't get mac address from null nightlight");
            return null;
        }
    }

    public String getSavedMacAddress() {
        return SharedPrefsSettings.getSettings().getDefaultMacAddress();
    }

    public NightlightDevice getNightlight(final String macAddress) {
        return this.nightlightsByMac.get(macAddress);
    }

    /**
     * Reads the same preference as getSavedMacAddress. Null and empty both count as no saved MAC.
     */
    public boolean hasSavedMac() {
        return !TextUtils.isEmpty(SharedPrefsSettings.getSettings().getDefaultMacAddress());
    }

    /**
     * True only when a device is recorded and that device itself reports a connection.
     */
    public boolean isConnected() {
        final NightlightDevice nightlight = connectedNightlight.get();
        if (nightlight == null) {
            Logger.Companion.debug("mConnectedNightlight is null in isConnected()");
        }
        return nightlight != null && nightlight.isConnected();
    }

    public void runForegroundCheck() {
        this.foregroundCheck.run();
    }

    /**
     * Throws instead of returning false when no device is connected, so callers must check first
     * or catch the exception.
     */
    public boolean checkRecoveryMode() {
        final NightlightDevice nightlight = getConnectedNightlight();
        if (nightlight != null) {
            return nightlight.checkRecoveryMode();
        } else {
            Logger.Companion.warn("Can't get recovery mode from null nightlight");
            throw new IllegalStateException("mConnectedNightlight is null");
        }
    }

    // Disconnects the current nightlight when the app has left the foreground
    private void checkForeground() {
        if (!AppForegroundKt.isAppForeground(context)) {
            final NightlightDevice nightlight = connectedNightlight.get();
            if (nightlight != null) {
                Logger.Companion.debug("App NOT on foreground! Disconnecting %s", nightlight);
                // The flow ends on both success and error. With no connected device nothing
                // happens, even in the background.
                disconnect(nightlight).subscribe(NightlightManager::onDisconnectComplete, e -> onDisconnectComplete(null));
            }
        } else {
            Logger.Companion.debug("App STILL on foreground!");
        }
    }

    /**
     * The outcome is only logged. The flow manager is involved only in the no-device case.
     */
    public void unsetFactoryBit() {
        final NightlightDevice nightlight = this.connectedNightlight.get();
        if (nightlight == null) {
            Logger.Companion.warn("NightlightDevice appears to be disconnected; ending flow");
            FlowManager.getInstance().endFlow();
            return;
        }

        nightlight.clearFactoryBit().subscribe(NightlightManager::logUnsetFactorySuccess, NightlightManager::logUnsetFactoryError);
    }

    /**
     * Shared by every scan. startScan resets it to zero, and retryScan increments it on each scan
     * error.
     */
    private int retryCount = 0;

    /**
     * Resets the device map and the retry counter when startScan is called, not when the returned
     * scan is subscribed. Each MAC that passes the nightlight filter is recorded once through
     * onNightlightFound.
     */
    @SuppressLint("MissingPermission")
    public Observable<ScanResult> startScan() {
        Logger.Companion.debug("Entering startScan()");
        nightlightsByMac.clear();

        final ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(2).build();

        retryCount = 0;
        return this.bleClient.
            scanBleDevices(scanSettings).
            doOnSubscribe(NightlightManager::logScanStart).
            doOnUnsubscribe(NightlightManager::logScanEnd).
            take(5, TimeUnit.SECONDS).
            retryWhen(this::retryScanOnError).
            distinct(NightlightManager::extractMacAddress).
            filter(NightlightManager::isNightlightScanResult).
            doOnNext(this::onNightlightFound);
    }

    private static void logScanStart() {
        Logger.Companion.debug("Starting BLE scan");
    }

    private static void logScanEnd() {
        Logger.Companion.debug("Ending BLE scan");
    }

    /**
     * Each upstream error is mapped through retryScan. An item emitted by that observable makes
     * retryWhen resubscribe the scan, and an error from it ends the scan with that error.
     */
    private Observable retryScanOnError(final Observable<? extends Throwable> errors) {
        return errors.flatMap(this::retryScan);
    }

    // Each scan error is handed over together with a running attempt counter
    private Observable retryScan(final Throwable e) {
        // Post-increment means the first error passes 0, the second passes 1, and so on until
        // startScan resets the counter.
        return RecoveryRetryKt.retryOnScanError(
            bleClient,
            retryCount++,
            e
        );
    }

    private static String extractMacAddress(final ScanResult scanResult) {
        return scanResult.getBleDevice().getMacAddress();
    }

    private static Boolean isNightlightScanResult(final ScanResult scanResult) {
        return NightlightDevice.isNightlightScan(scanResult);
    }

    private static void logUnsetFactorySuccess(final String ignored) {
        Logger.Companion.debug("Successfully unset factory bit");
    }

    private static void logUnsetFactoryError(final Throwable error) {
        Logger.Companion.errorThrowable(error, "Could not unset factory bit");
    }

    /**
     * Creates a new wrapper for each result that reaches it, replacing any earlier wrapper for the
     * same MAC.
     */
    private void onNightlightFound(final ScanResult scanResult) {
        Logger.Companion.debug("Scanning found a nightlight");
        final NightlightDevice nightlight = new NightlightDevice(scanResult.getBleDevice());
        this.nightlightsByMac.put(nightlight.getMacAddress(), nightlight);

        Logger.Companion.info("Found %s", nightlight);
    }

    /**
     * Reflects only the latest scan or saved-MAC lookup. The map is empty once a device disconnect
     * has been started.
     */
    public boolean hasNightlight(final String expectedMac) {
        return this.nightlightsByMac.containsKey(expectedMac);
    }

    // Runs the foreground check once, one minute from now
    public void startConnectionChecker() {
        // The delay emits on the io scheduler, so the foreground check runs there, not on the main
        // thread. subscribeOn only affects where the subscription starts.
        final Subscription connectionCheck = Observable.
            just(null).
            delay(1, TimeUnit.MINUTES, Schedulers.io()).
            subscribeOn(AndroidSchedulers.mainThread()).
            subscribe(this::onConnectionCheckTick);
        this.connectionCheckSubscription.set(connectionCheck);
    }

    /**
     * Clears the stored subscription after the check has run, leaving cancelConnectionChecker
     * nothing to cancel.
     */
    private void onConnectionCheckTick(final Object nothing) {
        this.foregroundCheck.run();
        this.connectionCheckSubscription.set(null);
    }

    /**
     * Cancelling before the minute passes stops the check from running. Once the check has fired,
     * this does nothing.
     */
    public void cancelConnectionChecker() {
        final Subscription subscription = connectionCheckSubscription.getAndSet(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Saves the MAC through the preferences editor and mirrors it as an analytics property.
     */
    public void saveMacAddress(final String address) {
        final SharedPrefsEditor editor = SharedPrefsSettings.newEditorSettings();
        editor.setDefaultMacAddress(address);
        editor.apply();
        eventTracker.setProperty("NightlightMAC", address);
    }

    /**
     * With no connected device, fails with IllegalStateException instead of ending the flow.
     */
    public Observable<Void> startBootloader() {
        final NightlightDevice connectedNightlight = getConnectedNightlight();
        if (connectedNightlight == null) {
            Logger.Companion.warn("Can't start bootloader custom on null nightlight");
            return Observable.
                error(
                    new IllegalStateException("mConnectedNightlight is null (start bootloader)")
                );
        } else {
            return connectedNightlight.startBootloader();
        }
    }

    /**
     * Stops the device's own checker, which is separate from the foreground timer started by
     * startConnectionChecker.
     */
    public void stopDeviceConnectionChecker() {
        final NightlightDevice connectedNightlight = getConnectedNightlight();
        if (connectedNightlight == null) {
            Logger.Companion.warn("Can't stop connection checker on null nightlight");
            return;
        }

        Logger.Companion.debug("Stopping connection checker");
        connectedNightlight.stopConnectionChecker();
    }

    /**
     * With no connected device, fails with IllegalStateException instead of ending the flow.
     */
    public Observable<Void> unlockBootloader() {
        final NightlightDevice connectedNightlight = getConnectedNightlight();
        if (connectedNightlight == null) {
            Logger.Companion.warn("Can't unlock null nightlight");
            return Observable.error(
                new IllegalStateException("mConnectedNightlight is null (unlock bootloader)")
            );
        } else {
            return connectedNightlight.unlockBootloader();
        }
    }
}
