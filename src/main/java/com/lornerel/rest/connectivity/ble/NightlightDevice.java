/*
 * Manages one BLE nightlight identified by its MAC address, from scanning and connecting through
 * teardown, and persists its record through the nightlight DAO. connect() scans for the address,
 * opens one shared GATT connection, reads RSSI, discovers services, reads the device name and,
 * outside recovery mode, starts the characteristic reads and the RX, feedback and log
 * subscriptions. Text commands go out on the TX characteristic one at a time: writeCharacteristic
 * queues them by priority while a reply is pending, and the RX notification handler completes the
 * head operation and polls the next. disconnect() fires a shared trigger subject that ends every
 * takeUntil-bound stream, then clears the per-connection state so that a later connect() starts
 * fresh.
 */
package com.lornerel.rest.connectivity.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.lornerel.lib.domain.HBProduct;
import com.lornerel.rest.api.ApiGateway;
import com.lornerel.rest.api.BleConnectionResult;
import com.lornerel.rest.api.RestRun;
import com.lornerel.rest.connectivity.ble.manufacturer.Data;
import com.lornerel.rest.connectivity.ble.manufacturer.DeviceInfo;
import com.lornerel.rest.connectivity.ble.manufacturer.Preset;
import com.lornerel.rest.connectivity.ble.manufacturer.Program;
import com.lornerel.rest.domain.entity.Nightlight;
import com.lornerel.rest.domain.repository.ConfigRepository;
import com.lornerel.rest.error.nightlight.DeviceIsOnBatteryException;
import com.lornerel.rest.error.nightlight.InvalidTxException;
import com.lornerel.rest.error.nightlight.QuickBLEScanTimeoutException;
import com.lornerel.rest.flow.FlowManager;
import app.database.DatabaseModule;
import com.lornerel.rest.util.AmplifyUtilsKt;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.RxAndroidBleUtilKt;
import com.lornerel.rest.util.StringUtils;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanRecord;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;

import io.reactivex.schedulers.Schedulers;

import j$.util.concurrent.ConcurrentHashMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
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

import org.koin.java.KoinJavaComponent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Timestamped;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

import timber.log.Timber;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class NightlightDevice {

    // An advertised name equal to either constant marks recovery mode: getName hides it, setName
    // ignores it and the isInRecoveryMode checks compare against both.
    public static final String HW_V1_RECOVERY_MODE_NAME = "RestDFU";
    public static final String HW_V2_RECOVERY_MODE_NAME = "NOSDDFU";

    // Two seconds, used as both the first delay and the period of the connection checker timer
    // started in subscribeToFeedback.
    private static final long CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(2);

    // Program and preset slots are keyed by their 1-based index; the load methods fill them and
    // disconnect empties them.
    private final ConcurrentMap<Integer, Program> mPrograms;
    private final ConcurrentMap<Integer, Preset> mPresets;

    // Increasing counter stamped on each queued TxOperation so that commands of equal priority
    // keep their submission order.
    private final AtomicInteger mTXSequence;

    // Commands that must wait because a reply is still pending; the comparator puts higher
    // priority first, and PriorityBlockingQueue grows past the initial capacity of 10.
    private final PriorityBlockingQueue<TxOperation> mTXQueue;
    // Commands already written and still waiting for a status reply; writes are only issued when
    // this queue is empty, so in practice it holds at most one entry, and the RX handler always
    // works on its head.
    private final ConcurrentLinkedQueue<RxOperation> mRXQueue;

    private volatile ConnectionCheckerTask mConnectionCheckerTask;
    private volatile List<Subscription> mNotificationsList;
    private volatile Nightlight mNightlight;
    private volatile RxBleDevice mBleDevice;
    // Built once by getTimes and then replayed through cache(), so the "GT" command is sent at
    // most once per instance.
    private volatile Observable<Long[]> mTimesObservable;

    // Recreated by each connect(), so observers of manufacturer data must re-subscribe after a
    // reconnect.
    private volatile BehaviorSubject<Data> mDataChangesSubject;
    private volatile Subject<NightlightDevice, NightlightDevice> mServiceDiscoveryCompleteSubject;

    private final AtomicReference<Timer> mTimer = new AtomicReference<>();
    // Long.MAX_VALUE means no feedback notification has arrived yet; isConnected then computes a
    // negative age and does not report a timeout.
    private final AtomicLong mLastNotif = new AtomicLong(Long.MAX_VALUE);
    private final AtomicReference<Data> mManufacturerData = new AtomicReference<>();
    private final DeviceInfo mDeviceInfo;
    private final Map<String, BluetoothGattService> mServices;

    // A null subject means programs or presets are neither loaded nor loading; a non-null one
    // replays the loaded map to late subscribers.
    private final AtomicReference<ReplaySubject<ConcurrentMap<Integer, Preset>>> mPresetsSubject = new AtomicReference<>();
    private final AtomicReference<ReplaySubject<ConcurrentMap<Integer, Program>>> mProgramsSubject = new AtomicReference<>();
    private final Map<String, BluetoothGattCharacteristic> mCharacteristics;
    private final String mMacAddress;
    // Initialized at declaration, which runs before the constructor body, so the setName call made
    // from the constructor already has a subject to emit into.
    private volatile Subject<String, String> mNameChangeSubject = BehaviorSubject.create();

    private final AtomicReference<Subscription> mConnectionSubscription = new AtomicReference<>();
    private final AtomicReference<Observable<RxBleConnection>> mBleConnection = new AtomicReference<>();
    // Set to a fresh subject by connect(); most streams bind to the subject current when they are
    // built through takeUntil, so the single emission in disconnect() ends all of them together.
    private final AtomicReference<PublishSubject<Void>> mDisconnectTriggerSubject = new AtomicReference<>();

    // Every TX command written while the command list subscription from service discovery is
    // active, joined into the run diagnostics.
    private final List<String> commands = new CopyOnWriteArrayList<>();

    // Set by the first disconnect() call and cleared by connect(); it makes teardown run once and
    // stops the checker task from starting another disconnect.
    private final AtomicBoolean mIsDisconnnecting = new AtomicBoolean(false);
    // Milliseconds from a CONNECTING state to the end of service discovery, one per connection;
    // sent with diagnostics and then cleared.
    private final List<Integer> connectionTimes = new CopyOnWriteArrayList<>();
    private final AtomicLong mConnectStartTime = new AtomicLong();

    private volatile String mScanMessage = null;
    // Retry counter passed to the scan error handler; scanAndGet resets it to 0 so each scan
    // starts counting from zero.
    private int retryCount = 0;

    // The stored database record is read before setDevice so that the getName comparison inside
    // setName sees the persisted name instead of the fallback.
    public NightlightDevice(RxBleDevice bleDevice) {
        mMacAddress = bleDevice.getMacAddress();

        mServices = new ConcurrentHashMap<>();
        mDeviceInfo = new DeviceInfo();
        mPresets = new ConcurrentHashMap<>();
        mPrograms = new ConcurrentHashMap<>();
        mCharacteristics = new ConcurrentHashMap<>();
        mNotificationsList = new CopyOnWriteArrayList<>();
        mTXSequence = new AtomicInteger(0);
        mCommandList = BehaviorSubject.create();

        mRXQueue = new ConcurrentLinkedQueue<>();
        mTXQueue = new PriorityBlockingQueue<>(10, sTxOperationComparator);

        // blockingGet blocks the calling thread until the DAO query finishes on the io scheduler;
        // a missing record leaves mNightlight null.
        mNightlight = DatabaseModule.INSTANCE.getNightlightDao().getNightlight(mMacAddress)
                .subscribeOn(Schedulers.io())
                .doAfterSuccess(AmplifyUtilsKt::setNightlight)
                .blockingGet();

        // Also routes the advertised name through setName, which may emit on the name subject and
        // update the stored record.
        setDevice(bleDevice);
    }

    private void setDevice(RxBleDevice device) {
        mBleDevice = device;
        setName(device.getName());
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    // Priority order: the name in the stored record, then the advertised BLE name unless it is
    // empty or a recovery-mode name, then a fixed default.
    public String getName() {
        if (mNightlight != null) {
            return mNightlight.getName();
        }

        if (mBleDevice != null && !TextUtils.isEmpty(mBleDevice.getName())) {
            String name = mBleDevice.getName();
            if (!HW_V1_RECOVERY_MODE_NAME.equals(name) && !HW_V2_RECOVERY_MODE_NAME.equals(name)) {
                return name;
            }
        }

        return "Hatch Rest";
    }

    public boolean isPaired() {
        return mNightlight != null && mNightlight.isPaired();
    }

    // Without a stored record, a new one is built from the current DeviceInfo values; otherwise
    // the existing record is copied with only the paired flag changed.
    public void setPaired(boolean isPaired) {
        if (mNightlight == null) {
            mNightlight = new Nightlight(mMacAddress,
                    getName(),
                    mDeviceInfo.getModel(),
                    mDeviceInfo.getSerial(),
                    mDeviceInfo.getFirmware(),
                    mDeviceInfo.getHardware(),
                    mDeviceInfo.getManufacturer(),
                    HBProduct.REST,
                    isPaired);
        } else {
            mNightlight = mNightlight.copy(mNightlight.getMacAddress(),
                    mNightlight.getName(),
                    mNightlight.getModel(),
                    mNightlight.getSerial(),
                    mNightlight.getFirmware(),
                    mNightlight.getHardware(),
                    mNightlight.getManufacturer(),
                    mNightlight.getProduct(),
                    isPaired);
        }
        // Fire-and-forget write on the io scheduler; the in-memory record is already updated, so
        // callers do not wait for persistence.
        DatabaseModule.INSTANCE.getNightlightDao().insertOrUpdate(mNightlight)
                .subscribeOn(Schedulers.io()).subscribe();
    }

    // Recovery-mode names are dropped so that they never replace a real name.
    public void setName(final String name) {
        Timber.i("Incoming name [%s], current name [%s]", name, getName());

        if (HW_V1_RECOVERY_MODE_NAME.equals(name) || HW_V2_RECOVERY_MODE_NAME.equals(name)) {
            return;
        }

        // A null name never counts as the same name, so null is emitted to name observers while
        // the stored name stays unchanged; for example "Nursery" against a current "Nursery" does
        // nothing, and "Bedroom" emits and persists.
        boolean sameNames = name != null && name.equals(getName());
        if (!sameNames) {
            mNameChangeSubject.onNext(name);

            // A name change is only persisted when a record already exists; otherwise it is kept
            // only in the subject and the BLE device.
            if (mNightlight != null) {
                mNightlight = mNightlight.copy(mNightlight.getMacAddress(),
                        name == null ? mNightlight.getName() : name,
                        mNightlight.getModel(),
                        mNightlight.getSerial(),
                        mNightlight.getFirmware(),
                        mNightlight.getHardware(),
                        mNightlight.getManufacturer(),
                        mNightlight.getProduct(),
                        mNightlight.isPaired());
                DatabaseModule.INSTANCE.getNightlightDao().insertOrUpdate(mNightlight)
                        .subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    public Observable<String> observeNameChanges() {
        return mNameChangeSubject;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public Data getManufacturerData() {
        return mManufacturerData.get();
    }

    public void setManufacturerData(Data data) {
        mManufacturerData.set(data);
    }

    // Scans with low latency for the one MAC address, with a timeout from ConfigRepository, and
    // returns a subject that carries the first match or the error.
    private Observable<RxBleDevice> scanAndGet(final RxBleClient rxBleClient) {
        final ScanSettings scanSettings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        final ScanFilter scanFilter = new ScanFilter.Builder()
                .setDeviceAddress(mMacAddress)
                .build();

        // retryWhen passes the post-incremented value, so the first retry sees 0, the next 1, and
        // so on.
        retryCount = 0;

        final PublishSubject<RxBleDevice> subject = PublishSubject.create();
        final Subscription scanSubscription = rxBleClient.scanBleDevices(scanSettings, scanFilter)
                .timeout(KoinJavaComponent.get(ConfigRepository.class).getBleQuickScanTimeoutSecs(), TimeUnit.SECONDS)
                .retryWhen(observable -> observable.flatMap(e -> RxAndroidBleUtilKt.handleRx1BleScanException(rxBleClient, retryCount++, e)))
                .flatMap(result -> {
                    // Devices that are not in recovery mode and report battery power are rejected
                    // here, which ends the scan with DeviceIsOnBatteryException.
                    final Data data = new Data(result.getScanRecord().getBytes(), true);

                    if (!isInRecoveryMode(result) && data.isOnBattery()) {
                        return Observable.error(new DeviceIsOnBatteryException());
                    }

                    return Observable.just(result.getBleDevice());
                })
                .doOnNext(subject::onNext)
                .doOnError(e -> {
                    if (e instanceof TimeoutException) {
                        subject.onError(new QuickBLEScanTimeoutException("Quick scan by MAC timeout", e));
                    } else {
                        subject.onError(e);
                    }
                })
                .onErrorResumeNext(Observable.empty())
                .subscribe();

        // Scanning starts before this returns; the PublishSubject only passes on events that
        // arrive after the caller subscribes. The first device or the error stops the scan, and
        // each device is delayed by 500 ms before delivery.
        return subject.doOnNext(device -> scanSubscription.unsubscribe())
                .doOnError(e -> scanSubscription.unsubscribe())
                .delay(500, TimeUnit.MILLISECONDS);
    }

    // Returns a subject that emits this device and completes once discovery succeeds, or errors if
    // any step fails; as a BehaviorSubject it also reaches subscribers that arrive after the
    // result.
    public Observable<NightlightDevice> connect(RxBleClient rxBleClient) {
        Timber.i("NightlightDevice.connect()");

        // Per-connection subjects are replaced before any pipeline is built, because takeUntil and
        // the timing watcher bind to the subject instances current at assembly time.
        mConnectStartTime.set(System.currentTimeMillis());
        mIsDisconnnecting.set(false);
        mDataChangesSubject = BehaviorSubject.create();
        mDisconnectTriggerSubject.set(PublishSubject.create());
        mServiceDiscoveryCompleteSubject = BehaviorSubject.create();
        mLastNotif.set(Long.MAX_VALUE);

        // Scan, record timing, reject a device without a name, then connect without auto-connect;
        // the trigger ends the connection when disconnect fires.
        Observable<RxBleConnection> rxBleConnectionObservable = scanAndGet(rxBleClient)
                .doOnNext(device -> {
                    Timber.i("Scanned device");
                    mScanMessage = "Scanned device";
                })
                .doOnNext(device -> watchConnectionTimes())
                .doOnNext(device -> {
                    if (device.getName() == null) {
                        throw new RuntimeException("InvalidBleDeviceInstance");
                    }
                })
                .flatMap(device -> device.establishConnection(false))
                .takeUntil(mDisconnectTriggerSubject.get())
                .compose(new ConnectionSharingAdapter())
                .subscribeOn(rx.schedulers.Schedulers.io());

        // Stored before subscribing, because readRssi and discoverServicesAndCharacteristics read
        // mBleConnection when they are called.
        mBleConnection.set(rxBleConnectionObservable);

        // Subscribing here is what actually starts the scan and connection; RSSI is read first so
        // that DeviceInfo holds it by the time a success is reported.
        Subscription connectionSubscription = rxBleConnectionObservable
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(rxBleConnection -> readRssi())
                .doOnNext(integer -> mDeviceInfo.setRssi(integer))
                .flatMap(integer -> discoverServicesAndCharacteristics())
                .subscribe(
                        b -> {
                            Timber.i("Done with discovery");
                            mServiceDiscoveryCompleteSubject.onNext(NightlightDevice.this);
                            mServiceDiscoveryCompleteSubject.onCompleted();
                        },
                        e -> mServiceDiscoveryCompleteSubject.onError(e)
                );

        mConnectionSubscription.set(connectionSubscription);
        return mServiceDiscoveryCompleteSubject;
    }

    // Queues a GATT cache refresh on the shared connection; without a connection it emits a single
    // null and completes.
    public Observable<Void> clearGattCache() {
        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null) {
            return rxBleConnection.flatMap(rxBleConnection1 ->
                    rxBleConnection1.queue(new GattCacheRefreshOperation()));
        }

        return Observable.just(null);
    }

    // Same shape as clearGattCache, but queues the custom bootloader start operation; without a
    // connection it emits null.
    public Observable<Void> startBootloaderCustom() {
        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null) {
            Timber.i("Starting bootloader (custom)");

            return rxBleConnection.flatMap(rxBleConnection1 ->
                    rxBleConnection1.queue(new StartBootloaderCustomRadioOperation()));
        }

        return Observable.just(null);
    }

    // Called for each scanned device; zip pairs the n-th CONNECTING timestamp with the n-th
    // discovery completion.
    private void watchConnectionTimes() {
        Observable<Long> timesObservable = observeConnectionStateChanges()
                .doOnNext(rxBleConnectionState -> Timber.i("Got state [%s] in %s", rxBleConnectionState.toString(), NightlightDevice.this))
                .filter(rxBleConnectionState -> rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTING)
                .timestamp()
                .map(Timestamped::getTimestampMillis);

        Observable<Long> finishObservable = mServiceDiscoveryCompleteSubject
                .doOnNext(nightlightDevice -> Timber.i("Got service discovery done"))
                .timestamp()
                .map(Timestamped::getTimestampMillis);

        // For example, CONNECTING at 1000 ms and discovery done at 3400 ms gives 2400, stored as
        // an int in connectionTimes.
        final Subscription s = Observable.zip(finishObservable, timesObservable, (finish, start) -> finish - start)
                .takeUntil(mDisconnectTriggerSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(Long::intValue)
                .subscribe(
                        next -> {
                            Timber.i("got connection times");
                            connectionTimes.add(next);
                        },
                        e -> Timber.w("Error getting connection times [%s]:[%s]",
                                e.getClass().getName(), e.getMessage())
                );


        // Kept with the notification subscriptions so that disconnect unsubscribes it.
        mNotificationsList.add(s);
    }

    // Only the first caller tears down; every caller, including a losing one, gets an observable
    // that emits once on DISCONNECTED.
    public Observable<RxBleConnection.RxBleConnectionState> disconnect(boolean sendDiagnostics) {
        if (!mIsDisconnnecting.getAndSet(true)) {
            Timber.i("Disconnecting: NightlightDevice.disconnect()");

            // Diagnostics are gathered before any state is cleared, because they need the live
            // connection, the TX queue and the loaded programs and presets; the blocking call
            // waits up to one second.
            if ((mBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) && sendDiagnostics) {
                try {
                    final RestRun run = getRunDiagnostics()
                            .timeout(1, TimeUnit.SECONDS)
                            .toBlocking().first();

                    FlowManager.getInstance().handleWriteDiagnostics(run).subscribe();
                } catch (Exception e) {
                    Timber.w("Exception sending run diagnostics %s:%s", e.getClass().getName(), e.getMessage());
                } finally {
                    // Runs in finally so the timing list is emptied even when diagnostics fail or
                    // time out.
                    connectionTimes.clear();
                }
            }

            // Ends the reads, notifications, command log and timing watcher started during
            // discovery.
            for (Subscription subscription : mNotificationsList) {
                subscription.unsubscribe();
            }
            mNotificationsList.clear();

            // Completes every takeUntil-bound stream of this connection, including the shared
            // connection itself.
            final PublishSubject<Void> subject = mDisconnectTriggerSubject.get();
            if (subject != null) {
                subject.onNext(null);
                subject.onCompleted();
            }

            // getAndSet makes sure only one caller unsubscribes the discovery pipeline.
            final Subscription connectionSubscription = mConnectionSubscription.getAndSet(null);
            if (connectionSubscription != null) {
                connectionSubscription.unsubscribe();
            }

            stopConnectionCheckerTask();

            // With the characteristics gone, writeCharacteristic and the read helpers fail fast
            // instead of using stale GATT objects.
            if (mCharacteristics != null) {
                mCharacteristics.clear();
            }
            if (mServices != null) {
                mServices.clear();
            }

            // Current name observers complete, and a fresh subject is installed for the next
            // connection.
            mNameChangeSubject.onCompleted();
            mNameChangeSubject = BehaviorSubject.create();

            // Pending operations are discarded without signaling their subjects.
            mTXQueue.clear();
            mRXQueue.clear();

            mPrograms.clear();
            // Nulling the subjects lets the next loadPrograms or loadPresets call run a new load.
            mProgramsSubject.set(null);

            mPresets.clear();
            mPresetsSubject.set(null);

            // Null here makes later command writes fail with "NULL Connection" until connect()
            // runs again.
            mBleConnection.set(null);

            return waitForDisconnect();
        } else {
            Timber.i("I lost the disconnect race");
            return waitForDisconnect();
        }
    }

    // getAndSet hands the timer to a single caller, so the cancel and purge run only once.
    public void stopConnectionCheckerTask() {
        final Timer timer = mTimer.getAndSet(null);
        if (timer != null) {
            mConnectionCheckerTask.cancel();
            timer.purge();
            mConnectionCheckerTask = null;
            timer.cancel();
        }
    }

    // Completes after the first DISCONNECTED state; it emits nothing if that state never arrives.
    private Observable<RxBleConnection.RxBleConnectionState> waitForDisconnect() {
        return observeConnectionStateChanges()
                .doOnNext(state -> Timber.i("NightlightDevice state: %s", state.toString()))
                .filter(rxBleConnectionState -> rxBleConnectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED)
                .take(1);
    }

    public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
        return mBleDevice.observeConnectionStateChanges();
    }

    public RxBleConnection.RxBleConnectionState getBleConnectionState() {
        return mBleDevice.getConnectionState();
    }

    public Observable<Data> observeManufacturerDataChanges() {
        return mDataChangesSubject;
    }

    public Observable<RxOperation> writeCharacteristic(final String txCommand) {
        return writeCharacteristic(txCommand, TxOperation.Priority.NORMAL);
    }

    // The returned AsyncSubject emits the completed RxOperation once a status reply arrives, or
    // errors if there is no connection or TX characteristic or the write fails.
    public Observable<RxOperation> writeCharacteristic(final String txCommand,
                                                       @TxOperation.Priority final int priority) {
        final AsyncSubject<RxOperation> rxObservable = AsyncSubject.create();

        Observable<RxBleConnection> myBleConnection = mBleConnection.get();

        final BluetoothGattCharacteristic txCharacterstic =
                mCharacteristics.get(Characteristic.TX);

        if (myBleConnection != null && txCharacterstic != null) {
            synchronized (this) {
                // Under the monitor an empty RX queue means no command awaits a reply, so the
                // write goes out now; otherwise it waits in the priority queue until
                // pollNextTxOperation runs.
                if (mRXQueue.isEmpty()) {
                    executeWriteCharacteristic(txCommand, rxObservable, myBleConnection, txCharacterstic);
                } else {
                    final TxOperation operation = new TxOperation(txCommand, priority, mTXSequence.getAndIncrement(), rxObservable);
                    mTXQueue.add(operation);
                }
            }
        } else {
            Timber.w("Trying to write in a NULL connection...");
            rxObservable.onError(new RuntimeException("NULL Connection"));
        }

        return rxObservable;
    }

    // Called after a reply or a failed write; synchronized with writeCharacteristic so that a new
    // command cannot be sent at the same moment and get two replies crossed.
    private synchronized void pollNextTxOperation() {
        // Only advances when nothing awaits a reply; the polled entry is the highest-priority,
        // oldest one.
        if (mRXQueue.isEmpty() && !mTXQueue.isEmpty()) {
            final TxOperation nextRequest = mTXQueue.poll();
            final String txCommand = nextRequest.mTxCommand;
            final AsyncSubject<RxOperation> rxObservable = nextRequest.mSubject;

            Timber.d("Polled TX -> %s", txCommand);

            final Observable<RxBleConnection> myBleConnection = mBleConnection.get();
            final BluetoothGattCharacteristic txCharacterstic =
                    mCharacteristics.get(Characteristic.TX);

            if (myBleConnection != null && txCharacterstic != null) {
                executeWriteCharacteristic(txCommand, rxObservable, myBleConnection, txCharacterstic);
            } else {
                Timber.w("Trying to write in a NULL connection...");
                rxObservable.onError(new RuntimeException("NULL Connection"));
            }
        } else {
            Timber.d("TX Queue is empty");
        }
    }

    // The RxOperation is queued before the bytes are written, so that a reply notification
    // arriving quickly finds it at the head of the RX queue.
    private void executeWriteCharacteristic(final String txCommand,
                                            final AsyncSubject<RxOperation> rxObservable,
                                            final Observable<RxBleConnection> myBleConnection,
                                            final BluetoothGattCharacteristic txCharacterstic) {
        Timber.i("Writing command [%s]", txCommand);

        // Logged through the command subject; commands only reach the diagnostics list after
        // discovery has subscribed to it.
        mCommandList.onNext(txCommand);
        final RxOperation rxOperation = new RxOperation(txCommand, rxObservable);
        mRXQueue.add(rxOperation);

        myBleConnection
                .flatMap(rxBleConnection ->
                        rxBleConnection.writeCharacteristic(txCharacterstic, txCommand.getBytes()))
                .takeUntil(mDisconnectTriggerSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        data -> Timber.d("TX -> %s", txCommand),
                        e -> {
                            // A failed write gets no reply, so its operation is removed, its
                            // caller is failed and the next queued command goes out.
                            mRXQueue.remove(rxOperation);
                            rxObservable.onError(e);
                            Timber.e(e, "Error writing %s", txCommand);
                            pollNextTxOperation();
                        });
    }

    // Emits whether the device is in recovery mode once, after the services are mapped and the
    // name is read; it errors if there is no connection, the name read fails or the recovery check
    // throws.
    private Observable<Boolean> discoverServicesAndCharacteristics() {
        Timber.i("Starting service discovery (name is [%s])", getName());

        Observable<RxBleDeviceServices> serviceDiscovery;
        Observable<RxBleConnection> myBleConnection = mBleConnection.get();

        if (myBleConnection == null) {
            Timber.e("Cannot do service discovery on a null connection");
            return Observable.error(new NullPointerException("No RxBleConnection"));
        }

        serviceDiscovery = myBleConnection.flatMap(RxBleConnection::discoverServices)
                .takeUntil(mDisconnectTriggerSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(rxBleDeviceServices -> {
                    // Emptied first so a repeated discovery does not keep entries from an earlier
                    // GATT table.
                    mServices.clear();
                    mCharacteristics.clear();

                    for (BluetoothGattService service : rxBleDeviceServices.getBluetoothGattServices()) {
                        Timber.d("Service found %s", service.getUuid());
                        mServices.put(service.getUuid().toString(), service);

                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            final String characteristicUUID = characteristic.getUuid().toString();
                            Timber.d("  Characteristic found %s", characteristic.getUuid());

                            // Keyed by the UUID string only, so a characteristic UUID present in
                            // two services keeps the last one seen.
                            mCharacteristics.put(characteristicUUID, characteristic);
                        }
                    }

                    Timber.i("Got [%d] services and [%d] characteristics", mServices.size(), mCharacteristics.size());
                })
                .doOnNext(rxBleDeviceServices -> {
                    // Adds one command list subscription per discovery; BehaviorSubject also
                    // replays the most recent command written before this point.
                    final Subscription subscription = mCommandList.subscribe(s -> commands.add(s));
                    mNotificationsList.add(subscription);
                });

        return serviceDiscovery
                .flatMap(rxBleDeviceServices -> readName())
                .doOnNext(name -> setName(name))
                .doOnNext(name -> mDeviceInfo.setDeviceName(name))
                .map(name -> isInRecoveryMode())
                .doOnNext(isRecoveryMode -> {
                    if (!isRecoveryMode) {
                        Timber.i("Not recovery mode, starting subscriptions");

                        // The RX channel is set up before subscribeToLogs writes its command, so
                        // that the reply handler is in place to complete it; none of this runs in
                        // recovery mode.
                        subscribeToRxChannel();
                        subscribeToBattery();
                        subscribeToFirmware();
                        subscribeToHardware();
                        subscribeToManufacturer();
                        subscribeToModel();
                        subscribeToSerial();
                        loadDeviceInfoAndSave();
                        subscribeToFeedback();
                        subscribeToLogs();
                    }
                });
    }

    // combineLatest waits until all seven DeviceInfo values have emitted at least once, then
    // reports success and saves the record, and does so again on every later change of any of
    // them.
    private void loadDeviceInfoAndSave() {
        Subscription subscription =
                Observable.combineLatest(
                        mDeviceInfo.getManufacturerObservable(),
                        mDeviceInfo.getDeviceNameObservable(),
                        mDeviceInfo.getFirmwareObservable(),
                        mDeviceInfo.getHardwareObservable(),
                        mDeviceInfo.getBatteryObservable(),
                        mDeviceInfo.getSerialObservable(),
                        mDeviceInfo.getModelObservable(),
                        CombinedDeviceInfo::new)
                        .takeUntil(mDisconnectTriggerSubject.get())
                        .subscribe(
                                combinedDeviceInfo -> {
                                    reportConnectionSuccess();

                                    // A record built here starts unpaired; an existing record
                                    // keeps its product and paired flag and takes the freshly read
                                    // values.
                                    if (mNightlight == null) {
                                        mNightlight = new Nightlight(mMacAddress,
                                                mDeviceInfo.getDeviceName(),
                                                mDeviceInfo.getModel(),
                                                mDeviceInfo.getSerial(),
                                                mDeviceInfo.getFirmware(),
                                                mDeviceInfo.getHardware(),
                                                mDeviceInfo.getManufacturer(),
                                                HBProduct.REST,
                                                false);
                                    } else {
                                        mNightlight = mNightlight.copy(mNightlight.getMacAddress(),
                                                mDeviceInfo.getDeviceName(),
                                                mDeviceInfo.getModel(),
                                                mDeviceInfo.getSerial(),
                                                mDeviceInfo.getFirmware(),
                                                mDeviceInfo.getHardware(),
                                                mDeviceInfo.getManufacturer(),
                                                mNightlight.getProduct(),
                                                mNightlight.isPaired());
                                    }
                                    DatabaseModule.INSTANCE.getNightlightDao().insertOrUpdate(mNightlight)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe();

                                    Timber.i("Wrote Nightlight to Db");
                                },
                                e -> {
                                    // Any error in the device info streams ends the connection
                                    // through NightlightManager without diagnostics.
                                    Timber.e(e, "Error reading device info, disconnecting");
                                    NightlightManager.getInstance().disconnectNow(NightlightDevice.this, false);
                                }
                        );

        mNotificationsList.add(subscription);
    }

    // Sends two results that differ only in type, connection and reconnect; time is milliseconds
    // since connect() began.
    private void reportConnectionSuccess() {
        Timber.i("Sending connection success");

        final BleConnectionResult reportConnection = BleConnectionResult.builder()
                .type(BleConnectionResult.BleType.connection)
                .result(BleConnectionResult.BleResult.success)
                .message(mScanMessage)
                .rssi(mDeviceInfo.getRssi())
                .hardwareVersion(mDeviceInfo.getHardware())
                .firmwareVersion(mDeviceInfo.getFirmware())
                .macAddress(getMacAddress())
                .time(System.currentTimeMillis() - mConnectStartTime.get())
                .build();

        final BleConnectionResult reportReconnect = BleConnectionResult.builder()
                .type(BleConnectionResult.BleType.reconnect)
                .result(BleConnectionResult.BleResult.success)
                .message(mScanMessage)
                .rssi(mDeviceInfo.getRssi())
                .hardwareVersion(mDeviceInfo.getHardware())
                .firmwareVersion(mDeviceInfo.getFirmware())
                .macAddress(getMacAddress())
                .time(System.currentTimeMillis() - mConnectStartTime.get())
                .build();

        ApiGateway.getInstance().sendBleConnectionResults(reportConnection);
        ApiGateway.getInstance().sendBleConnectionResults(reportReconnect);
    }

    // set notification on RX
    private void subscribeToRxChannel() {
        // Sets up notifications on the RX characteristic; every reply to a TX command arrives here
        // and is matched to the head of the RX queue.
        Observable<RxBleConnection> myBleConnection = mBleConnection.get();

        final BluetoothGattCharacteristic rxCharacterstic =
                mCharacteristics.get(Characteristic.RX);

        if (myBleConnection != null && rxCharacterstic != null) {
            final Subscription rxSubscription = myBleConnection
                    .flatMap(rxBleConnection -> rxBleConnection.setupNotification(rxCharacterstic))
                    .flatMap(observable -> observable)
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .doOnSubscribe(() -> Timber.i("Subscribing to RX channel"))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            data -> {
                                final String response = StringUtils.newStringUtf8(data);

                                // These strings are final status replies; each completes the
                                // pending operation, and only "OK" counts as success in
                                // RxOperation.isSuccess.
                                switch (response) {
                                    case "E01":
                                    case "E02":
                                    case "E03":
                                    case "E04":
                                    case "E05":
                                    case "E06":
                                    case "Unknown":
                                    case "OK": {
                                        // Polled rather than peeked, so the operation leaves the
                                        // queue before the next command is written.
                                        RxOperation rxOperation = mRXQueue.poll();
                                        rxOperation.mRXCommand = response;

                                        Timber.d("RX %s <- TX %s", response, rxOperation.mTxCommand);

                                        try {
                                            rxOperation.mSubject.onNext(rxOperation);
                                            rxOperation.mSubject.onCompleted();
                                        } catch (Exception e) {
                                            Timber.e(InvalidTxException.newInstance(), "Error processing TX/RX - could not complete subject");
                                        }

                                        // Frees the channel for the next queued command, if any.
                                        pollNextTxOperation();
                                    }
                                    break;

                                    default: {
                                        // Any other notification is a data packet for the pending
                                        // command: its bytes accumulate, while mResponse holds
                                        // only the latest packet's text.
                                        final RxOperation responseRxOperation = mRXQueue.peek();
                                        Timber.d("RESPONSE %s <- TX %s",
                                                StringUtils.toStringOrHex(data), responseRxOperation.mTxCommand);
                                        responseRxOperation.mResponse = response;
                                        responseRxOperation.addBytes(data);
                                    }
                                }
                            },
                            e -> {
                                Timber.e(e, "Error reading RX characteristic");

                                // A broken RX channel fails the pending command and empties both
                                // queues, since later replies can no longer be matched.
                                RxOperation rxOperation = mRXQueue.poll();
                                if (rxOperation != null) {
                                    try {
                                        rxOperation.mSubject.onError(e);
                                    } catch (Exception ex) {
                                        Timber.e(InvalidTxException.newInstance(),
                                                "Error processing TX/RX - could not error subject");
                                    }
                                }

                                mRXQueue.clear();
                                mTXQueue.clear();
                            });

            mNotificationsList.add(rxSubscription);
        } else {
            Timber.w("Cannot subscribe to Rx channel");
        }
    }

    // read device name
    private Observable<String> readName() {
        // One read of the device-name characteristic, decoded as UTF-8; it errors if the
        // connection or the characteristic is missing.
        final BluetoothGattCharacteristic nameCharacteristic =
                mCharacteristics.get(Characteristic.DEVICE_NAME);

        Observable<RxBleConnection> rxBleConnectionObservable = mBleConnection.get();
        if (rxBleConnectionObservable != null && nameCharacteristic != null) {
            Timber.d("Reading device name");

            return rxBleConnectionObservable
                    .flatMap(rxBleConnection -> rxBleConnection.readCharacteristic(nameCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(StringUtils::newStringUtf8)
                    .doOnNext(name -> Timber.i("Found device name [%s]", name))
                    .doOnError(e -> Timber.e(e, "Error reading device name"));
        } else {
            Timber.e("Cannot read device name");
            return Observable.error(new Exception("Either connection or name characteristic are null"));
        }
    }

    // Reads RSSI over the shared connection; connect() stores the value in DeviceInfo before
    // discovery.
    private Observable<Integer> readRssi() {
        final Observable<RxBleConnection> rxBleConnectionObservable = mBleConnection.get();

        if (rxBleConnectionObservable == null) {
            Timber.e("Cannot read rssi");
            return Observable.error(new Exception("Connection is null"));
        }

        Timber.d("Reading rssi");
        return rxBleConnectionObservable
                .flatMap(RxBleConnection::readRssi)
                .takeUntil(mDisconnectTriggerSubject.get());
    }

    // read manufacturer
    private void subscribeToManufacturer() {
        // A one-shot read, not a notification; the value feeds the manufacturer observable that
        // loadDeviceInfoAndSave waits on, and read errors are only logged.
        BluetoothGattCharacteristic manufacturerCharacteristic =
                mCharacteristics.get(Characteristic.MANUFACTURER);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && manufacturerCharacteristic != null) {
            Timber.d("Read Manufacturer characteristic");
            Subscription subscription = rxBleConnection
                    .flatMap(rxBleConnection1 ->
                            rxBleConnection1.readCharacteristic(manufacturerCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            bytes -> {
                                String value = StringUtils.newStringUtf8(bytes);
                                mDeviceInfo.setManufacturer(value);
                            },
                            e -> Timber.e(e, "Error reading manufacturer characteristic")
                    );
            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to manufacturer");
        }
    }

    // read hardware version
    private void subscribeToHardware() {
        // One-shot read of the hardware version into DeviceInfo; a failure only logs, so the
        // combined device info save never fires.
        BluetoothGattCharacteristic hardwareCharacteristic =
                mCharacteristics.get(NightlightDevice.Characteristic.HARDWARE);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && hardwareCharacteristic != null) {
            Timber.d("Read Hardware characteristic");
            Subscription subscription = rxBleConnection
                    .flatMap(rxBleConnection1 ->
                            rxBleConnection1.readCharacteristic(hardwareCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            bytes -> {
                                String value = StringUtils.newStringUtf8(bytes);
                                mDeviceInfo.setHardware(value);
                            },
                            e -> Timber.e(e, "Error reading hardware characteristic")
                    );
            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to hardware version");
        }
    }

    // read firmware version
    public void subscribeToFirmware() {
        // One-shot read of the firmware version into DeviceInfo, which getCurrentFirmwareVersion
        // and the diagnostics read back.
        BluetoothGattCharacteristic firmewareCharacteristic =
                mCharacteristics.get(Characteristic.FIRMWARE);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && firmewareCharacteristic != null) {
            Timber.d("Read Firmware characteristic");
            Subscription subscription = rxBleConnection
                    .flatMap(rxBleConnection1 ->
                            rxBleConnection1.readCharacteristic(firmewareCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            bytes -> {
                                final String value = StringUtils.newStringUtf8(bytes);
                                mDeviceInfo.setFirmware(value);
                                Timber.d("Actually Read Firmware characteristic: [%s]", value);
                            },
                            e -> Timber.e(e, "Error reading firmware characteristic")
                    );
            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to firmware version");
        }
    }

    // read battery
    private void subscribeToBattery() {
        // One-shot read of the battery level; the value becomes the first byte of the decoded
        // string, re-encoded and cast from a signed byte.
        BluetoothGattCharacteristic batteryCharacteristic =
                mCharacteristics.get(Characteristic.BATTERY);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && batteryCharacteristic != null) {
            Timber.d("Read Battery characteristic");
            Subscription subscription =
                    rxBleConnection.flatMap(rxBleConnection1 ->
                            rxBleConnection1.readCharacteristic(batteryCharacteristic))
                            .takeUntil(mDisconnectTriggerSubject.get())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .subscribe(
                                    bytes -> {
                                        final String value = StringUtils.newStringUtf8(bytes);
                                        // An empty value sets no battery level, which keeps
                                        // loadDeviceInfoAndSave waiting; for example a single 0x55
                                        // byte gives 85.
                                        if (value != null && value.length() > 0) {
                                            byte x = value.getBytes()[0];
                                            mDeviceInfo.setBattery((int) x);
                                        }
                                    },
                                    e -> Timber.e(e, "Error reading firmware characteristic")
                            );
            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to battery");
        }
    }

    // read serial
    private void subscribeToSerial() {
        // One-shot read of the serial number, decoded as UTF-8 into DeviceInfo.
        BluetoothGattCharacteristic serialCharacteristic = mCharacteristics.get(Characteristic.SERIAL);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && serialCharacteristic != null) {
            Subscription subscription = rxBleConnection
                    .flatMap(rxBleConnection1 -> rxBleConnection1.readCharacteristic(serialCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            bytes -> {
                                Timber.d("Read Serial characteristic");
                                mDeviceInfo.setSerial(StringUtils.newStringUtf8(bytes));
                            },
                            e -> Timber.e(e, "Error reading serial characteristic")
                    );

            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to serial");
        }
    }


    // read model
    private void subscribeToModel() {
        // One-shot read of the model string, decoded as UTF-8 into DeviceInfo.
        BluetoothGattCharacteristic modelCharacteristic =
                mCharacteristics.get(NightlightDevice.Characteristic.MODEL);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && modelCharacteristic != null) {
            Subscription subscription = rxBleConnection.flatMap(rxBleConnection1 ->
                    rxBleConnection1.readCharacteristic(modelCharacteristic))
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            bytes -> {
                                Timber.d("Read Model characteristic");
                                mDeviceInfo.setModel(StringUtils.newStringUtf8(bytes));
                            },
                            e -> Timber.e(e, "Error reading model characteristic")
                    );

            mNotificationsList.add(subscription);
        } else {
            Timber.e("Cannot subscribe to model");
        }
    }

    // set notification on feedback
    private void subscribeToFeedback() {
        // Feedback notifications carry manufacturer data and double as the liveness signal that
        // isConnected checks.
        BluetoothGattCharacteristic feedbackCharacteristic =
                mCharacteristics.get(Characteristic.FEEDBACK);

        Observable<RxBleConnection> rxBleConnection = mBleConnection.get();
        if (rxBleConnection != null && feedbackCharacteristic != null) {
            final Subscription rxSubscription = rxBleConnection
                    .flatMap(rxBleConnection1 ->
                            rxBleConnection1.setupNotification(feedbackCharacteristic))
                    .flatMap(observable -> observable)
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .doOnSubscribe(() -> {
                        Timber.i("Subscribing to feedback");

                        // compareAndSet starts the checker once per connection; it first runs
                        // after CONNECTION_TIMEOUT and then every CONNECTION_TIMEOUT.
                        if (mTimer.compareAndSet(null, new Timer())) {
                            Timber.i("Scheduling BLE conn checker");
                            mConnectionCheckerTask = new ConnectionCheckerTask();
                            mTimer.get().schedule(mConnectionCheckerTask, CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
                        }
                    })
                    .subscribe(
                            bytes -> {
                                // Every packet refreshes the liveness time, even one whose data is
                                // unchanged.
                                mLastNotif.set(DateUtils.nowInMillis());
                                final Data data = new Data(bytes);

                                // A change is stored and published to manufacturer data observers;
                                // otherwise only the time of the stored object is refreshed and
                                // nothing is published.
                                if (!data.equals(mManufacturerData.get())) {
                                    Timber.d("MANUFACTURER DATA UPDATED");
                                    mManufacturerData.set(data);
                                    mDataChangesSubject.onNext(mManufacturerData.get());
                                } else {
                                    mManufacturerData.get().setTime(data.getTime());
                                }
                            },
                            e -> Timber.e(e, "Error reading Feedback characteristic")
                    );

            mNotificationsList.add(rxSubscription);
        } else {
            Timber.e("Cannot subscribe to feedback");
        }
    }

    // Sends "Gl" and stores the reply bytes as a hex string; a non-OK status stores an empty
    // string and an error stores null.
    public void subscribeToLogs() {
        writeCharacteristic("Gl")
                .takeUntil(mDisconnectTriggerSubject.get())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(rxOperation -> {
                    if (rxOperation.isSuccess()) {
                        return rxOperation.getBytesAsString();
                    }
                    return "";
                })
                .doOnNext(log -> Timber.i("Logs: [%s]", log))
                .subscribe(
                        s -> mDeviceInfo.setLogs(s),
                        e -> mDeviceInfo.setLogs(null)
                );
    }

    // Requires both a CONNECTED state and a feedback packet no more than 2 whole seconds old: 2900
    // ms truncates to 2 and passes, 3500 ms truncates to 3 and fails.
    public boolean isConnected() {
        final long now = DateUtils.nowInMillis();
        final long lastTimeSinceNotif = now - mLastNotif.get();
        final long secsSinceLastNotif = TimeUnit.MILLISECONDS.toSeconds(lastTimeSinceNotif);

        final boolean isConnected = mBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
        final boolean isTimedOut = secsSinceLastNotif > 2;

        // Logs every failing check, but a passing one only when the current epoch second is a
        // multiple of 15.
        if (!isConnected || isTimedOut || ((now / 1000L) % 15) == 0) {
            Timber.d("NightlightDevice.isConnected(): connected [%b] timedOut [%b]", isConnected, isTimedOut);
        }

        return isConnected && !isTimedOut;
    }

    // Recovery mode requires both a recovery name from the name read and the DFU service in the
    // discovered map.
    public boolean isInRecoveryMode() {
        Timber.i("Checking for recovery mode");

        final String name = mDeviceInfo.getDeviceName();
        final boolean isNameDfu = HW_V1_RECOVERY_MODE_NAME.equals(name)
                || HW_V2_RECOVERY_MODE_NAME.equals(name);
        // The service count is not part of the result but drives the two consistency checks below.
        final boolean hasThreeOrLessServices = mServices.size() <= 3;
        final boolean containsDfu = mServices.containsKey("00001530-1212-efde-1523-785feabcd123");
        final boolean isRecoveryMode = isNameDfu && containsDfu;

        Timber.i("Has recovery name [%b]; has 3 or fewer services [%b] (ignored); has DFU service [%b] -> recoveryMode=[%b]",
                isNameDfu, hasThreeOrLessServices, containsDfu, isRecoveryMode);

        // A recovery name with more than 3 services, or a normal name with 3 or fewer, clears the
        // GATT cache while blocking and then throws, which fails discovery.
        if (isNameDfu && !hasThreeOrLessServices) {
            clearGattCache().toBlocking().first();
            throw new RuntimeException("Found more than 3 services in recovery mode. Abort!");
        }

        if (!isNameDfu && hasThreeOrLessServices) {
            clearGattCache().toBlocking().first();
            throw new RuntimeException("Found normal name but 3 or less services. Abort!");
        }

        return isRecoveryMode;
    }

    // Two-step exchange: "GBK" returns a value in its response, the derived key is sent with
    // "SBK", and success emits null; a non-OK status at either step errors.
    public Observable<Void> unlockBootloader() {
        Timber.i("Unlocking bootloader");

        return writeCharacteristic("GBK")
                .takeUntil(mDisconnectTriggerSubject.get())
                .flatMap(rxOperation ->
                        rxOperation.isSuccess() ?
                                Observable.just(rxOperation.getResponse()) :
                                Observable.error(new Exception("Bad response: " + rxOperation.getRXCommand())))
                .map(this::createUnlockKey)
                .flatMap(key -> writeCharacteristic("SBK" + key))
                .flatMap(rxOperation ->
                        rxOperation.isSuccess() ?
                                Observable.just(null) :
                                Observable.error(new Exception("Bad response: " + rxOperation.getRXCommand())));
    }

    // Parses the response as hex, adds the constant, keeps the low 32 bits and pads to 8 uppercase
    // hex digits; for example "BD9EB176" gives 0x1000013EF, truncated to 0x13EF, printed as
    // "000013EF".
    private String createUnlockKey(String s) {
        long key = Long.parseLong(s, 16);
        key += 0x42616279;

        // The int cast drops the bits above 32, so "FFFFFFFF" yields "42616278"; a response that
        // is not hex makes parseLong throw NumberFormatException.
        String as8HexKey = Integer.toHexString((int) key & 0xFFFFFFFF);
        while (as8HexKey.length() < 8) {
            as8HexKey = "0" + as8HexKey;
        }

        return as8HexKey.toUpperCase();
    }

    // Writes a fixed two-byte value to the DFU control characteristic; without the characteristic
    // or a connection it emits a single null.
    public Observable<byte[]> startBootloader() {
        BluetoothGattCharacteristic dfuControlCharacteristic =
                mCharacteristics.get(Characteristic.DFU_CONTROL);
        Observable<RxBleConnection> rxBleConnectionObservable = mBleConnection.get();

        if (dfuControlCharacteristic != null && rxBleConnectionObservable != null) {
            Timber.i("Starting bootloader");
            return rxBleConnectionObservable
                    .flatMap(conn -> conn.writeCharacteristic(dfuControlCharacteristic, new byte[]{1, 4}))
                    .doOnNext(bytes -> Timber.i("Bootloader restart command successful"))
                    .takeUntil(mDisconnectTriggerSubject.get());
        } else {
            Timber.e("Cannot start bootloader");
            return Observable.just(null);
        }
    }

    // Sends "GF" and treats a response of exactly "FF" as factory mode, caching the flag in
    // DeviceInfo for the diagnostics.
    public Observable<Boolean> isInFactoryMode() {
        Timber.i("Checking for factory seal");

        return writeCharacteristic("GF")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse)
                .map("FF"::equals)
                .doOnNext(isFactory -> mDeviceInfo.setFactory(isFactory))
                .doOnNext(isFactory -> Timber.i("Got factory seal: [%b]", isFactory));
    }

    // Version getters pass through the DeviceInfo observables, bound to the current disconnect
    // trigger.
    public Observable<String> getCurrentFirmwareVersion() {
        return mDeviceInfo.getFirmwareObservable()
                .takeUntil(mDisconnectTriggerSubject.get());
    }

    public Observable<String> getCurrentHardwareVersion() {
        return mDeviceInfo.getHardwareObservable()
                .takeUntil(mDisconnectTriggerSubject.get());
    }

    // After "SF00" is answered, a fresh factory check is fired off in the background so DeviceInfo
    // holds the new flag.
    public Observable<String> unsetFactoryBit() {
        Timber.i("Unsetting factory bit");

        return writeCharacteristic("SF00")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse)
                .doOnNext(s -> isInFactoryMode().subscribeOn(rx.schedulers.Schedulers.io()).subscribe());
    }

    private String getDeviceName() {
        return mDeviceInfo.getDeviceName();
    }

    public Observable<String> getLogs() {
        return mDeviceInfo.getLogsObservable()
                .takeUntil(mDisconnectTriggerSubject.get());
    }

    public Observable<Integer> getBatteryLevel() {
        return mDeviceInfo.getBatteryObservable()
                .takeUntil(mDisconnectTriggerSubject.get());
    }

    // Each getter sends a two-letter query and maps the reply to its data response, which stays
    // null if only a status came back.
    public Observable<String> getColor() {
        return writeCharacteristic("GC")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> getVolume() {
        return writeCharacteristic("GV")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> getTrack() {
        return writeCharacteristic("GN")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> getBrightness() {
        return writeCharacteristic("GY")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> getMask() {
        return writeCharacteristic("GM")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> getPower() {
        return writeCharacteristic("GI")
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    // Each setter appends its argument to a two-letter command unchanged, so callers must pass it
    // already in the device's format.
    public Observable<String> setColor(String color) {
        return writeCharacteristic("SC" + color)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> setVolume(String s) {
        return writeCharacteristic("SV" + s)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> setTrack(String track) {
        return writeCharacteristic("SN" + track)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> setBrightness(String brightness) {
        return writeCharacteristic("SY" + brightness)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> setMask(String mask) {
        return writeCharacteristic("SM" + mask)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    public Observable<String> setPower(String power) {
        return writeCharacteristic("SI" + power)
                .takeUntil(mDisconnectTriggerSubject.get())
                .map(RxOperation::getResponse);
    }

    // The first call sends "GT" and pairs the device's epoch seconds with the phone's; cache()
    // replays that pair for the life of this object, across disconnects.
    public Observable<Long[]> getTimes() {
        if (mTimesObservable == null) {
            mTimesObservable = writeCharacteristic("GT")
                    .takeUntil(mDisconnectTriggerSubject.get())
                    .map(RxOperation::getResponse)
                    .map(DateUtils::parseSecondsFromEpochFromNightlight)
                    .map(restTime -> new Long[]{
                            restTime,
                            System.currentTimeMillis() / 1000L})
                    .doOnNext(times -> Timber.i("Rest time: "
                            + String.valueOf(times[0]) + ", current time: " + String.valueOf(times[1])))
                    .cache();
        }

        return mTimesObservable;
    }

    // Builds one RestRun in sequence; each flatMap waits for its source to emit, so the run only
    // completes once firmware, hardware, logs, times and battery are all available.
    public Observable<RestRun> getRunDiagnostics() {
        Timber.i("Entering getRunDiagnostics");

        final RestRun run = new RestRun();
        // The factory flag is taken at call time from DeviceInfo, set by an earlier
        // isInFactoryMode call.
        run.setIsFactory(mDeviceInfo.isFactory());

        return Observable.just(run)
                .flatMap(run1 -> getCurrentFirmwareVersion()
                        .map(firmwareVersion -> {
                            run1.setFirmwareVersion(firmwareVersion);
                            return run1;
                        }))
                .flatMap(run1 -> getCurrentHardwareVersion()
                        .map(hardwareVersion -> {
                            run1.setHardwareVersion(hardwareVersion);
                            return run1;
                        }))
                .map(run1 -> {
                    run1.setRestName(getDeviceName());
                    return run1;
                })
                .flatMap(run1 -> getLogs()
                        .map(l -> {
                            run1.setLogs(l);
                            return run1;
                        }))
                .map(run1 -> {
                    run1.setMacAddress(mMacAddress);
                    return run1;
                })
                .flatMap(run1 -> getTimes()
                        .map(times -> {
                            run1.setRestTime(times[0]);
                            run1.setPhoneTime(times[1]);
                            return run1;
                        }))
                .flatMap(run1 -> getBatteryLevel()
                        .map(percentage -> {
                            run1.setBatteryPercentage(percentage);
                            return run1;
                        }))
                .map(run1 -> {
                    run1.setCommands(StringUtils.joinList(commands));
                    return run1;
                })
                .map(run1 -> {
                    run1.setConnectionTimes(new ArrayList<>(connectionTimes));
                    return run1;
                })
                .map(run1 -> {
                    // Presets and programs are encoded to hex while blocking; they are empty if
                    // neither was loaded this connection.
                    run1.setPresets(Observable.from(mPresets.values())
                            .map(Preset::toHexString)
                            .toList()
                            .toBlocking()
                            .first());
                    return run1;
                })
                .map(run1 -> {
                    run1.setPrograms(Observable.from(mPrograms.values())
                            .map(Program::toHexString)
                            .toList()
                            .toBlocking()
                            .first());
                    return run1;
                });
    }

    // Identity is the MAC address alone, so two instances for the same address are equal and hash
    // alike.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof NightlightDevice)) {
            return false;
        }

        NightlightDevice that = (NightlightDevice) o;
        return mMacAddress.equals(that.mMacAddress);
    }

    @Override
    public int hashCode() {
        return mMacAddress.hashCode();
    }

    @Override
    public String toString() {
        return "NightlightDevice{" +
                "mName='" + getName() + '\'' +
                ", mMacAddress='" + mMacAddress + '\'' +
                ", identity='" + Integer.toHexString(System.identityHashCode(this)) + '\'' +
                '}';
    }

    // A device is accepted if its advertisement marks it as a nightlight or it advertises a
    // recovery name; battery state is only logged here.
    public static boolean isNightlight(final ScanResult rxBleScanResult) {
        final ScanRecord scanRecord = rxBleScanResult.getScanRecord();
        final Data data = new Data(scanRecord.getBytes(), true);
        final boolean isNightlight = data.isNightlight();
        final boolean isRecoveryMode = isInRecoveryMode(rxBleScanResult);
        final boolean isOnBattery = data.isOnBattery();

        Timber.d("Device is nightlight [%b], is on battery [%b], is in recovery mode [%b]",
                isNightlight, isOnBattery, isRecoveryMode);

        return isNightlight || isRecoveryMode;
    }

    // Checks only the advertised name against the two recovery names.
    public static boolean isInRecoveryMode(final ScanResult rxBleScanResult) {
        String name = rxBleScanResult.getBleDevice().getName();

        Timber.d("Device name is " + name);
        return HW_V1_RECOVERY_MODE_NAME.equals(name) || HW_V2_RECOVERY_MODE_NAME.equals(name);
    }

    // Same name check as above, but on the device's current BLE name.
    public static boolean isInRecoveryMode(NightlightDevice nightlight) {
        String name = nightlight.mBleDevice.getName();

        Timber.d("Device name is " + name);
        return HW_V1_RECOVERY_MODE_NAME.equals(name) || HW_V2_RECOVERY_MODE_NAME.equals(name);
    }

    // Only indices 1 through the map's size are visited, so the keys are assumed to run
    // contiguously from 1; entries Program.isNull reports are skipped.
    public List<Program> getPrograms() {
        List<Program> result = new LinkedList<>();

        if (mPrograms != null) {
            for (int i = 1; i <= mPrograms.size(); i++) {
                Program program = mPrograms.get(i);
                if (!Program.isNull(program)) {
                    result.add(program);
                }
            }
        }

        return result;
    }

    // Returns null both for a missing index and for an entry that Program.isNull reports.
    public Program getProgram(final int index) {
        Program value = null;

        if (mPrograms != null) {
            final Program tmp = mPrograms.get(index);
            if (!Program.isNull(tmp)) {
                value = tmp;
            }
        }

        return value;
    }

    // Returns 1 for an empty map, else the first index in 1..size whose entry is null-like, else
    // -1; for example, slots 1 and 2 filled and 3 empty give 3.
    public int getAvailableProgramIndex() {
        int available = -1;

        if (mPrograms == null || mPrograms.size() == 0) {
            available = 1;
        } else {
            for (int i = 1; i <= mPrograms.size(); i++) {
                Program program = mPrograms.get(i);
                if (Program.isNull(program)) {
                    available = i;
                    break;
                }
            }
        }

        return available;
    }

    // Reloads one program; it is stored only when a bulk load has started or finished, so an
    // unloaded map is not partly filled.
    public Observable<Program> loadProgram(int index) {
        return Program.loadProgram(this, index)
                .takeUntil(mDisconnectTriggerSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(program -> {
                    if (programsAlreadyLoadedOrLoading()) {
                        mPrograms.put(index, program);
                    }
                });
    }

    private boolean programsAlreadyLoadedOrLoading() {
        return mProgramsSubject.get() != null;
    }

    // Completes any existing subject and empties the map so that loadPrograms starts a full load.
    public Observable<ConcurrentMap<Integer, Program>> reloadPrograms() {
        final Subject subject = mProgramsSubject.getAndSet(null);
        if (subject != null) {
            subject.onCompleted();
        }
        mPrograms.clear();

        return loadPrograms();
    }

    // compareAndSet lets only one caller start the load; others get the same ReplaySubject, which
    // replays the full map once complete.
    public Observable<ConcurrentMap<Integer, Program>> loadPrograms() {
        Timber.i("Entering load programs");

        if (mProgramsSubject.compareAndSet(null, ReplaySubject.create())) {

            if (mPrograms.size() == 0) {
                Timber.i("Loading programs...");

                // Ten loads run concurrently; the map is published and the subject completed once
                // it holds ten entries.
                for (int i = 1; i <= 10; i++) {
                    Program.loadProgram(NightlightDevice.this, i)
                            .takeUntil(mDisconnectTriggerSubject.get())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .subscribe(
                                    program -> {
                                        Timber.d("Storing preset [%d], exists [%b]", program.getIndex(), program.exists());

                                        // Programs are stored whether or not they exist, so the
                                        // size check counts every slot.
                                        mPrograms.put(program.getIndex(), program);
                                        if (mPrograms.size() >= 10) {
                                            //noinspection ConstantConditions
                                            mProgramsSubject.get().onNext(mPrograms);
                                            //noinspection ConstantConditions
                                            mProgramsSubject.get().onCompleted();
                                            Timber.i("Program loading finished");
                                        }
                                    },
                                    e -> {
                                        // The first error nulls the subject so the next call
                                        // retries, and fails everyone waiting on it.
                                        Subject subject = mProgramsSubject.getAndSet(null);
                                        if (subject != null) {
                                            subject.onError(e);
                                            subject.onCompleted();
                                        }
                                    }
                            );
                }
            } else {
                // Programs already present, for example after single loads, are published at once
                // without querying the device.
                Timber.w("Programs list was not empty");

                //noinspection ConstantConditions
                mProgramsSubject.get().onNext(mPrograms);
                //noinspection ConstantConditions
                mProgramsSubject.get().onCompleted();
            }
        } else {
            Timber.i("Programs already loaded or loading in progress...returning subject");
        }

        //noinspection ConstantConditions
        return mProgramsSubject.get();
    }

    // Same contiguous 1..size walk as getPrograms, skipping entries Preset.isNull reports.
    public List<Preset> getPresets() {
        List<Preset> list = new LinkedList<>();

        if (mPresets != null) {
            for (int i = 1; i <= mPresets.size(); i++) {
                Preset preset = mPresets.get(i);
                if (!Preset.isNull(preset)) {
                    list.add(preset);
                }
            }
        }

        return list;
    }

    // True only when exactly one preset is enabled and it equals the argument; with two enabled
    // presets it is false.
    public boolean isLastPresetOn(final Preset preset) {
        int onPresetsCount = 0;
        Preset lastOnPreset = null;
        if (mPresets != null) {
            for (int i = 1; i <= mPresets.size(); i++) {
                Preset onPreset = mPresets.get(i);

                if (!Preset.isNull(onPreset)) {
                    if (onPreset.getFlags().isEnabled()) {
                        onPresetsCount++;
                        lastOnPreset = onPreset;
                    }
                }
            }
        }

        return onPresetsCount == 1 && preset.equals(lastOnPreset);
    }

    // Returns null for a missing index and for an entry that Preset.isNull reports.
    public Preset getPreset(final int index) {
        Preset value = null;

        if (mPresets != null) {
            final Preset temp = mPresets.get(index);
            if (!Preset.isNull(temp)) {
                value = temp;
            }
        }

        return value;
    }

    // Like loadProgram, stores the result only when a bulk preset load has started or finished.
    public Observable<Preset> loadPreset(final int index) {
        return Preset.loadPreset(NightlightDevice.this, index)
                .takeUntil(mDisconnectTriggerSubject.get())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(preset -> {
                    if (presetsAlreadedLoadedOrLoading()) {
                        mPresets.put(index, preset);
                    }
                });
    }

    private boolean presetsAlreadedLoadedOrLoading() {
        return mPresetsSubject.get() != null;
    }

    // Same single-loader pattern as loadPrograms, but with six slots.
    public Observable<ConcurrentMap<Integer, Preset>> loadPresets() {
        Timber.i("entering loadPresets");

        if (mPresetsSubject.compareAndSet(null, ReplaySubject.create())) {
            if (mPresets.size() == 0) {

                for (int i = 1; i <= 6; i++) {
                    Preset.loadPreset(NightlightDevice.this, i)
                            .takeUntil(mDisconnectTriggerSubject.get())
                            .observeOn(rx.schedulers.Schedulers.io())
                            .subscribe(
                                    preset -> {
                                        Timber.d("Loaded preset %s", preset.toString());
                                        // Missing presets are stored as NULL_PRESET so that every
                                        // slot counts toward the six needed to finish.
                                        mPresets.put(preset.getIndex(), !preset.exists() ? Preset.NULL_PRESET : preset);
                                        if (mPresets.size() >= 6) {
                                            mPresetsSubject.get().onNext(mPresets);
                                            mPresetsSubject.get().onCompleted();
                                            Timber.i("Preset loading finished");
                                        }
                                    },
                                    e -> {
                                        // The first error clears the subject so a later call can
                                        // retry, and fails current waiters.
                                        Subject subject = mPresetsSubject.getAndSet(null);
                                        if (subject != null) {
                                            subject.onError(e);
                                            subject.onCompleted();
                                        }
                                    }
                            );
                }
            } else {
                Timber.w("Presets list was not empty");

                mPresetsSubject.get().onNext(mPresets);
                mPresetsSubject.get().onCompleted();
            }
        } else {
            Timber.i("Presets already loaded or loading in progress...returning subject");
        }

        return mPresetsSubject.get();
    }

    // Groups several RxOperations so callers can check them together.
    public static class CombinedRxOperations {
        public CombinedRxOperations(final RxOperation... operations) {
            Collections.addAll(mRxOperations, operations);
        }

        /**
         * Accepts mixed objects and keeps only the RxOperation instances, so anything else is
         * dropped.
         */
        public CombinedRxOperations(final Object... operations) {
            for (Object operation : operations) {
                if (operation instanceof RxOperation) {
                    mRxOperations.add((RxOperation) operation);
                }
            }
        }

        /**
         * True when every operation replied "OK"; an empty group counts as success.
         */
        public boolean isSuccess() {
            for (RxOperation operation : mRxOperations) {
                if (!operation.isSuccess()) {
                    return false;
                }
            }

            return true;
        }

        public List<RxOperation> getRxOperations() {
            return mRxOperations;
        }

        private final List<RxOperation> mRxOperations = new LinkedList<>();
    }

    // One TX command and its reply: the status string from the RX handler, the last data packet as
    // text, and all data packets as bytes.
    public static class RxOperation {
        public RxOperation(final String txCommand, final AsyncSubject<RxOperation> subject) {
            mSubject = subject;
            mBytes = new byte[0];
            mTxCommand = txCommand;
        }

        /**
         * Appends by copying into a new array; for example 3 bytes plus 2 gives a 5-byte array and
         * the packet count goes up by one.
         */
        public void addBytes(byte[] bytes) {
            byte[] copy = new byte[mBytes.length + bytes.length];

            System.arraycopy(mBytes, 0, copy, 0, mBytes.length);
            System.arraycopy(bytes, 0, copy, mBytes.length, bytes.length);

            mBytes = copy;

            mPacketsCount++;
        }

        public byte[] getBytes() {
            return mBytes;
        }

        public String getBytesAsString() {
            return StringUtils.toHexString(mBytes);
        }

        public String getResponse() {
            return mResponse;
        }

        public String getTxCommand() {
            return mTxCommand;
        }

        public String getRXCommand() {
            return mRXCommand;
        }

        /**
         * Case-insensitive, so "ok" also counts; the other status strings and an absent reply
         * count as failure.
         */
        public boolean isSuccess() {
            return "OK".equalsIgnoreCase(mRXCommand);
        }

        @Override
        public String toString() {
            return "Response: [" + getResponse() +
                    "], rxCommand: [" + getRXCommand() + "]" +
                    ", packetsCount: [" + mPacketsCount + "]";
        }

        /**
         * Written by the RX handler thread and read by subscribers on other threads, hence
         * volatile.
         */
        private volatile String mRXCommand;
        private volatile String mResponse;
        private final String mTxCommand;
        private volatile int mPacketsCount;
        private final AsyncSubject<RxOperation> mSubject;
        private volatile byte[] mBytes;
    }

    // A command waiting in the TX queue together with the subject that its future RxOperation will
    // complete.
    public static class TxOperation {
        public TxOperation(final String command,
                           final int priority,
                           final int sequence,
                           final AsyncSubject<RxOperation> subject) {
            mTxCommand = command;
            mPriority = priority;
            mSequence = sequence;
            mSubject = subject;
        }

        /**
         * Larger values are sent first; source-retention int constants used as the priority
         * argument.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Priority {
            int LOW = 0;
            int NORMAL = 1;
            int HIGH = 2;
            int IMMEDIATE = 3;
        }

        final private String mTxCommand;
        final private int mPriority;
        final private int mSequence;
        final private AsyncSubject<RxOperation> mSubject;
    }

    // UUID keys looked up in mCharacteristics; they must match UUID.toString(), which is
    // lowercase.
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Characteristic {
        String RX = "02240003-5efd-47eb-9c1a-de53f7a2b232";
        String TX = "02240002-5efd-47eb-9c1a-de53f7a2b232";
        String FEEDBACK = "02260002-5efd-47eb-9c1a-de53f7a2b232";
        String DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
        String DFU_CONTROL = "00001531-1212-efde-1523-785feabcd123";
        String FIRMWARE = "00002a26-0000-1000-8000-00805f9b34fb";
        String BATTERY = "00002a19-0000-1000-8000-00805f9b34fb";
        String MANUFACTURER = "00002a29-0000-1000-8000-00805f9b34fb";
        String MODEL = "00002a24-0000-1000-8000-00805f9b34fb";
        String HARDWARE = "00002a27-0000-1000-8000-00805f9b34fb";
        String SERIAL = "00002a25-0000-1000-8000-00805f9b34fb";
    }

    // Service UUIDs in the same lowercase form as the keys in mServices.
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Service {
        String REST_NIGHTLIGHT = "02240001-5efd-47eb-9c1a-de53f7a2b232";
        String ADVERTISING = "02260001-5efd-47eb-9c1a-de53f7a2b232";
        String DEVICE = "0000180a-0000-1000-8000-00805f9b34fb";
        String BATTERY = "0000180f-0000-1000-8000-00805f9b34fb";
        String DFU_SERVICE = "00001530-1212-efde-1523-785feabcd123";
    }

    // Higher priority first, then lower sequence: IMMEDIATE (3) precedes NORMAL (1), and two
    // NORMAL entries with sequences 4 and 7 go out 4 first.
    private static Comparator<TxOperation> sTxOperationComparator = (lhs, rhs) -> {
        int result = Integer.compare(rhs.mPriority, lhs.mPriority);
        if (result == 0) {
            result = Integer.compare(lhs.mSequence, rhs.mSequence);
        }

        return result;
    };

    // Every written command passes through here; each discovery subscribes it into the commands
    // list.
    private volatile Subject<String, String> mCommandList;

    // Only a combiner result for combineLatest; the arguments are ignored, and an emission just
    // signals that all device info is present.
    private static class CombinedDeviceInfo {

        private CombinedDeviceInfo(Object... objects) {
        }
    }

    // Runs on the Timer thread; once the link looks dead and no teardown is under way, it asks
    // NightlightManager to disconnect without diagnostics.
    private class ConnectionCheckerTask extends TimerTask {
        @Override
        public void run() {
            if (!isConnected() && !mIsDisconnnecting.get()) {
                Timber.w("Connection TIMEOUT! Checker calling disconnect()");

                NightlightManager.getInstance()
                        .disconnect(NightlightDevice.this, false)
                        .observeOn(rx.schedulers.Schedulers.io())
                        .subscribe(state -> {
                            // Stops the timer once a state arrives, so the disconnect request is
                            // not repeated on later ticks.
                            if (state != null) {
                                stopConnectionCheckerTask();
                            }
                        });
            }
        }
    }
}
