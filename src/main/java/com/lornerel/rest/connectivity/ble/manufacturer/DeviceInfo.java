/*
 * Holds device properties in volatile fields and publishes most of them as one-shot streams. Each
 * streamed setter writes its field, then emits the value on a ReplaySubject and completes it. The
 * matching observable applies single(), so a subscriber gets that one value whether it subscribes
 * before or after the setter runs. Battery and logs can be read only through their observables.
 * RSSI and the factory flag are plain fields with no stream. Because each subject completes on the
 * first set, calling a setter again still updates the field, but the stream has already completed.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import android.text.TextUtils;

import rx.Observable;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class DeviceInfo {

    /**
     * Volatile, so a value written on one thread is visible to getters called on another thread.
     */
    private volatile String mModel;
    private volatile String mSerial;
    private volatile Integer mRssi;
    private volatile String mName;
    private volatile String mFirmware;
    private volatile String mHardware;
    private volatile boolean mFactory;
    private volatile String mManufacturer;
    private volatile String mLogs;

    /**
     * The ReplaySubject buffers what it emits, so late subscribers still receive the value.
     * single() emits only after the subject completes, and it fails if the subject completes with
     * no value or with more than one.
     */
    private final Subject<String, String> mLogsSubject = ReplaySubject.create();
    private final Observable<String> mLogsObservable = mLogsSubject.single();

    private final Subject<String, String> mModelSubject = ReplaySubject.create();
    private final Observable<String> mModelObservable = mModelSubject.single();

    private final Subject<String, String> mSerialSubject = ReplaySubject.create();
    private final Observable<String> mSerialObservable = mSerialSubject.single();

    private final Subject<String, String> mNameSubject = ReplaySubject.create();
    private final Observable<String> mNameObservable = mNameSubject.single();

    private final Subject<String, String> mManufacturerSubject = ReplaySubject.create();
    private final Observable<String> mManufacturerObservable = mManufacturerSubject.single();

    private final Subject<String, String> mFirmwareSubject = ReplaySubject.create();
    private final Observable<String> mFirmwareObservable = mFirmwareSubject.single();

    private final Subject<String, String> mHardwareSubject = ReplaySubject.create();
    private final Observable<String> mHardwareObservable = mHardwareSubject.single();

    private final Subject<Integer, Integer> mBatterySubject = ReplaySubject.create();
    private final Observable<Integer> mBatteryObservable = mBatterySubject.single();

    public String getModel() {
        return mModel;
    }

    /**
     * The field is written before the value is emitted, so a subscriber that reacts to the
     * emission already sees the new value from the getter.
     */
    public void setModel(final String model) {
        mModel = model;
        mModelSubject.onNext(model);
        // Completion is needed for single() to release its value; without it, subscribers would
        // wait forever.
        mModelSubject.onCompleted();
    }

    public Observable<String> getModelObservable() {
        return mModelObservable;
    }

    public String getSerial() {
        return mSerial;
    }

    public void setSerial(final String serial) {
        mSerial = serial;
        mSerialSubject.onNext(serial);
        mSerialSubject.onCompleted();
    }

    public Observable<String> getSerialObservable() {
        return mSerialObservable;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(final String firmware) {
        mFirmware = firmware;
        mFirmwareSubject.onNext(firmware);
        mFirmwareSubject.onCompleted();
    }

    public Observable<String> getFirmwareObservable() {
        return mFirmwareObservable;
    }

    public String getHardware() {
        return mHardware;
    }

    public void setHardware(final String hardware) {
        mHardware = hardware;
        mHardwareSubject.onNext(hardware);
        mHardwareSubject.onCompleted();
    }

    public Observable<String> getHardwareObservable() {
        return mHardwareObservable;
    }

    public String getDeviceName() {
        return mName;
    }

    public void setDeviceName(final String name) {
        mName = name;
        mNameSubject.onNext(name);
        mNameSubject.onCompleted();
    }

    public Observable<String> getDeviceNameObservable() {
        return mNameObservable;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(final String manufacturer) {
        mManufacturer = manufacturer;
        mManufacturerSubject.onNext(manufacturer);
        mManufacturerSubject.onCompleted();
    }

    public Observable<String> getManufacturerObservable() {
        return mManufacturerObservable;
    }

    public Observable<String> getLogsObservable() {
        return mLogsObservable;
    }

    /**
     * No getter reads mLogs, so logs are readable only through getLogsObservable.
     */
    public void setLogs(final String logs) {
        mLogs = logs;
        mLogsSubject.onNext(logs);
        mLogsSubject.onCompleted();
    }

    public Observable<Integer> getBatteryObservable() {
        return mBatteryObservable;
    }

    public int getNumericalFirmware() {
        // Removes every dot and parses the rest as a decimal number, so "1.2.3" gives 123. Null or
        // empty gives 0, and any other non-digit text throws NumberFormatException.
        return TextUtils.isEmpty(mFirmware) ? 0 : Integer.valueOf(mFirmware.replace(".", ""));
    }

    public Integer getRssi() {
        return mRssi;
    }

    /**
     * RSSI has no stream; it lives only in this field and can be set any number of times.
     */
    public void setRssi(final Integer rssi) {
        mRssi = rssi;
    }

    /**
     * The battery value is not kept in a field, so it is available only through
     * getBatteryObservable.
     */
    public void setBattery(final Integer battery) {
        mBatterySubject.onNext(battery);
        mBatterySubject.onCompleted();
    }

    public boolean isFactory() {
        return mFactory;
    }

    public void setFactory(final boolean factory) {
        this.mFactory = factory;
    }

    @Override
    public String toString() {
        // Logs and battery are not part of this text.
        return "DeviceInfo{" + "mModel='" + mModel + '\'' + ", mSerial='" + mSerial + '\'' + ", mRssi='" + mRssi +
               '\'' + ", mDeviceName='" + mName + '\'' + ", mFirmware='" + mFirmware + '\'' + ", mHardware='" +
               mHardware + '\'' + ", mFactory='" + mFactory +  '\'' + ", mManufacturer='" + mManufacturer +
               '\'' + '}';
    }
}
