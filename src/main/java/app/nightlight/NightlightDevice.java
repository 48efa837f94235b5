/*
 * Drives one Bluetooth nightlight through RxJava 1 and RxAndroidBle. connect() scans for the
 * stored MAC address and opens a shared connection. It then reads RSSI, discovers services into
 * UUID-keyed maps and reads the name. Outside recovery mode it starts reads and notifications
 * whose values land in a DeviceInfo2 and are persisted as a NightlightImpl. Text commands are
 * written to one characteristic and replies arrive as notifications on another; only one command
 * awaits a reply at a time, and the rest wait in a priority queue. Reads, notifications and
 * commands stop through takeUntil on bootloaderSubject, which disconnect() fires before clearing
 * the caches.
 */
package app.nightlight;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import co.vallenor.rest.data.api.model.BleConnectionResult;
import co.vallenor.rest.data.api.model.RestRun;
import co.vallenor.rest.data.db.model.NightlightImpl;
import co.vallenor.rest.domain.Product;

import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.connectivity.ble.GattCacheRefreshOperation;
import com.lornerel.rest.error.nightlight.DeviceIsOnBatteryException;
import com.lornerel.rest.error.nightlight.InvalidTxException;
import com.lornerel.rest.error.nightlight.QuickBLEScanTimeoutException;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanSettings;

import app.api.AppPreferences;
import app.repository2.RemoteConfigRepository;

import app.database.DatabaseModule;

import di.DependencyLocator;

import rx.subjects.Subject;

import com.lornerel.rest.flow.FlowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

import app.program.DeviceInfo2;
import app.program.EventData;
import app.program.Preset2;
import app.program.Program2;

import rx.Subscription;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;

import app.core.AppRateManagerKt;
import app.repository2.NightlightRepositoryImplKt;
import util.ByteStrings;
import app.core.RecoveryRetryKt;
import com.lornerel.rest.util.DateUtils;

public class NightlightDevice {

    /**
     * Ordering given to commandQueue, so poll() always returns the command that compareByPriority
     * puts first. It is static, so every device queue uses the same function.
     */
    private static Comparator<PrioritizedCommand> commandOrder =
            NightlightDevice::compareByPriority;
    /**
     * Used both as the delay before the first liveness check and as the period between checks
     * (2000 ms). isConnected() works in whole seconds, so a stalled link is noticed at the first
     * check after more than two seconds of feedback silence.
     */
    private static final long checkPeriodMillis = (1000 * 2);

    /**
     * The only value equals() and hashCode() compare, so two instances for the same MAC address
     * count as the same device.
     */
    private final String macAddress;
    /**
     * Keyed by UUID string and refilled on every discovery. checkRecoveryMode() reads its size and
     * looks up the DFU service key here.
     */
    private final Map<String, BluetoothGattService> services;
    /**
     * Collects every value read from the device. Its observe* streams feed the combined snapshot,
     * getRunDiagnostics() and the public getters.
     */
    private final DeviceInfo2 state;
    /**
     * Keyed by slot index 1 to 6. A disabled preset is stored as Preset2.EMPTY, so each loaded
     * slot still counts toward the six that finish a load.
     */
    private final ConcurrentMap<Integer, Preset2> presets;
    /**
     * Keyed by slot index 1 to 10. Invalid programs are stored as they are, and the getters filter
     * them out.
     */
    private final ConcurrentMap<Integer, Program2> programs;

    /**
     * Keyed by UUID.toString(), which yields lowercase text, so the lowercase literals used for
     * lookups here match. A missing entry makes the read, notify or write step log and skip, or
     * report an error.
     */
    private final Map<String, BluetoothGattCharacteristic> characteristics;
    /**
     * Non-null only while a checker is scheduled. compareAndSet in startConnectionChecker and
     * getAndSet in stopConnectionChecker make start and stop happen once each.
     */
    private final AtomicReference<Timer> checkerTimer = new AtomicReference<>();
    // latency parameter - if no advertisements in X seconds, then disconnect
    private final AtomicLong lastAdvertisementTime = new AtomicLong(Long.MAX_VALUE);
    // manufacturer data found in the feedback packets
    private final AtomicReference<EventData> manufacturerData = new AtomicReference<>();
    // this is the list of presets that can be subscribed to
    private final AtomicReference<rx.subjects.ReplaySubject<ConcurrentMap<Integer, Preset2>>> presetsSubject = new AtomicReference<>();
    // this is the list of programs that can be subscribed to
    private final AtomicReference<rx.subjects.ReplaySubject<ConcurrentMap<Integer, Program2>>> programsSubject = new AtomicReference<>();
    // this is a counter (monotonic) to assign to each queued command
    private final AtomicInteger commandSequence = new AtomicInteger(0);
    /**
     * A new BehaviorSubject is created on every connect(), so subscribers from a previous
     * connection stop receiving feedback. It is null until the first connect().
     */
    private volatile rx.subjects.BehaviorSubject<EventData> manufacturerDataSubject;
    /**
     * Recreated on every connect(). It emits this device and completes once discovery is done, or
     * errors through onConnectError. subscribeConnectionEvents also times the emission.
     */
    private volatile Subject<NightlightDevice, NightlightDevice> connectSubject;
    // this model keeps track of subscriptions and unsubscribes when done
    private volatile List<Subscription> subscriptions;
    /**
     * Held beside the timer so that stopConnectionChecker can cancel the task itself as well as
     * the timer.
     */
    private volatile ConnectionChecker connectionChecker;
    // convenience subjects for updates
    private final Subject<String, String> nameSubject = rx.subjects.BehaviorSubject.create();
    /**
     * The subscription that drives the whole connect pipeline. disconnect() takes it out and
     * unsubscribes it, which releases the shared BLE connection.
     */
    private final AtomicReference<Subscription> connectionSubscription =
            new AtomicReference<>();
    /**
     * The shared connection that every read, write and notification flatMaps over. It is set in
     * connect() and set back to null by disconnect(). Every helper checks for null before use.
     */
    private final AtomicReference<rx.Observable<RxBleConnection>> connectionObservable =
            new AtomicReference<>();
    /**
     * A fresh PublishSubject is set on each connect(). One emission from disconnect() ends every
     * stream built with takeUntil on it, including command writes and loads that are not kept in
     * subscriptions.
     */
    private final AtomicReference<rx.subjects.PublishSubject<Void>> bootloaderSubject =
            new AtomicReference<>();
    // local Nightlight Log
    private final List<String> logs = new CopyOnWriteArrayList<>();
    /**
     * Set by the first disconnect() through getAndSet, so only that caller tears down. connect()
     * clears it, and ConnectionChecker reads it through disconnectingFlag to avoid starting a
     * second disconnect.
     */
    private final AtomicBoolean disconnecting = new AtomicBoolean(false);
    // local list of connect times
    private final List<Integer> connectionTimes = new CopyOnWriteArrayList<>();
    // for rough connect times
    private final AtomicLong connectStartTime = new AtomicLong();
    // higher level object with preferred name, saved state
    private volatile NightlightImpl nightlight;
    // infrastructure subjects
    private volatile Subject<String, String> logSubject;
    /**
     * Written commands awaiting their reply. Both dispatch paths run under the same lock and only
     * dispatch when this is empty, so it normally holds at most one entry, whose reply
     * onRxResponse is reading.
     */
    private final ConcurrentLinkedQueue<Response2> pendingResponses;
    // priority queue for commands waiting to send
    private final PriorityBlockingQueue<PrioritizedCommand> commandQueue;
    /**
     * Set once in initialize(). Connection state and the advertised name are read from it
     * directly.
     */
    private volatile RxBleDevice device;
    /**
     * connect() resets it to null, so the device time is requested again once per connection.
     */
    private volatile rx.Observable<Long[]> cachedRestTimes;
    /**
     * Null until a scan finds the device, then set to "Scanned device". It is sent as the message
     * of both connection results.
     */
    private volatile String statusMessage = null;
    /**
     * Reset to 0 at the start of every scan and post-incremented on each scan error. The first
     * retry therefore passes 0 to retryOnScanError.
     */
    private int scanRetryCount = 0;

    public NightlightDevice( final RxBleDevice device ) {
        this.macAddress = device.getMacAddress();
        this.services = new ConcurrentHashMap<>();
        this.state = new DeviceInfo2();
        this.presets = new ConcurrentHashMap<>();
        this.programs = new ConcurrentHashMap<>();
        this.characteristics = new ConcurrentHashMap<>();
        this.subscriptions = new CopyOnWriteArrayList<>();
        this.logSubject = rx.subjects.BehaviorSubject.create();
        this.pendingResponses = new ConcurrentLinkedQueue<>();
        // The capacity of 10 is only the starting size; the queue grows without limit and orders
        // entries with commandOrder.
        this.commandQueue = new PriorityBlockingQueue<>(10, commandOrder);

        // Blocks the constructing thread until the DAO lookup finishes on the io scheduler. A
        // record that is found is passed to persistNightlight after success.
        this.nightlight = (NightlightImpl) DatabaseModule.INSTANCE.getNightlightDao()
                .findNightlight(this.macAddress)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doAfterSuccess(NightlightDevice::persistNightlight)
                .blockingGet();

        // Must run after nightlight is assigned, because setIdentity compares against
        // getDisplayName(), which prefers the stored record, and it writes a rename back to that
        // record.
        initialize(device);
    }

    private static RestRun applyRunSerial( RestRun restDiagnostics, String serial ) {
        restDiagnostics.setSerialNumber(serial);
        return restDiagnostics;
    }

    private void onManufacturerRead( byte[] value ) {
        String text = ByteStrings.toText(value);
        state.setManufacturer(text);
    }

    /**
     * Waits for the first serial value from the state stream, then writes it into the same
     * RestRun. Every attach step mutates and passes on one object, so getRunDiagnostics builds a
     * single report.
     */
    private rx.Observable<RestRun> attachSerialNumber( RestRun diagnostics ) {
        return getSerialInfo()
                .map(serial -> applyRunSerial(diagnostics, serial));
    }

    private static void logManufacturerError( Throwable error ) {
        Logger.Companion.error(error, "Error reading manufacturer characteristic");
    }

    private RestRun attachDeviceName( RestRun diagnostics ) {
        diagnostics.setRestName(getDeviceName());
        return diagnostics;
    }

    /**
     * A one-shot GATT read. The returned observable emits the raw value once and completes.
     */
    private static rx.Observable<byte[]> readModel( BluetoothGattCharacteristic model, RxBleConnection conn ) {
        return conn.readCharacteristic(model);
    }

    private static RestRun applyHardwareVersion( RestRun diagnostics, String hardwareVersion ) {
        diagnostics.setHardwareVersion(hardwareVersion);
        return diagnostics;
    }

    private void onModelRead( byte[] value ) {
        Logger.Companion.verbose("Read Model characteristic");
        String text = ByteStrings.toText(value);
        state.setModel(text);
    }

    /**
     * Like attachSerialNumber, but it waits for the hardware string, so the diagnostics chain
     * stalls until that characteristic has been read.
     */
    private rx.Observable<RestRun> attachHardwareVersion( RestRun diagnostics ) {
        return getHardwareInfo()
                .map(hardware -> applyHardwareVersion(diagnostics, hardware));
    }

    private static void logModelError( Throwable error ) {
        Logger.Companion.error(error, "Error reading model characteristic");
    }

    /**
     * Runs one read of the battery characteristic when the shared connection emits. The
     * subscription is kept so disconnect() can cancel it, and the read is skipped with a warning
     * when not connected or when the characteristic was not discovered. The other subscribe*
     * methods follow the same pattern.
     */
    private void subscribeBattery() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a19-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Logger.Companion.verbose("Read Battery characteristic");
            Subscription subscription = conn
                    .flatMap(ble -> readBatteryLevel(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onBatteryRead, NightlightDevice::logFirmwareError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to battery");
        }
    }

    /**
     * Turns the device's time text into seconds since the epoch, through DateUtils.
     */
    private static Long parseTime( String s ) {
        return DateUtils.parseSecondsFromEpochFromNightlight(s);
    }

    private static rx.Observable<rx.Observable<byte[]>> subscribeRxChannelNotify( BluetoothGattCharacteristic rxChar, RxBleConnection conn ) {
        return conn.setupNotification(rxChar);
    }

    /**
     * Pairs device time with phone time, both in seconds. For example, 5000 and a phone clock of
     * 12 345 678 ms give [5000, 12345], because the milliseconds are divided down with truncation.
     */
    private static Long[] pairWithCurrentTime( Long aLong ) {
        return new Long[]{aLong, System.currentTimeMillis() / 1000L};
    }

    /**
     * Starts the feedback notification stream, whose packets are the only source of the liveness
     * time that isConnected() checks. doOnSubscribe starts the checker, so liveness checks begin
     * only once this stream is subscribed.
     */
    private void subscribeFeedback() {
        BluetoothGattCharacteristic feedback = characteristics.get("02260002-5efd-47eb-9c1a-de53f7a2b232");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && feedback != null) {

            // setupNotification emits an inner observable of packets. The second flatMap flattens
            // it, so onFeedbackRead receives each packet as a byte array.
            Subscription subscription = conn
                    .flatMap(ble -> readFeedbackNotify(feedback, ble))
                    .flatMap(NightlightDevice::passThroughFeedback)
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .doOnSubscribe(this::startConnectionChecker)
                    .subscribe(this::onFeedbackRead, NightlightDevice::logFeedbackError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to feedback");
        }
    }

    /**
     * An identity function. It is used with flatMap to flatten the nested observable that
     * setupNotification returns.
     */
    private static rx.Observable<byte[]> passThrough( rx.Observable<byte[]> observable ) {
        return observable;
    }

    private static void logRestTimes( Long[] rt ) {
        Logger.Companion.info("Rest time: " + rt[0] + ", current time: " + rt[1]);
    }

    private static void logRxSubscribing() {
        Logger.Companion.info("Subscribing to RX channel");
    }

    private void subscribeHardware() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a27-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Logger.Companion.verbose("Read Hardware characteristic");
            Subscription subscription = conn
                    .flatMap(ble -> readHardware(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onHardwareRead, NightlightDevice::logHardwareError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to hardware version");
        }
    }

    /**
     * Only the exact text "FF" in a GF reply counts as sealed; any other value, including null,
     * gives false.
     */
    private static Boolean isSealed( String text ) {
        return "FF".equals(text);
    }

    /**
     * Each RX notification is decoded to text. A listed token ends the head command: the entry is
     * removed, stamped with that status, and its subject is given the response and completed. Any
     * other packet is data for the head entry, which stays pending. Its value is replaced by this
     * packet's text and the raw bytes are appended, so value keeps the last data packet while the
     * bytes keep them all.
     */
    private void onRxResponse( byte[] rawBytes ) {
        String response = ByteStrings.toText(rawBytes);
        switch (response) {
            case "OK":
            case "E01":
            case "E02":
            case "E03":
            case "E04":
            case "E05":
            case "E06":
            case "Unknown":
                Response2 activeResponse = pendingResponses.poll();
                Response2.setStatusOf(activeResponse, response);
                Logger.Companion.debug("RX %s <- TX %s", response, Response2.getCommandOf(activeResponse));
                // An exception thrown by a subscriber's handler is logged here, so sendNextCommand
                // below still runs and the queue keeps moving.
                try {
                    Response2.getCallbackOf(activeResponse).onNext(activeResponse);
                    Response2.getCallbackOf(activeResponse).onCompleted();
                } catch (Exception e) {
                    Logger.Companion.error(InvalidTxException.create(),
                            "Error processing TX/RX - could not complete subject");
                }
                // Must come after the poll above, because sendNextCommand writes only when
                // pendingResponses is empty.
                sendNextCommand();
                break;
            default:
                // peek rather than poll: a data packet leaves the entry at the head until its
                // status token arrives.
                activeResponse = pendingResponses.peek();
                Logger.Companion.debug("RESPONSE %s <- TX %s", ByteStrings.toHex(rawBytes), Response2.getCommandOf(activeResponse));
                Response2.setValueOf(activeResponse, response);
                activeResponse.appendBytes(rawBytes);
                break;
        }
    }

    private void storeFactorySeal( Boolean seal ) {
        state.setFactory(seal);
    }

    /**
     * A failed RX stream errors the head command and every other pending or queued command. The
     * pending list and the queue are then emptied, so the next sendCommand writes immediately
     * instead of waiting behind commands whose replies will never come.
     */
    private void onRxError( Throwable error ) {
        Logger.Companion.error(error, "Error reading RX characteristic");
        // Polling until null removes each pending entry as it is errored, so onRxResponse finds
        // nothing stale on a later packet.
        for (Response2 pending; (pending = pendingResponses.poll()) != null; ) {
            errorSubject(Response2.getCallbackOf(pending), error);
        }
        // Queued commands were never written, but their callers hold the subjects, so each gets
        // the same error instead of waiting forever.
        for (PrioritizedCommand queued; (queued = commandQueue.poll()) != null; ) {
            errorSubject(PrioritizedCommand.getSubject(queued), error);
        }
    }

    /**
     * The catch keeps one subscriber that throws from stopping the drain loops in onRxError.
     */
    private static void errorSubject( rx.subjects.AsyncSubject subject, Throwable error ) {
        try {
            subject.onError(error);
        } catch (Exception e) {
            Logger.Companion.error(InvalidTxException.create(),
                    "Error processing TX/RX - could not error subject");
        }
    }

    /**
     * Same read pattern as subscribeBattery. The value goes to onManufacturerRead, which stores it
     * in state.
     */
    private void subscribeManufacturer() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a29-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Logger.Companion.verbose("Read Manufacturer characteristic");
            Subscription subscription = conn
                    .flatMap(ble -> readManufacturer(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onManufacturerRead, NightlightDevice::logManufacturerError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to manufacturer");
        }
    }

    private static void logFactorySeal( Boolean isSealed ) {
        Logger.Companion.info("Got factory seal: [%b]", isSealed);
    }

    /**
     * A one-shot GATT read for the serial characteristic, used by subscribeSerial.
     */
    private static rx.Observable<byte[]> readSerial( BluetoothGattCharacteristic serial, RxBleConnection conn ) {
        return conn.readCharacteristic(serial);
    }

    /**
     * Same read pattern as subscribeBattery, feeding onModelRead.
     */
    private void subscribeModel() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a24-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Subscription subscription = conn
                    .flatMap(ble -> readModel(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onModelRead, NightlightDevice::logModelError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to model");
        }
    }

    /**
     * The combiner for subscribeNightlightState. Snapshot keeps none of its arguments, so each
     * emission only signals that onSnapshot should run.
     */
    private static Snapshot packState( Object manufacturer, Object name, Object model, Object serial, Object mtu, Object firmware, Object batteryLevel ) {
        return new Snapshot(manufacturer, name, model, serial, mtu, firmware, batteryLevel);
    }

    private void onSerialRead( byte[] value ) {
        Logger.Companion.verbose("Read Serial characteristic");
        String text = ByteStrings.toText(value);
        state.setSerial(text);
    }

    /**
     * Subscribes to the reply notifications that complete commands. Without this stream no
     * sendCommand result ever arrives, which is why a missing characteristic is logged as severe.
     */
    private void subscribeRxChannel() {
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        BluetoothGattCharacteristic feedback = characteristics.get("02240003-5efd-47eb-9c1a-de53f7a2b232");
        if (conn != null && feedback != null) {
            Subscription subscription = conn
                    .flatMap(ble -> NightlightDevice.subscribeRxChannelNotify(feedback, ble))
                    .flatMap(NightlightDevice::passThrough)
                    .takeUntil(bootloaderSubject.get())
                    .doOnSubscribe(NightlightDevice::logRxSubscribing)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onRxResponse, this::onRxError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.severe("Cannot subscribe to Rx channel");
        }
    }

    /**
     * Runs on every combineLatest emission. Once all seven values exist, any later change sends
     * both connection results and upserts the record again. A new record starts with Product.REST
     * and unpaired; an existing record keeps its MAC address, product and paired flag and takes
     * the refreshed device fields.
     */
    private void onSnapshot( Snapshot snap ) {
        sendConnectionResult();
        if (nightlight == null) {
            nightlight = new NightlightImpl(macAddress, state.getDeviceName(),
                    state.getModel(), state.getSerial(), state.getFirmware(),
                    state.getHardware(), state.getManufacturer(),
                    Product.REST, false);
        } else {
            nightlight = nightlight
                    .copy(nightlight.getMacAddress(),
                            state.getDeviceName(),
                            state.getModel(),
                            state.getSerial(),
                            state.getFirmware(),
                            state.getHardware(),
                            state.getManufacturer(),
                            nightlight.getProduct(),
                            nightlight.isPaired());
        }
        // A fire-and-forget upsert on the io scheduler. The log line below runs before the write
        // has finished.
        DatabaseModule.INSTANCE.getNightlightDao()
                .insertNightlight(nightlight)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
        Logger.Companion.info("Wrote Nightlight to Db");
    }

    private static void logSerialError( Throwable error ) {
        Logger.Companion.error(error, "Error reading serial characteristic");
    }

    private void subscribeSerial() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a25-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Subscription subscription = conn
                    .flatMap(ble -> NightlightDevice.readSerial(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onSerialRead, NightlightDevice::logSerialError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to serial");
        }
    }

    /**
     * An error in the combined device-info stream makes NightlightManager drop this connection at
     * once.
     */
    private void onDeviceInfoError( Throwable error ) {
        Logger.Companion.error(error, "Error reading device info, disconnecting");
        NightlightManager.getInstance()
                .disconnectNow(this, false);
    }

    /**
     * Used by unlockBootloader. An OK reply yields its value; any other status becomes an error
     * whose message carries it, such as "Bad response: E02".
     */
    private static rx.Observable<String> toResponseValue( Response2 response ) {
        if (response.isOk()) {
            return rx.Observable.just(response.getValue());
        } else {
            return rx.Observable.error(new Exception(
                    "Bad response: " + response.getStatus())
            );
        }
    }

    /**
     * Stores the value only while a shared presets load exists, so single-slot loads after
     * disconnect() cleared the subject do not fill the cache.
     */
    private void cachePreset( int slot, Preset2 preset ) {
        if (hasPresetSubject()) {
            presets.put(slot, preset);
        }
    }

    private String toDeviceCode( String code ) {
        return toHexCode(code);
    }

    private static rx.Observable<byte[]> readBatteryLevel( BluetoothGattCharacteristic battery, RxBleConnection conn ) {
        return conn.readCharacteristic(battery);
    }

    /**
     * Completion counts distinct keys: six different indexes finish the load, while a repeated
     * index overwrites its slot and does not add to the count.
     */
    private void onPresetLoaded( Preset2 preset ) {
        Logger.Companion.debug("Loaded preset %s", preset.toString());
        presets.put(preset.getIndex(),
                preset.isEnabled() ?
                        preset :
                        Preset2.EMPTY);

        if (presets.size() >= 6) {
            presetsSubject.get().onNext(presets);
            presetsSubject.get().onCompleted();
            Logger.Companion.info("Preset loading finished");
        }
    }

    /**
     * Writes the derived key after the SBK prefix, for example "SBK" followed by the eight hex
     * digits from toHexCode.
     */
    private rx.Observable<Response2> setBootKey( String code ) {
        return sendCommand("SBK" + code);
    }

    /**
     * The state changes leave out the state at subscription, which a link taken down before the
     * caller subscribes has already reached; that state is read once the changes are followed.
     */
    private rx.Observable<RxBleConnection.RxBleConnectionState> observeDisconnected() {
        // take(1) completes the stream at the first DISCONNECTED value from either source, whether
        // a later change or the state read at subscription.
        return getConnectionState()
                .mergeWith(rx.Observable.fromCallable(device::getConnectionState))
                .doOnNext(NightlightDevice::logNightlightState)
                .filter(NightlightDevice::isDisconnected)
                .take(1);
    }

    /**
     * Two fixed advertised names mark a unit in recovery mode. A null name gives false, because
     * equals is called on the literal.
     */
    public static boolean isRecoveryScanResult( com.polidea.rxandroidble.scan.ScanResult device ) {
        String name = device.getBleDevice().getName();
        Logger.Companion.verbose("Device name is " + name);
        return "RestDFU".equals(name) || "NOSDDFU".equals(name);
    }

    /**
     * The same name test as isRecoveryScanResult, applied to the name the wrapped RxBleDevice
     * reports now.
     */
    public static boolean isRecoveryDevice( NightlightDevice device ) {
        String name = device.device.getName();
        Logger.Companion.verbose("Device name is " + name);
        return "RestDFU".equals(name) || "NOSDDFU".equals(name);
    }

    /**
     * getAndSet(null) lets only the first failing slot deliver the error. Later failures find null
     * and skip, and the next loadPresets() call creates a fresh subject and reads every slot
     * again.
     */
    private void onPresetsError( Throwable error ) {
        rx.Observer<ConcurrentMap<Integer, Preset2>> atomicSubject = presetsSubject.getAndSet(null);
        if (atomicSubject != null) {
            atomicSubject.onError(error);
            atomicSubject.onCompleted();
        }
    }

    /**
     * The last step of unlockBootloader: a single null for an OK reply, otherwise an error
     * carrying the status.
     */
    private static rx.Observable<Void> toVoidResult( Response2 response ) {
        if (response.isOk()) {
            return rx.Observable.just(null);
        } else {
            return rx.Observable.error(new Exception(
                    "Bad response: " + response.getStatus())
            );
        }
    }

    /**
     * Measures connect time. The timestamp of the CONNECTING state is paired by zip with the
     * timestamp at which connectSubject emits the device. For example, CONNECTING at 10 000 ms and
     * discovery done at 13 250 ms store 3250 in connectionTimes. It is started from the scan
     * stage, so it is listening before the link opens.
     */
    private void subscribeConnectionEvents() {
        rx.Observable<Long> totalTime = getConnectionState()
                .doOnNext(this::logState)
                .filter(NightlightDevice::isConnecting)
                .timestamp()
                .map(NightlightDevice::extractConnectTime);

        // connectSubject emits once and completes, so zip yields at most one duration per
        // connection.
        rx.Observable<Long> connectedObservable = connectSubject
                .doOnNext(NightlightDevice::logServiceDiscovery)
                .timestamp()
                .map(NightlightDevice::extractElapsedTime);

        Subscription subscription = rx.Observable.zip(
                connectedObservable,
                totalTime,
                NightlightDevice::subtractTimes)
                .takeUntil(bootloaderSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(NightlightDevice::toIntValue)
                .subscribe(this::onConnectionTimes, NightlightDevice::logConnectionTimesError);
        subscriptions.add(subscription);
    }

    /**
     * The programs counterpart of cachePreset: it stores a value only while the shared programs
     * subject exists.
     */
    private void cacheProgram( int slot, Program2 program ) {
        if (hasProgramSubject()) {
            programs.put(slot, program);
        }
    }

    /**
     * The GF query is sent at once and the reply updates the factory flag in state. The text from
     * clearing the bit is ignored.
     */
    private void refreshFactorySeal( String result ) {
        checkFactorySeal()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Accepts a scan result when its manufacturer data marks a nightlight or when its name marks
     * recovery mode. The isRepeatable() value is only logged here, while validateScanResult
     * rejects on it.
     */
    public static boolean isNightlightScan( com.polidea.rxandroidble.scan.ScanResult device ) {
        boolean recovery;
        boolean isProduction;
        boolean isOnBattery;
        com.polidea.rxandroidble.scan.ScanRecord scanRecord = device.getScanRecord();
        EventData manufacturerData = new EventData(scanRecord.getBytes(), true);
        isProduction = manufacturerData.isNightlight();
        recovery = isRecoveryScanResult(device);
        isOnBattery = manufacturerData.isRepeatable();
        Logger.Companion.debug("Device is nightlight [%b], is on battery [%b], is in recovery mode [%b]",
                isProduction, isOnBattery, recovery);
        return isProduction || recovery;
    }

    /**
     * Every result is stored, valid or not. The shared subject gets the map and completes once ten
     * distinct indexes are present.
     */
    private void onProgramLoaded( Program2 result ) {
        Logger.Companion.debug("Storing preset [%d], exists [%b]",
                result.getIndex(), result.isValid());
        programs.put(result.getIndex(), result);

        if (programs.size() >= 10) {
            programsSubject.get().onNext(programs);
            programsSubject.get().onCompleted();
            Logger.Companion.info("Program loading finished");
        }
    }

    private static void logNightlightState( RxBleConnection.RxBleConnectionState state ) {
        Logger.Companion.info("NightlightDevice state: %s", state.toString());
    }

    /**
     * The programs counterpart of onPresetsError: the first failure errors the subject, and the
     * cleared field lets the next loadPrograms() start over.
     */
    private void onProgramsError( Throwable error ) {
        rx.Observer<ConcurrentMap<Integer, Program2>> atomicSubject =
                programsSubject.getAndSet(null);
        if (atomicSubject != null) {
            atomicSubject.onError(error);
            atomicSubject.onCompleted();
        }
    }

    private static Boolean isDisconnected( RxBleConnection.RxBleConnectionState state ) {
        return state == RxBleConnection.RxBleConnectionState.DISCONNECTED;
    }

    /**
     * Queues a GattCacheRefreshOperation on the connection through RxAndroidBle's custom operation
     * queue, and emits whatever that operation emits.
     */
    private static rx.Observable requestMtuChange( RxBleConnection conn ) {
        return conn.queue(new GattCacheRefreshOperation());
    }

    /**
     * Converts the stored record with toContentItem and passes it to
     * AppRateManagerKt.updateNightlight after the constructor's lookup succeeds.
     */
    private static void persistNightlight( NightlightImpl finalNight ) throws Exception {
        AppRateManagerKt.updateNightlight(NightlightRepositoryImplKt.toContentItem(finalNight));
    }

    private void logState( RxBleConnection.RxBleConnectionState connectionState ) {
        Logger.Companion.info("Got state [%s] in %s",
                connectionState.toString(), NightlightDevice.this);
    }

    /**
     * Throwing inside doOnNext turns a device without a name into an error on the connect stream,
     * which reaches onConnectError.
     */
    private static void validateDevice( RxBleDevice device ) {
        if (device.getName() == null) {
            throw new RuntimeException("InvalidBleDeviceInstance");
        }
    }

    private static rx.Observable<byte[]> readDeviceName( BluetoothGattCharacteristic name, RxBleConnection conn ) {
        return conn.readCharacteristic(name);
    }

    private static Boolean isConnecting( RxBleConnection.RxBleConnectionState connectionState ) {
        return connectionState == RxBleConnection.RxBleConnectionState.CONNECTING;
    }

    /**
     * autoConnect is false, so RxAndroidBle makes a direct connection attempt rather than waiting
     * in the background for the device.
     */
    private static rx.Observable<RxBleConnection> connectToDevice( RxBleDevice device ) {
        return device.establishConnection(false);
    }

    private static void logFoundName( String text ) {
        Logger.Companion.info("Found device name [%s]", text);
    }

    private static Long extractConnectTime( rx.schedulers.Timestamped connecting ) {
        return connecting.getTimestampMillis();
    }

    /**
     * The argument is ignored. The RSSI is read through connectionObservable, which is shared, so
     * no second link is opened.
     */
    private rx.Observable<Integer> readRssiOnConnect( RxBleConnection conn ) {
        return readRssiObservable();
    }

    private static void logNameError( Throwable throwable ) {
        Logger.Companion.error(throwable, "Error reading device name");
    }

    private static void logServiceDiscovery( NightlightDevice device ) {
        Logger.Companion.info("Got service discovery done");
    }

    private void applyRssi( Integer rssi ) {
        state.setRssi(rssi);
    }

    private static rx.Observable<Integer> readRssi( RxBleConnection conn ) {
        return conn.readRssi();
    }

    private static Long extractElapsedTime( rx.schedulers.Timestamped connected ) {
        return connected.getTimestampMillis();
    }

    /**
     * The RSSI value has already been stored by applyRssi, so this step only hands over to service
     * discovery.
     */
    private rx.Observable<Boolean> afterConnect( Integer rssi ) {
        return startServiceDiscovery();
    }

    /**
     * The retry count is passed before it is incremented, so the first retry sees 0, the second 1,
     * and so on.
     */
    private rx.Observable retryScan( RxBleClient scanner, Throwable error ) {
        return RecoveryRetryKt.retryOnScanError(scanner, scanRetryCount++, error);
    }

    /**
     * Called with the discovery time as left and the CONNECTING time as right, so the result is
     * the elapsed milliseconds.
     */
    private static Long subtractTimes( Long left, Long right ) {
        return left - right;
    }

    /**
     * The Boolean recovery decision is ignored. Completing connectSubject right after its one
     * value ends the connect() result for the caller.
     */
    private void onDiscoveryDone( Boolean complete ) {
        Logger.Companion.info("Done with discovery");
        connectSubject.onNext(NightlightDevice.this);
        connectSubject.onCompleted();
    }

    /**
     * Each scan error is mapped through retryOnScanError. A value from that observable
     * resubscribes the scan, and an error from it ends the retries.
     */
    private rx.Observable applyScanRetry( RxBleClient scanner, rx.Observable<? extends Throwable> errors ) {
        return errors
                .flatMap(error -> retryScan(scanner, error));
    }

    /**
     * Narrows the millisecond duration to int before it is stored in connectionTimes.
     */
    private static Integer toIntValue( Long time ) {
        return time.intValue();
    }

    private void onConnectError( Throwable error ) {
        connectSubject.onError(error);
    }

    /**
     * For a unit outside recovery mode whose manufacturer data has isRepeatable() set, this emits
     * DeviceIsOnBatteryException. That error passes through handleScanTimeout unchanged to the
     * connect stream.
     */
    private static rx.Observable<RxBleDevice> validateScanResult( com.polidea.rxandroidble.scan.ScanResult device ) {
        EventData manufacturerData =
                new EventData(device.getScanRecord().getBytes(), true);

        if (!isRecoveryScanResult(device) && manufacturerData.isRepeatable()) {
            return rx.Observable.error(new DeviceIsOnBatteryException());
        } else {
            return rx.Observable.just(device.getBleDevice());
        }
    }

    private void onConnectionTimes( Integer times ) {
        Logger.Companion.info("got connection times");
        connectionTimes.add(times);
    }

    /**
     * The message set here travels with both connection results that sendConnectionResult sends.
     */
    private void onDeviceScanned( RxBleDevice device ) {
        Logger.Companion.info("Scanned device");
        statusMessage = "Scanned device";
    }

    /**
     * Only the TimeoutException raised by the quick-scan timeout is wrapped into
     * QuickBLEScanTimeoutException. Scan errors that are not timeouts reach the caller as they
     * are.
     */
    private static void handleScanTimeout( rx.subjects.PublishSubject<RxBleDevice> quickConnect, Throwable e ) {
        if (e instanceof TimeoutException) {
            quickConnect.onError(new QuickBLEScanTimeoutException(
                            "Quick scan by MAC timeout", e)
            );
        } else {
            quickConnect.onError(e);
        }
    }

    private static void logConnectionTimesError( Throwable error ) {
        Logger.Companion.severe("Error getting connection times [%s]:[%s]",
                error.getClass().getName(), error.getMessage());
    }

    /**
     * Starts the connect-time measurement at the scan stage, before connectToDevice subscribes, so
     * the CONNECTING state is not missed.
     */
    private void onDeviceReady( RxBleDevice device ) {
        subscribeConnectionEvents();
    }

    /**
     * Stops scanning at the first device that reaches the caller; the scan filter already limits
     * results to this MAC address.
     */
    private static void unsubscribeOnScan( Subscription scanSubscription, RxBleDevice device ) {
        scanSubscription.unsubscribe();
    }

    /**
     * combineLatest emits nothing until each of the seven state streams has emitted, so no
     * connection result is sent and no record is written until all reads have landed.
     */
    private void subscribeNightlightState() {
        Subscription subscription;
        subscription = rx.Observable
                .combineLatest(state.observeManufacturer(),
                        state.observeDeviceName(),
                        state.observeModel(),
                        state.observeSerial(),
                        state.observeHardware(),
                        state.observeFirmware(),
                        state.observeBatteryLevel(),
                        NightlightDevice::packState
                )
                .takeUntil(bootloaderSubject.get())
                .subscribe(this::onSnapshot, this::onDeviceInfoError);
        subscriptions.add(subscription);
    }

    /**
     * Both maps are cleared first, so a repeated discovery leaves no entries from an earlier
     * service table.
     */
    private void onServicesDiscovered( RxBleDeviceServices services ) {
        this.services.clear();
        this.characteristics.clear();
        for (BluetoothGattService s : services.getBluetoothGattServices()) {
            Logger.Companion.debug("Service found %s", s.getUuid());
            this.services.put(s.getUuid().toString(), s);

            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                Logger.Companion.debug("  Characteristic found %s", c.getUuid());
                this.characteristics.put(c.getUuid().toString(), c);
            }
        }
        Logger.Companion.info("Got [%d] services and [%d] characteristics",
                this.services.size(), this.characteristics.size());
    }

    private static void unsubscribeOnError( Subscription scanSubscription, Throwable throwable ) {
        scanSubscription.unsubscribe();
    }

    /**
     * Appends to the in-memory command log. attachLogs later joins it into the diagnostics report.
     */
    private void appendLog( String log ) {
        logs.add(log);
    }

    /**
     * Queues a BootloaderStartCommand through RxAndroidBle's custom operation queue on the shared
     * connection.
     */
    private static rx.Observable writeBootloaderCommand( RxBleConnection conn ) {
        return conn.queue(new BootloaderStartCommand());
    }

    /**
     * Records every dispatched command in logs. logSubject is a BehaviorSubject, so each new
     * subscription, made on every discovery, first adds the latest command again.
     */
    private void subscribeLogs( RxBleDeviceServices services ) {
        Subscription subscription = logSubject.subscribe(this::appendLog);
        subscriptions.add(subscription);
    }

    // Higher priority first, then in the order the commands were queued
    private static int compareByPriority( PrioritizedCommand first, PrioritizedCommand second ) {
        // Second is compared before first, so the larger priority sorts first. For example,
        // priority 5 ahead of priority 1 gives compare(1, 5) = -1. Equal priorities fall through
        // to sequence, so 3 is sent before 7.
        int compare = Integer.compare(PrioritizedCommand.getPriority(second), PrioritizedCommand.getPriority(first));
        if (compare != 0) {
            return compare;
        }
        return Integer.compare(PrioritizedCommand.getSequence(first), PrioritizedCommand.getSequence(second));
    }

    /**
     * The discovered services are ignored. The name is read through the characteristic map that
     * onServicesDiscovered has just filled.
     */
    private rx.Observable<String> readNameOnDiscovery( RxBleDeviceServices services ) {
        return readName();
    }

    /**
     * The read name updates the stored record and nameSubject through setIdentity. storeName then
     * puts it in state, where checkRecoveryMode reads it.
     */
    private void applyName( String name ) {
        setIdentity(name);
    }

    /**
     * The level is the first byte of the decoded text, encoded again with the platform default
     * charset and widened as a signed byte. Null or empty text leaves the previous level
     * unchanged.
     */
    private void onBatteryRead( byte[] value ) {
        String text = ByteStrings.toText(value);
        if (text != null && text.length() > 0) {
            byte level = text.getBytes()[0];
            state.setBatteryLevel((int) level);
        }
    }

    /**
     * Package-level access to the disconnect flag, so ConnectionChecker can read it.
     */
    static AtomicBoolean disconnectingFlag( NightlightDevice device ) {
        return device.disconnecting;
    }

    private void storeName( String name ) {
        state.setDeviceName(name);
    }

    private static void logFirmwareError( Throwable error ) {
        Logger.Companion.error(error, "Error reading firmware characteristic");
    }

    /**
     * The name argument is ignored. checkRecoveryMode reads the name from state, so storeName must
     * run before this step in startServiceDiscovery.
     */
    private Boolean toRecoveryMode( String name ) {
        return checkRecoveryMode();
    }

    private static rx.Observable<rx.Observable<byte[]>> readFeedbackNotify( BluetoothGattCharacteristic feedback, RxBleConnection conn ) {
        return conn.setupNotification(feedback);
    }

    /**
     * In recovery mode nothing is started, so no device info or feedback is read and no commands
     * can complete. The RX channel is requested first, so replies have a listener before
     * readLogsOnce sends its command last.
     */
    private void startSubscriptions( Boolean recoveryMode ) {
        if (!recoveryMode) {
            Logger.Companion.info("Not recovery mode, starting subscriptions");
            subscribeRxChannel();
            subscribeBattery();
            subscribeFirmware();
            subscribeHardware();
            subscribeManufacturer();
            subscribeModel();
            subscribeSerial();
            subscribeNightlightState();
            subscribeFeedback();
            readLogsOnce();
        }
    }

    /**
     * An identity function: flatMap over it flattens the feedback notification's nested
     * observable.
     */
    private static rx.Observable<byte[]> passThroughFeedback( rx.Observable<byte[]> observable ) {
        return observable;
    }

    /**
     * Called after each completed reply. It sends at most one queued command, and only when
     * nothing is awaiting a reply, which keeps the one-in-flight rule. It holds the same lock as
     * sendCommandWithIndex, so a command queued while a reply arrives is not left behind.
     */
    private synchronized void sendNextCommand() {
        // Both conditions are needed: a reply still pending means the bus is busy, and an empty
        // queue means there is nothing to send.
        if (pendingResponses.isEmpty() && !commandQueue.isEmpty()) {
            PrioritizedCommand next = commandQueue.poll();
            String command = PrioritizedCommand.getCommand(next);
            rx.subjects.AsyncSubject subject = PrioritizedCommand.getSubject(next);
            Logger.Companion.debug("Polled TX -> %s", command);
            rx.Observable<RxBleConnection> connection = connectionObservable.get();
            BluetoothGattCharacteristic txChar = characteristics.get("02240002-5efd-47eb-9c1a-de53f7a2b232");
            if (connection != null && txChar != null) {
                dispatchCommand(command, subject, connection, txChar);
            } else {
                Logger.Companion.severe("Trying to write in a NULL connection...");
                // The polled command fails at once instead of staying unanswered when the
                // connection or the TX characteristic has gone.
                subject.onError(new RuntimeException("NULL Connection"));
            }
        } else {
            Logger.Companion.verbose("TX Queue is empty");
        }
    }

    // Derives the boot key from the key reported by the device
    private String toHexCode( String code ) {
        // The device key is parsed as hex into a long, the constant is added and the sum is cast
        // to int, keeping its low 32 bits. It is then printed as unsigned hex, padded to eight
        // digits and upper-cased; for example, a five-digit result abcde becomes 000ABCDE. Text
        // that is not hex throws NumberFormatException, which errors the unlockBootloader stream.
        String hex = Integer.toHexString((int) (Long.parseLong(code, 16) + 1113678457));
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }

    /**
     * The command text is written as bytes in the platform default charset, in a single write to
     * the TX characteristic.
     */
    private static rx.Observable<byte[]> writeCommand( BluetoothGattCharacteristic txChar, String command, RxBleConnection conn ) {
        return conn.writeCharacteristic(txChar, command.getBytes());
    }

    /**
     * Only the call that swaps null for a new timer schedules a checker. Later feedback
     * subscriptions leave the running checker in place, and it first fires after 2 s and then
     * every 2 s.
     */
    private void startConnectionChecker() {
        Logger.Companion.info("Subscribing to feedback");
        if (checkerTimer.compareAndSet(null, new Timer())) {
            Logger.Companion.info("Scheduling BLE conn checker");
            connectionChecker = new ConnectionChecker();
            Timer timer = checkerTimer.get();
            timer.schedule(connectionChecker, checkPeriodMillis, checkPeriodMillis);
        }
    }

    private boolean hasPresetSubject() {
        return presetsSubject.get() != null;
    }

    private static void logTx( String command, byte[] written ) {
        Logger.Companion.debug("TX -> %s", command);
    }

    /**
     * Every packet refreshes the liveness timestamp that isConnected() reads. Subscribers get a
     * value only when the data is not equal to the stored data. Otherwise only the time is
     * copied onto the stored instance.
     */
    private void onFeedbackRead( byte[] value ) {
        lastAdvertisementTime.set(DateUtils.nowInMillis());
        EventData data = new EventData(value);
        if (!data.equals(manufacturerData.get())) {
            Logger.Companion.verbose("MANUFACTURER DATA UPDATED");
            manufacturerData.set(data);
            manufacturerDataSubject.onNext(manufacturerData.get());
        } else {
            manufacturerData.get().setTime(data.getTime());
        }
    }

    private boolean hasProgramSubject() {
        return programsSubject.get() != null;
    }

    /**
     * Returns an error at once when connect() has not set a connection, which reaches
     * onConnectError through afterConnect.
     */
    private rx.Observable<Boolean> startServiceDiscovery() {
        Logger.Companion.info("Starting service discovery (name is [%s])", getDisplayName());
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn == null) {
            Logger.Companion.warn("Cannot do service discovery on a null connection");
            return rx.Observable.error(new NullPointerException("No RxBleConnection"));
        }
        // The steps run in order on the io scheduler: index the services, start the command log,
        // read the name, apply and store it, decide recovery mode, then start the subscriptions.
        // An exception from checkRecoveryMode errors this stream and so fails connect().
        return conn
                .flatMap(RxBleConnection::discoverServices)
                .takeUntil(bootloaderSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(this::onServicesDiscovered)
                .doOnNext(this::subscribeLogs)
                .flatMap(this::readNameOnDiscovery)
                .doOnNext(this::applyName)
                .doOnNext(this::storeName)
                .map(this::toRecoveryMode)
                .doOnNext(this::startSubscriptions);
    }

    /**
     * The caller's subject is errored first, so whoever waits on the command sees the write
     * failure before the queue moves on.
     */
    private static void onWriteError( rx.subjects.AsyncSubject subject, String command, Throwable error ) {
        subject.onError(error);
        Logger.Companion.error(error, "Error writing %s", command);
    }

    private static void logFeedbackError( Throwable error ) {
        Logger.Companion.error(error, "Error reading Feedback characteristic");
    }

    /**
     * Emits the decoded name once. A read failure is logged and passed on, failing service
     * discovery.
     */
    private rx.Observable<String> readName() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a00-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Logger.Companion.verbose("Reading device name");
            return conn
                    .flatMap(ble -> readDeviceName(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(ByteStrings::toText)
                    .doOnNext(NightlightDevice::logFoundName)
                    .doOnError(NightlightDevice::logNameError);
        }
        Logger.Companion.warn("Cannot read device name");
        return rx.Observable.error(new Exception("Either connection or name characteristic are null"));
    }

    /**
     * The entry is added to pendingResponses before the write is started, so a reply that arrives
     * quickly still finds its command at the head. The write subscription ends through takeUntil
     * on bootloaderSubject rather than through the subscriptions list.
     */
    private void dispatchCommand( String command, rx.subjects.AsyncSubject<Response2> subject, rx.Observable<RxBleConnection> connection, BluetoothGattCharacteristic txChar ) {
        Logger.Companion.info("Writing command [%s]", command);
        logSubject.onNext(command);
        Response2 pending = new Response2(command, subject);
        pendingResponses.add(pending);
        connection
                .flatMap(ble -> writeCommand(txChar, command, ble))
                .takeUntil(bootloaderSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(written -> logTx(command, written), error -> {
                    // A failed write gets no reply, so its entry leaves the head and the next command is sent.
                    pendingResponses.remove(pending);
                    onWriteError(subject, command, error);
                    sendNextCommand();
                });
    }

    private RestRun attachMacAddress( RestRun diagnostics ) {
        diagnostics.setMacAddress(macAddress);
        return diagnostics;
    }

    private static rx.Observable<byte[]> readFirmware( BluetoothGattCharacteristic firmware, RxBleConnection conn ) {
        return conn.readCharacteristic(firmware);
    }

    /**
     * Emits the RSSI through the shared connection. A null connection becomes an error, which
     * fails connect().
     */
    private rx.Observable<Integer> readRssiObservable() {
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn == null) {
            Logger.Companion.warn("Cannot read rssi");
            return rx.Observable.error(new Exception("Connection is null"));
        }
        Logger.Companion.verbose("Reading rssi");
        return conn
                .flatMap(NightlightDevice::readRssi)
                .takeUntil(bootloaderSubject.get());
    }

    /**
     * Index 0 is the device time and index 1 is the phone time, both in seconds, as built by
     * pairWithCurrentTime.
     */
    private static RestRun applyRestTimes( RestRun diagnostics, Long[] times ) {
        diagnostics.setRestTime(times[0]);
        diagnostics.setPhoneTime(times[1]);
        return diagnostics;
    }

    /**
     * Storing the firmware string fires the firmware state stream, one of the seven that
     * subscribeNightlightState combines.
     */
    private void onFirmwareRead( byte[] value ) {
        String text = ByteStrings.toText(value);
        state.setFirmware(text);
        Logger.Companion.debug("Actually Read Firmware characteristic: [%s]", text);
    }

    private rx.Observable<RestRun> attachRestTimes( RestRun diagnostics ) {
        return getRestTimes()
                .map(times -> applyRestTimes(diagnostics, times));
    }

    private static void logFirmwareReadError( Throwable error ) {
        Logger.Companion.error(error, "Error reading firmware characteristic");
    }

    /**
     * Sends two results that are the same except for their type, connection and reconnect. Time is
     * measured from connect(); for example, a start at 1000 ms and a snapshot at 4500 ms report
     * 3500.
     */
    private void sendConnectionResult() {
        Logger.Companion.info("Sending connection success");
        // The product is stamped by ApiGateway.sendBleConnectionData.
        BleConnectionResult.Builder builder = BleConnectionResult.newBuilder().withType(BleConnectionResult.ConnectionType.connection);
        BleConnectionResult.Result success = BleConnectionResult.Result.success;
        BleConnectionResult result = builder
                .withResult(success)
                .withMessage(statusMessage)
                .withHardwareVersion(state.getHardware())
                .withFirmwareVersion(state.getFirmware())
                .withMacAddress(getMacAddress())
                .withTime(System.currentTimeMillis() - connectStartTime.get())
                .build();
        BleConnectionResult reconnectResult = BleConnectionResult.newBuilder()
                .withType(BleConnectionResult.ConnectionType.reconnect)
                .withResult(success)
                .withMessage(statusMessage)
                .withHardwareVersion(state.getHardware())
                .withFirmwareVersion(state.getFirmware())
                .withMacAddress(getMacAddress())
                .withTime(System.currentTimeMillis() - connectStartTime.get())
                .build();
        ApiGateway.getInstance().sendBleConnectionData(result);
        ApiGateway.getInstance().sendBleConnectionData(reconnectResult);
    }

    private static RestRun applyMtu( RestRun diagnostics, Integer mtu ) {
        diagnostics.setMtu(mtu);
        return diagnostics;
    }

    private static rx.Observable<byte[]> readHardware( BluetoothGattCharacteristic hardware, RxBleConnection conn ) {
        return conn.readCharacteristic(hardware);
    }

    private rx.Observable<RxBleDevice> scanWithSettings( RxBleClient scanner ) {
        // The filter lets only advertisements from this device's MAC address through.
        ScanSettings settings = new ScanSettings.Builder().setCallbackType(1).setScanMode(2).build();
        ScanFilter[] filters = {new ScanFilter.Builder().setDeviceAddress(macAddress).build()};
        scanRetryCount = 0;
        rx.subjects.PublishSubject<RxBleDevice> quickConnect = rx.subjects.PublishSubject.create();
        // The remote config the Koin modules bind (as AppPreferences); no loaded module defines the older ConfigRepository.
        RemoteConfigRepository scanConfig = (RemoteConfigRepository) DependencyLocator.get(AppPreferences.class);
        Subscription scanSubscription = scanner.scanBleDevices(settings, filters)
                .timeout(scanConfig.getBleQuickScanTimeoutSecs(), TimeUnit.SECONDS)
                .retryWhen(errors -> applyScanRetry(scanner, errors))
                .flatMap(NightlightDevice::validateScanResult)
                .doOnNext(quickConnect::onNext)
                .doOnError(error -> handleScanTimeout(quickConnect, error))
                .onErrorResumeNext(rx.Observable.empty())
                .subscribe();
        // The returned stream stops the scan once it has delivered a device or an error. Each
        // device reaches connect() 500 ms after it is found.
        return quickConnect
                .doOnNext(found -> unsubscribeOnScan(scanSubscription, found))
                .doOnError(error -> unsubscribeOnError(scanSubscription, error))
                .delay(500L, TimeUnit.MILLISECONDS);
    }

    private rx.Observable<RestRun> attachMtu( RestRun diagnostics ) {
        return getMtu()
                .map(mtu -> applyMtu(diagnostics, mtu));
    }

    /**
     * Storing the hardware string fires observeHardware, which attachHardwareVersion and the
     * combined snapshot wait on.
     */
    private void onHardwareRead( byte[] value ) {
        state.setHardware(ByteStrings.toText(value));
    }

    /**
     * Joins every command recorded since this instance was created. logs is never cleared by the
     * code here.
     */
    private RestRun attachLogs( RestRun diagnostics ) {
        diagnostics.setLogs(ByteStrings.join(logs));
        return diagnostics;
    }

    private static void logHardwareError( Throwable error ) {
        Logger.Companion.error(error, "Error reading hardware characteristic");
    }

    // Set up the initial state of the NightlightDevice
    private void initialize( final RxBleDevice device ) {
        // The device is stored before setIdentity runs, so getDisplayName can fall back to the
        // advertised name.
        this.device = device;
        setIdentity(device.getName());
    }

    /**
     * A copy is taken because disconnect() clears connectionTimes in its finally block right after
     * building the report.
     */
    private RestRun attachConnectionTimes( RestRun diagnostics ) {
        diagnostics.setConnectionTimes(new ArrayList<>(connectionTimes));
        return diagnostics;
    }

    /**
     * On OK, returns the raw text of all accumulated data packets rather than only the last one;
     * any other status gives "".
     */
    private static String extractResponseValue( Response2 response ) {
        if (response.isOk()) {
            return response.getText();
        }
        return "";
    }

    private RestRun attachPresetsInfo( RestRun diagnostics ) {
        // Blocking is immediate here because the observable is built from the in-memory map. The
        // keys include those of Preset2.EMPTY placeholders.
        diagnostics.setPresets((List) rx.Observable.from(presets.values()).map(Preset2::getKey).toList().toBlocking().first());
        return diagnostics;
    }

    private static void logLogs( String text ) {
        Logger.Companion.info("Logs: [%s]", text);
    }

    private String getDeviceName() {
        return state.getDeviceName();
    }

    private RestRun attachProgramsInfo( RestRun diagnostics ) {
        // Collects the code of every cached program, including invalid ones, since the map is read
        // without filtering.
        diagnostics.setPrograms((List) rx.Observable.from(programs.values()).map(Program2::getCode).toList().toBlocking().first());
        return diagnostics;
    }

    private void storeLog( String log ) {
        state.setLogs(log);
    }

    private static RestRun applyModelNumber( RestRun diagnostics, String modelNumber ) {
        diagnostics.setModelNumber(modelNumber);
        return diagnostics;
    }

    /**
     * A failed log read clears the stored logs in state instead of leaving the old text there.
     */
    private void clearStoredLog( Throwable error ) {
        state.setLogs(null);
    }

    private rx.Observable<RestRun> attachModelNumber( RestRun diagnostics ) {
        return getModelInfo()
                .map(model -> applyModelNumber(diagnostics, model));
    }

    private static rx.Observable<byte[]> readManufacturer( BluetoothGattCharacteristic manufacturer, RxBleConnection conn ) {
        return conn.readCharacteristic(manufacturer);
    }

    public EventData getManufacturerData() {
        return manufacturerData.get();
    }

    @SuppressLint("Range")
    public rx.Observable<Preset2> loadPreset( int slot ) {
        return Preset2.loadPreset(this, slot)
                .takeUntil(bootloaderSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(preset -> cachePreset(slot, preset));
    }

    public rx.Observable<ConcurrentMap<Integer, Preset2>> loadPresets() {
        Logger.Companion.info("entering loadPresets");
        // compareAndSet lets only one caller start a load. Other callers get the same
        // ReplaySubject, which replays the map and completion to late subscribers.
        if (presetsSubject.compareAndSet(null, rx.subjects.ReplaySubject.create())) {
            // A full cache is emitted at once. A partial one, left by an earlier failure, has all
            // six slots read again.
            if (this.presets.size() < 6) {
                // Issues six loads in a row. Each goes through sendCommand, so they queue behind
                // one another and reach the device one at a time.
                for (int slot = 1; slot <= 6; slot++) {
                    Preset2.loadPreset(this, slot)
                            .takeUntil(bootloaderSubject.get())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .subscribe(this::onPresetLoaded, this::onPresetsError);
                }
            } else {
                Logger.Companion.severe("Presets list was not empty");
                presetsSubject.get().onNext(this.presets);
                presetsSubject.get().onCompleted();
            }
        } else {
            Logger.Companion.info("Presets already loaded or loading in progress...returning subject");
        }
        return presetsSubject.get();
    }

    /**
     * Loads one program slot through Program2.loadPreset. The result is cached only while a
     * programs subject exists.
     */
    public rx.Observable<Program2> loadProgram( int slot ) {
        return Program2.loadPreset(this, slot)
                .takeUntil(bootloaderSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(program -> cacheProgram(slot, program));
    }

    /**
     * Same sharing rule as loadPresets, for slots 1 to 10. A full cache is emitted and completed
     * without reading from the device; a partial one left by a failed load is read again.
     */
    public rx.Observable<ConcurrentMap<Integer, Program2>> loadPrograms() {
        Logger.Companion.info("Entering load programs");
        if (programsSubject.compareAndSet(null, rx.subjects.ReplaySubject.create())) {
            if (programs.size() < 10) {
                Logger.Companion.info("Loading programs...");
                // Ten loads are issued in a row and run one at a time through the command queue.
                // Each result goes to onProgramLoaded, which completes the subject at ten entries.
                for (int slot = 1; slot <= 10; slot++) {
                    Program2.loadPreset(this, slot)
                            .takeUntil(bootloaderSubject.get())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .subscribe(this::onProgramLoaded, this::onProgramsError);
                }
            } else {
                Logger.Companion.severe("Programs list was not empty");
                programsSubject.get().onNext(programs);
                programsSubject.get().onCompleted();
            }
        } else {
            Logger.Companion.info("Programs already loaded or loading in progress...returning subject");
        }
        return programsSubject.get();
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals() compares, keeping the two consistent for use in
        // hash-based collections.
        return macAddress.hashCode();
    }

    public rx.Observable<RxBleConnection.RxBleConnectionState> getConnectionState() {
        return device.observeConnectionStateChanges();
    }

    /**
     * Returns the subject of the current connection. A caller subscribed before a reconnect keeps
     * the old subject and gets no new feedback.
     */
    public rx.Observable<EventData> getManufacturerDataSubject() {
        return manufacturerDataSubject;
    }

    /**
     * With no connection it emits a single null, so checkRecoveryMode, which blocks on first(),
     * still returns before it throws.
     */
    public rx.Observable<Void> requestConnectionConfig() {
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null) {
            return conn
                    .flatMap(NightlightDevice::requestMtuChange);
        } else {
            return rx.Observable.just(null);
        }
    }

    /**
     * A BehaviorSubject, so a new subscriber gets the latest name that setIdentity pushed.
     */
    public rx.Observable<String> getNameSubject() {
        return nameSubject;
    }

    public rx.Observable<NightlightDevice> connect( RxBleClient scanner ) {
        Logger.Companion.info("NightlightDevice.connect()");
        // connect-time reporting in sendConnectionResult measures from this timestamp.
        connectStartTime.set(System.currentTimeMillis());
        disconnecting.set(false);
        manufacturerDataSubject = rx.subjects.BehaviorSubject.create();
        bootloaderSubject.set(rx.subjects.PublishSubject.create());
        connectSubject = rx.subjects.BehaviorSubject.create();
        // Long.MAX_VALUE makes the silence negative in isConnected(), so until the first feedback
        // packet only the BLE state decides.
        lastAdvertisementTime.set(Long.MAX_VALUE);
        cachedRestTimes = null;

        // The scan starts at once inside scanWithSettings. The connection itself opens only when
        // connectSubscription below subscribes.
        rx.Observable<RxBleConnection> connectObservable = scanWithSettings(scanner)
                .doOnNext(this::onDeviceScanned)
                .doOnNext(this::onDeviceReady)
                .doOnNext(NightlightDevice::validateDevice)
                .flatMap(NightlightDevice::connectToDevice)
                .takeUntil(bootloaderSubject.get())
                .compose(new com.polidea.rxandroidble.utils.ConnectionSharingAdapter())
                .subscribeOn(rx.schedulers.Schedulers.io());

        // Must be set before subscribing, because readRssiObservable and startServiceDiscovery
        // read connectionObservable while this chain runs.
        connectionObservable.set(connectObservable);
        Subscription connectSubscription = connectObservable
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(this::readRssiOnConnect)
                .doOnNext(this::applyRssi)
                .flatMap(this::afterConnect)
                .subscribe(this::onDiscoveryDone, this::onConnectError);
        connectionSubscription.set(connectSubscription);
        return connectSubject;
    }

    public rx.Observable<RxBleConnection.RxBleConnectionState> disconnect( boolean sendRunDiagnostics ) {
        // Only the first caller tears down; a later caller only waits for the DISCONNECTED state.
        if (!disconnecting.getAndSet(true)) {
            Logger.Companion.info("Disconnecting: NightlightDevice.disconnect()");
            // Let's check that connection is alive
            if (device.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED && sendRunDiagnostics) {
                try {
                    // The report is built while the link is still up, since attachRestTimes sends
                    // a GT command. A reply slower than 1 s throws, which the catch below logs.
                    RestRun runDiagnostics = (RestRun) getRunDiagnostics().timeout(1L, TimeUnit.SECONDS).toBlocking().first();
                    FlowManager.getInstance().handleWriteDiagnostics(runDiagnostics).subscribe();
                } catch (Exception e) {
                    Logger.Companion.severe("Exception sending run diagnostics %s:%s", e.getClass().getName(), e.getMessage());
                } finally {
                    connectionTimes.clear();
                }
            }
            // Ends the read, notify and combined-state streams kept by the subscribe* methods.
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
            // Fires the takeUntil signal, ending streams not kept in subscriptions, such as
            // command writes, loads and the shared connection.
            rx.Observer<Void> subject = bootloaderSubject.get();
            if (subject != null) {
                subject.onNext(null);
                subject.onCompleted();
            }
            Subscription connectSubscription =
                    connectionSubscription.getAndSet(null);
            // Unsubscribing the connect pipeline releases the last user of the shared connection,
            // which lets the link close.
            if (connectSubscription != null) {
                connectSubscription.unsubscribe();
            }
            stopConnectionChecker();
            if (characteristics != null) {
                characteristics.clear();
            }
            if (services != null) {
                services.clear();
            }
            // The caches are emptied and the subjects set to null, so the next connection
            // discovers again and reads presets and programs afresh.
            commandQueue.clear();
            pendingResponses.clear();
            programs.clear();
            programsSubject.set(null);
            presets.clear();
            presetsSubject.set(null);
            connectionObservable.set(null);
            return observeDisconnected();
        } else {
            Logger.Companion.info("I lost the disconnect race");
            return observeDisconnected();
        }
    }

    // Pick a free slot for the next program
    public int findFreeProgramSlot() {
        // An empty cache gives slot 1. Otherwise slots 1 up to the cache size are scanned. For
        // example, ten programs with slot 4 invalid give 4, and all valid give -1.
        if (programs == null || programs.size() == 0) {
            return 1;
        }
        for (int i = 1; i <= programs.size(); i++) {
            Program2 p = programs.get(i);
            if (Program2.isNullOrInvalid(p)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The old subject is completed without a value, so its subscribers end. The cache is then
     * emptied, forcing loadPrograms to read all ten slots.
     */
    public rx.Observable<ConcurrentMap<Integer, Program2>> reloadPrograms() {
        rx.Observer<ConcurrentMap<Integer, Program2>>
                subject = programsSubject.getAndSet(null);
        if (subject != null) {
            subject.onCompleted();
        }
        programs.clear();
        return loadPrograms();
    }

    public rx.Observable<Integer> getMtu() {
        return state.observeMtu()
                .takeUntil(bootloaderSubject.get());
    }

    public RxBleConnection.RxBleConnectionState getConnectionStateValue() {
        return device.getConnectionState();
    }

    /**
     * Each query or setter sends one command at the default priority 1 and maps the reply to its
     * value. The value is the last data packet's text, or null when the reply carried only a
     * status.
     */
    public rx.Observable<String> queryColor() {
        return sendCommand("GC")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public rx.Observable<String> setColor( String color ) {
        return sendCommand("SC" + color)
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    @Override
    public String toString() {
        // The identity hash tells apart instances that share a MAC address, which equals() treats
        // as the same device.
        return "NightlightDevice{" +
                "mName='" + getDisplayName() + '\'' +
                ", mMacAddress='" + macAddress + '\'' +
                ", identity='" + Integer.toHexString(System.identityHashCode(this)) + '\'' +
                '}';
    }

    public rx.Observable<String> getModelInfo() {
        return state.observeModel()
                .takeUntil(bootloaderSubject.get());
    }

    public rx.Observable<String> getSerialInfo() {
        return state.observeSerial()
                .takeUntil(bootloaderSubject.get());
    }

    public void setManufacturerData( EventData manufacturerData ) {
        this.manufacturerData.set(manufacturerData);
    }

    /**
     * Returns the live state object, not a copy, so callers see later reads.
     */
    public DeviceInfo2 getNightlightState() {
        return state;
    }

    public rx.Observable<String> setMask( String mask ) {
        return sendCommand("SM" + mask)
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public void setIdentity( String name ) {
        // Do not save the temporary name
        Logger.Companion.info("Incoming name [%s], current name [%s]", name, getDisplayName());
        // Recovery-mode names are never saved as the device's name.
        if ("RestDFU".equals(name) || "NOSDDFU".equals(name)) {
            return;
        }
        // Check for "no change" condition
        if (name != null && name.equals(getDisplayName())) {
            return;
        }
        nameSubject.onNext(name);
        if (nightlight != null) {
            // A null name keeps the stored name, so only nameSubject sees null. The updated record
            // is written with a fire-and-forget insert.
            nightlight = nightlight
                    .copy(nightlight.getMacAddress(),
                            name == null ? nightlight.getName() : name,
                            nightlight.getModel(),
                            nightlight.getSerial(),
                            nightlight.getFirmware(),
                            nightlight.getHardware(),
                            nightlight.getManufacturer(),
                            nightlight.getProduct(),
                            nightlight.isPaired());

            DatabaseModule.INSTANCE.getNightlightDao()
                    .insertNightlight(nightlight)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();
        }
    }

    public rx.Observable<String> getHardwareInfo() {
        return state.observeHardware()
                .takeUntil(bootloaderSubject.get());
    }

    /**
     * The flag written here is the one isPaired() returns, which isNightlightOn() reads.
     */
    public void setEnabled( boolean enabled ) {
        nightlight = nightlight
                .copy(nightlight.getMacAddress(),
                        nightlight.getName(),
                        nightlight.getModel(),
                        nightlight.getSerial(),
                        nightlight.getFirmware(),
                        nightlight.getHardware(),
                        nightlight.getManufacturer(),
                        nightlight.getProduct(),
                        enabled);

        DatabaseModule.INSTANCE.getNightlightDao()
                .insertNightlight(nightlight)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public rx.Observable<String> setPower( String power ) {
        return sendCommand("SI" + power)
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public rx.Observable<String> setTrack( String track ) {
        return sendCommand("SN" + track)
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public rx.Observable<String> queryMask() {
        return sendCommand("GM")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public rx.Observable<String> setVolume( String volume ) {
        return sendCommand("SV" + volume)
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    /**
     * Prefers the stored record's name, then the advertised name unless it marks recovery mode,
     * then a fixed default.
     */
    public String getDisplayName() {
        if (nightlight != null) {
            return nightlight.getName();
        }
        if (device != null && !TextUtils.isEmpty(device.getName())) {
            String deviceName = device.getName();
            if (!"RestDFU".equals(deviceName) && !"NOSDDFU".equals(deviceName)) {
                return deviceName;
            }
        }
        return "Hatch Rest";
    }

    /**
     * With no connection it emits a single null instead of failing.
     */
    public rx.Observable<Void> startBootloader() {
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null) {
            Logger.Companion.info("Starting bootloader (custom)");
            return conn
                    .flatMap(NightlightDevice::writeBootloaderCommand);
        } else {
            return rx.Observable.just(null);
        }
    }

    public rx.Observable<String> queryPower() {
        return sendCommand("GI")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    /**
     * getAndSet makes concurrent stops run once. The task is cancelled and purged before the timer
     * itself is cancelled.
     */
    public void stopConnectionChecker() {
        Timer timer = checkerTimer.getAndSet(null);
        if (timer != null) {
            connectionChecker.cancel();
            timer.purge();
            connectionChecker = null;
            timer.cancel();
        }
    }

    /**
     * Returns null for a slot that is missing or holds Preset2.EMPTY.
     */
    public Preset2 getPreset( int slot ) {
        Preset2 preset = null;
        if (presets != null) {
            preset = presets.get(slot);
            if (Preset2.isNullOrEmpty(preset)) {
                preset = null;
            }
        }
        return preset;
    }

    /**
     * Walks slots 1 up to the number of cached entries, and keeps only those that are present and
     * not empty.
     */
    public List<Preset2> getPresets() {
        LinkedList<Preset2> list = new LinkedList<>();
        if (presets != null) {
            for (int i = 1; i <= presets.size(); i++) {
                Preset2 p = presets.get(i);
                if (!Preset2.isNullOrEmpty(p)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a slot that is missing or whose program is invalid.
     */
    public Program2 getProgram( int slot ) {
        Program2 program = null;
        if (programs != null) {
            program = programs.get(slot);
            if (Program2.isNullOrInvalid(program)) {
                program = null;
            }
        }
        return program;
    }

    /**
     * Same read pattern as subscribeBattery, feeding onFirmwareRead.
     */
    public void subscribeFirmware() {
        BluetoothGattCharacteristic characteristic = characteristics.get("00002a26-0000-1000-8000-00805f9b34fb");
        rx.Observable<RxBleConnection> conn = connectionObservable.get();
        if (conn != null && characteristic != null) {
            Logger.Companion.verbose("Read Firmware characteristic");
            Subscription subscription = conn
                    .flatMap(ble -> readFirmware(characteristic, ble))
                    .takeUntil(bootloaderSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(this::onFirmwareRead, NightlightDevice::logFirmwareReadError);
            subscriptions.add(subscription);
        } else {
            Logger.Companion.warn("Cannot subscribe to firmware version");
        }
    }

    /**
     * Walks slots 1 up to the cache size and keeps only valid programs.
     */
    public List<Program2> getPrograms() {
        LinkedList<Program2> list = new LinkedList<>();
        if (programs != null) {
            for (int i = 1; i <= programs.size(); i++) {
                Program2 p = programs.get(i);
                if (!Program2.isNullOrInvalid(p)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * The battery level is copied at once. Each flatMap then waits for its state stream or
     * command, so the report appears only when model, serial, hardware, device time and MTU are
     * all available.
     */
    public rx.Observable<RestRun> getRunDiagnostics() {
        Logger.Companion.info("Entering getRunDiagnostics");
        RestRun runDiagnostics = new RestRun();
        runDiagnostics.setBatteryPercentage(state.getBatteryLevel());
        return rx.Observable.just(runDiagnostics)
                .flatMap(this::attachModelNumber)
                .flatMap(this::attachSerialNumber)
                .map(this::attachDeviceName)
                .flatMap(this::attachHardwareVersion)
                .map(this::attachMacAddress)
                .flatMap(this::attachRestTimes)
                .flatMap(this::attachMtu)
                .map(this::attachLogs)
                .map(this::attachConnectionTimes)
                .map(this::attachPresetsInfo)
                .map(this::attachProgramsInfo);
    }

    public void readLogsOnce() {
        // sendCommand runs when this method is called; subscribeOn only moves the subscription to
        // its subject onto the main thread.
        sendCommand("Gl")
                .takeUntil(bootloaderSubject.get())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(NightlightDevice::extractResponseValue)
                .doOnNext(NightlightDevice::logLogs)
                .subscribe(this::storeLog, this::clearStoredLog);
    }

    /**
     * Built once per connection and reused until the next connect().
     */
    public rx.Observable<Long[]> getRestTimes() {
        if (cachedRestTimes == null) {
            // The GT command is sent as soon as the cache is built, and cache() replays its single
            // result to every later subscriber.
            cachedRestTimes = sendCommand("GT")
                    .takeUntil(bootloaderSubject.get())
                    .map(Response2::getValue)
                    .map(NightlightDevice::parseTime)
                    .map(NightlightDevice::pairWithCurrentTime)
                    .doOnNext(NightlightDevice::logRestTimes)
                    .cache();
        }
        return cachedRestTimes;
    }

    public rx.Observable<String> queryTrack() {
        return sendCommand("GN")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public rx.Observable<String> queryVersion() {
        return sendCommand("GV")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue);
    }

    public boolean isConnected() {
        long now = DateUtils.nowInMillis();
        // Silence is in whole seconds, truncated. A last packet 2900 ms ago gives 2 and still
        // counts as connected, while 3100 ms gives 3 and counts as lost.
        long silence = TimeUnit.MILLISECONDS.toSeconds(now - lastAdvertisementTime.get());
        boolean isBluetoothConnected = device.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
        boolean possiblyDisconnected = silence > 2L;
        // Logs on any problem, and otherwise only during seconds divisible by 15, to limit log
        // volume from the 2 s checker.
        if (!isBluetoothConnected || possiblyDisconnected || (now / 1000L) % 15L == 0L) {
            Logger.Companion.debug("NightlightDevice.isConnected(): connected [%b] timedOut [%b]",
                    isBluetoothConnected, possiblyDisconnected);
        }
        return isBluetoothConnected && !possiblyDisconnected;
    }

    public rx.Observable<Boolean> checkFactorySeal() {
        Logger.Companion.info("Checking for factory seal");
        // The reply value is reduced to a Boolean and stored in state before being passed on.
        return sendCommand("GF")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue)
                .map(NightlightDevice::isSealed)
                .doOnNext(this::storeFactorySeal)
                .doOnNext(NightlightDevice::logFactorySeal);
    }

    /**
     * The chain sends GBK, derives a key from the hex value in the reply, sends it with SBK and
     * succeeds only if that reply is OK. A non-OK reply at either step errors the stream.
     */
    public rx.Observable<Void> unlockBootloader() {
        Logger.Companion.info("Unlocking bootloader");
        return sendCommand("GBK")
                .takeUntil(bootloaderSubject.get())
                .flatMap(NightlightDevice::toResponseValue)
                .map(this::toDeviceCode)
                .flatMap(this::setBootKey)
                .flatMap(NightlightDevice::toVoidResult);
    }

    public boolean checkRecoveryMode() {
        Logger.Companion.info("Checking for recovery mode");
        String deviceName = state.getDeviceName();
        // Four cases: a recovery name with more than three services throws; a normal name with
        // three or fewer throws; a recovery name with three or fewer returns whether the DFU
        // service is present; a normal name with more returns false.
        boolean hasRecoveryName = "RestDFU".equals(deviceName)
                || "NOSDDFU".equals(deviceName);
        boolean hasThreeServices = this.services.size() <= 3;
        boolean hasDfuService = this.services.containsKey("00001530-1212-efde-1523-785feabcd123");
        boolean isRecoveryMode = hasRecoveryName && hasDfuService;
        Logger.Companion.info("Has recovery name [%b]; has 3 or fewer services [%b] (ignored); has DFU service [%b] -> recoveryMode=[%b]",
                hasRecoveryName, hasThreeServices, hasDfuService, isRecoveryMode);
        if (hasRecoveryName && !hasThreeServices) {
            // Blocks until the queued operation emits. The exception that follows fails service
            // discovery, and through it connect().
            requestConnectionConfig()
                    .toBlocking()
                    .first();
            throw new RuntimeException("Found more than 3 services in recovery mode. Abort!");
        }
        if (!hasRecoveryName && hasThreeServices) {
            requestConnectionConfig()
                    .toBlocking()
                    .first();
            throw new RuntimeException("Found normal name but 3 or less services. Abort!");
        }
        return isRecoveryMode;
    }

    public rx.Observable<String> clearFactoryBit() {
        Logger.Companion.info("Unsetting factory bit");
        // After the reply, refreshFactorySeal asks the device again, so the stored seal reflects
        // the cleared bit.
        return sendCommand("SF00")
                .takeUntil(bootloaderSubject.get())
                .map(Response2::getValue)
                .doOnNext(this::refreshFactorySeal);
    }

    public boolean isSinglePreset( Preset2 preset ) {
        int enabledPresets = 0;
        Preset2 singlePreset = null;
        if (presets != null) {
            for (int i = 1; i <= presets.size(); i++) {
                Preset2 p = presets.get(i);
                // Counts presets that are present, not empty and have their enabled flag set,
                // among slots 1 up to the cache size.
                if (!Preset2.isNullOrEmpty(p) && p.getFlags().isEnabled()) {
                    enabledPresets++;
                    singlePreset = p;
                }
            }
        }
        // True only when exactly one preset is enabled and it equals the argument.
        return enabledPresets == 1 && preset.equals(singlePreset);
    }

    public rx.Observable<Response2> sendCommand( String command ) {
        // Priority 1 is used by every command sent through this method; sendCommandWithIndex lets
        // callers pass another.
        return sendCommandWithIndex(command, 1);
    }

    /**
     * Shares its lock with sendNextCommand, so the empty-check and the dispatch or enqueue are
     * atomic. The returned AsyncSubject emits only the final Response2 and also replays it to late
     * subscribers.
     */
    public synchronized rx.Observable<Response2> sendCommandWithIndex( String command, int priority ) {
        rx.subjects.AsyncSubject<Response2> subject = rx.subjects.AsyncSubject.create();
        rx.Observable<RxBleConnection> connection = connectionObservable.get();
        BluetoothGattCharacteristic txChar = characteristics.get("02240002-5efd-47eb-9c1a-de53f7a2b232");
        if (connection != null && txChar != null) {
            // An idle bus writes at once. Otherwise the command gets the next sequence number, so
            // equal priorities keep their arrival order.
            if (pendingResponses.isEmpty()) {
                // immediately dispatch command
                dispatchCommand(command, subject, connection, txChar);
            } else {
                // the bus is busy, queue up the command for later
                commandQueue.add(
                        new PrioritizedCommand(command, priority, commandSequence.getAndIncrement(), subject)
                );
            }
        } else {
            Logger.Companion.severe("Trying to write in a NULL connection...");
            // A missing connection or TX characteristic fails the command before anything is
            // queued.
            subject.onError(new RuntimeException("NULL Connection"));
        }
        return subject;
    }

    public boolean isNightlightOn() {
        return (nightlight != null && nightlight.isPaired());
    }

    @Override
    public boolean equals( Object other ) {
        if (this == other) return true;
        // Compares only MAC addresses, matching hashCode().
        if (!(other instanceof NightlightDevice)) return false;
        NightlightDevice o = (NightlightDevice) other;
        return macAddress.equals(o.macAddress);
    }

    /**
     * An immutable queue entry. priority and sequence feed compareByPriority, and the subject is
     * what the caller of sendCommandWithIndex holds.
     */
    public static class PrioritizedCommand {
        private final String command;
        private final int priority;
        private final int sequence;
        private final rx.subjects.AsyncSubject<Response2> subject;

        public PrioritizedCommand( String command, int priority, int sequence, rx.subjects.AsyncSubject<Response2> subject ) {
            this.command = command;
            this.priority = priority;
            this.sequence = sequence;
            this.subject = subject;
        }

        static int getPriority( PrioritizedCommand c ) {
            return c.priority;
        }

        static int getSequence( PrioritizedCommand c ) {
            return c.sequence;
        }

        static rx.subjects.AsyncSubject getSubject( PrioritizedCommand c ) {
            return c.subject;
        }

        static String getCommand( PrioritizedCommand c ) {
            return c.command;
        }
    }

    /**
     * Runs on the Timer's own thread every checkPeriodMillis. When the link looks lost and no
     * disconnect has begun, it asks NightlightManager to disconnect.
     */
    private class ConnectionChecker extends TimerTask {
        /**
         * Any state emitted by the manager's disconnect stops the timer, so the checker stops
         * calling disconnect after it has run.
         */
        private void onConnectionState( RxBleConnection.RxBleConnectionState state ) {
            if (state != null) {
                stopConnectionChecker();
            }
        }

        @Override
        public void run() {
            if (!isConnected() && !disconnectingFlag(NightlightDevice.this).get()) {
                // Disconnect only if disconnect() has not begun yet
                Logger.Companion.severe("Connection TIMEOUT! Checker calling disconnect()");
                NightlightManager.getInstance()
                        .disconnectNightlight(NightlightDevice.this, false)
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(this::onConnectionState);
            }
        }
    }

    /**
     * Collects one command's reply. status is the final token, value is the last data packet's
     * text, and bytes hold every data packet in order.
     */
    public static class Response2 {
        private final rx.subjects.AsyncSubject<Response2> callback;

        private final String command;

        private volatile byte[] bytes;
        private volatile String status;
        private volatile String value;
        private volatile int packetCount;

        public Response2( String command, rx.subjects.AsyncSubject<Response2> callback ) {
            this.callback = callback;
            this.bytes = new byte[0];
            this.command = command;
        }

        public void appendBytes( byte[] newBytes ) {
            // Copies into a new array each time. For example, 3 bytes already held plus 2 new ones
            // give 5, and packetCount counts the calls.
            byte[] destArray = new byte[bytes.length + newBytes.length];
            System.arraycopy(bytes, 0, destArray, 0, bytes.length);
            System.arraycopy(newBytes, 0, destArray, bytes.length, newBytes.length);
            bytes = destArray;
            packetCount++;
        }

        public byte[] getBytes() {
            return bytes;
        }

        /**
         * Text of all data packets together, unlike getValue, which holds only the last packet.
         */
        public String getText() {
            return ByteStrings.toRawText(bytes);
        }

        public String getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }

        public String getCommand() {
            return command;
        }

        public boolean isOk() {
            // Case-insensitive, though onRxResponse only ever sets the exact upper-case tokens.
            return "OK".equalsIgnoreCase(status);
        }

        @Override
        public String toString() {
            return "Response: [" + getValue() + "], rxCommand: [" + getStatus() +
                    "], packetsCount: [" + packetCount + "]";
        }

        static rx.subjects.AsyncSubject getCallbackOf( Response2 response ) {
            return response.callback;
        }

        static String getCommandOf( Response2 response ) {
            return response.command;
        }

        static void setStatusOf( Response2 response, String status ) {
            response.status = status;
        }

        static void setValueOf( Response2 response, String value ) {
            response.value = value;
        }
    }

    private static class Snapshot {
        /**
         * Discards its arguments; it exists only so that combineLatest has a value to emit.
         */
        private Snapshot( Object... data ) {
        }
    }

    /**
     * Groups responses so a caller can check several commands at once.
     */
    public static class ResponseGroup {
        private final List<Response2> responses;

        public ResponseGroup( Response2... r ) {
            this.responses = new LinkedList<>();
            Collections.addAll(this.responses, r);
        }

        public List<Response2> getResponses() {
            return responses;
        }

        /**
         * An empty group counts as all OK, since the loop finds nothing to reject.
         */
        public boolean isAllOk() {
            for (Response2 r : responses) {
                if (!r.isOk()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Keeps only the arguments that are Response2 and drops the rest. A call with only
         * Response2 arguments picks the more specific constructor above.
         */
        public ResponseGroup( Object... r ) {
            this.responses = new LinkedList<>();
            for (Object o : r) {
                if (o instanceof Response2) {
                    this.responses.add((Response2) o);
                }
            }
        }
    }
}
