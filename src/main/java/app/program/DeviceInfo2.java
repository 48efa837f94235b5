/*
 * Holds descriptive values read from a connected device and lets other code either read the latest
 * value or wait for it. The values include names, serial, firmware and hardware revisions, signal
 * strength, battery level and MTU. Each published value goes into a ReplaySubject that is
 * completed right after that item. The matching observe method returns single() over the subject,
 * so a subscriber gets that one value whether it subscribes before or after the setter runs. Most
 * setters both store a field and publish. setRssi and setFactory only store, while publishRssi and
 * setMtu only publish.
 */
package app.program;

import android.text.TextUtils;

/**
 * Данные, запрашиваемые из устройства.
 */
public class DeviceInfo2
{

    /**
     * A replay subject keeps its emitted items and hands them to late subscribers, so observers
     * can attach before the device data arrives or long after.
     */
    private final rx.subjects.Subject<String, String> productNameSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> modelSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> serialSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> deviceNameSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> manufacturerSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> firmwareSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<String, String> hardwareSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<Integer, Integer> rssiSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<Integer, Integer> batteryLevelSubject = rx.subjects.ReplaySubject.create();
    private final rx.subjects.Subject<Integer, Integer> mtuSubject = rx.subjects.ReplaySubject.create();

    /**
     * The fields are volatile, so a getter on one thread sees the latest value a setter wrote on
     * another.
     */
    private volatile String productName;
    private volatile String model;
    private volatile boolean factory;

    private volatile String serial;

    private volatile String manufacturer;

    private volatile String deviceName;

    private volatile String firmware;

    private volatile String hardware;

    private volatile Integer rssi;

    private volatile Integer batteryLevel;

    private volatile String logs;

    /** Версия прошивки */
    public String getFirmware()
    {
        return firmware;
    }

    public void setSerial(String serial)
    {
        this.serial = serial;

        // Completing right after onNext lets single() finish with this value. Observers receive
        // nothing until this setter has been called.
        serialSubject.onNext(serial);
        serialSubject.onCompleted();
    }

    /** Уровень сигнала */
    public rx.Observable<Integer> observeRssi()
    {
        // Returns the same Observable on every call. It emits only after publishRssi, not after
        // setRssi.
        return rssiChanges;
    }

    /** Версия прошивки */
    public rx.Observable<String> observeFirmware()
    {
        return firmwareChanges;
    }

    /** Ревизия железа */
    public rx.Observable<String> observeHardware()
    {
        return hardwareChanges;
    }

    /** Имя устройства */
    public rx.Observable<String> observeDeviceName()
    {
        return deviceNameChanges;
    }

    /** Имя изготовителя */
    public rx.Observable<String> observeManufacturer()
    {
        return manufacturerChanges;
    }

    /** Имя изделия */
    public rx.Observable<String> observeProductName()
    {
        return productNameChanges;
    }

    /** Модель устройства */
    public rx.Observable<String> observeModel()
    {
        return modelChanges;
    }

    /** Серийный номер */
    public rx.Observable<String> observeSerial()
    {
        return serialChanges;
    }

    /** Имя устройства */
    public String getDeviceName()
    {
        return deviceName;
    }

    /** Числовое значение версии прошивки экземпляра */
    public int getFirmwareVersion()
    {
        // Removes every dot and parses the rest as one number, so "1.2.3" becomes 123. Null or
        // empty firmware gives 0, and any other non-digit text makes Integer.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(firmware) ? 0 : Integer.valueOf(firmware.replace(".", ""));
    }

    /** Имя изготовителя */
    public String getManufacturer()
    {
        return manufacturer;
    }

    /** Имя модели устройства */
    public String getModel()
    {
        return model;
    }

    /** Ревизия железа устройства */
    public String getHardware()
    {
        return hardware;
    }

    /** Сила принятого сигнала
     *
     * @return сила сигнала
     */
    public Integer getRssi()
    {
        return rssi;
    }

    /** Серийный номер экземляра */
    public String getSerial()
    {
        return serial;
    }

    /** Исходное состояние устройства */
    public boolean isFactory()
    {
        return factory;
    }

    /** Уровень сигнала */
    public void publishRssi(Integer rssi)
    {
        // Publishes without storing, so getRssi keeps returning whatever setRssi last stored.
        rssiSubject.onNext(rssi);
        rssiSubject.onCompleted();
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;

        deviceNameSubject.onNext(deviceName);
        deviceNameSubject.onCompleted();
    }

    /**
     * factory has no subject, so it is visible only through isFactory.
     */
    public void setFactory(boolean factory)
    {
        this.factory = factory;
    }

    @Override
    public String toString()
    {
        return "DeviceInfo{" +
                "mModel='" + model + '\'' +
                ", mSerial='" + serial + '\'' +
                ", mRssi='" + rssi + '\'' +
                ", mDeviceName='" + deviceName + '\'' +
                ", mFirmware='" + firmware + '\'' +
                ", mHardware='" + hardware + '\'' +
                ", mFactory='" + factory + '\'' +
                ", mManufacturer='" + manufacturer + '\'' +
                '}';
    }

    public void setFirmware(String firmware)
    {
        this.firmware = firmware;

        firmwareSubject.onNext(firmware);
        firmwareSubject.onCompleted();
    }

    public void setHardware(String hardware)
    {
        this.hardware = hardware;

        hardwareSubject.onNext(hardware);
        hardwareSubject.onCompleted();
    }

    public void setProductName(String productName)
    {
        this.productName = productName;

        productNameSubject.onNext(productName);
        productNameSubject.onCompleted();
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;

        manufacturerSubject.onNext(manufacturer);
        manufacturerSubject.onCompleted();
    }

    public void setModel(String model)
    {
        this.model = model;

        modelSubject.onNext(model);
        modelSubject.onCompleted();
    }

    /** Уровень заряда батареи */
    public Integer getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel)
    {
        this.batteryLevel = batteryLevel;

        batteryLevelSubject.onNext(batteryLevel);
        batteryLevelSubject.onCompleted();
    }

    /** Уровень заряда батареи */
    public rx.Observable<Integer> observeBatteryLevel()
    {
        return batteryLevelChanges;
    }

    /**
     * MTU has no field, so it can be read only by subscribing to observeMtu.
     */
    public void setMtu(Integer mtu)
    {
        mtuSubject.onNext(mtu);
        mtuSubject.onCompleted();
    }

    /** MTU соединения */
    public rx.Observable<Integer> observeMtu()
    {
        return mtuChanges;
    }

    /** Журнал устройства; null, если чтение не удалось */
    public void setLogs(String logs)
    {
        this.logs = logs;
    }

    /**
     * Only stores the value, so observers of observeRssi are not notified by this call.
     */
    public void setRssi(Integer rssi)
    {
        this.rssi = rssi;
    }

    /**
     * These fields must stay after the subject fields. Instance initializers run in declaration
     * order, so moving them earlier would call single() on a still-null subject and throw
     * NullPointerException during construction.
     */
    private final rx.Observable<String> productNameChanges = productNameSubject.single();
    private final rx.Observable<String> modelChanges = modelSubject.single();
    private final rx.Observable<String> serialChanges = serialSubject.single();
    private final rx.Observable<String> deviceNameChanges = deviceNameSubject.single();
    private final rx.Observable<String> manufacturerChanges = manufacturerSubject.single();
    private final rx.Observable<String> firmwareChanges = firmwareSubject.single();
    private final rx.Observable<String> hardwareChanges = hardwareSubject.single();
    private final rx.Observable<Integer> rssiChanges = rssiSubject.single();
    private final rx.Observable<Integer> batteryLevelChanges = batteryLevelSubject.single();
    private final rx.Observable<Integer> mtuChanges = mtuSubject.single();
}
