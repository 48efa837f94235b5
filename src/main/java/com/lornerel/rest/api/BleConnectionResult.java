/*
 * A mutable record of one Bluetooth scan, connection, upgrade, reconnect or re-upgrade attempt,
 * holding its success or failure plus device, phone and version details. The private constructor
 * means new instances come from the nested builder reached through builder(). The builder copies
 * eight fields into the new object; product, os, osVersion, appVersion, recordTime and phoneModel
 * stay null until their setters are called on the built result.
 */
package com.lornerel.rest.api;

/**
 * Result reported by the mobile device after a scan / connection / upgrade attempt.
 */
public class BleConnectionResult {

    /**
     * Kind of attempt being reported; the constants are lowercase, so name() and toString() return
     * them exactly as written here.
     */
    public enum BleType {
        scan,
        connection,
        upgrade,
        reconnect,
        reupgrade;
    }

    public enum BleResult {
        success,
        failure;

    }

    private String macAddress;
    private String product;
    private BleType type;
    private BleResult result;
    private String message;
    /**
     * Filled by the builder's time(long), which narrows the long argument to fit this Integer.
     */
    private Integer time;
    private String os;
    private String osVersion;
    private String appVersion;
    private String firmwareVersion;
    private String hardwareVersion;
    private String recordTime;
    private String phoneModel;
    private Integer rssi;


    /**
     * Blocks construction from outside the class, while the nested builder can still call it from
     * build().
     */
    private BleConnectionResult() {}

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public BleType getType() {
        return type;
    }

    public void setType(BleType type) {
        this.type = type;
    }

    public BleResult getResult() {
        return result;
    }

    public void setResult(BleResult result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * Returns a fresh builder on every call, so separate reports never share builder state.
     */
    public static BleConnectionResultBuilder builder() {
        return new BleConnectionResultBuilder();
    }

    /**
     * Collects a subset of the result's fields; each setter returns this so calls can be chained,
     * and any field never set is copied into the result as null.
     */
    public static class BleConnectionResultBuilder {

        private BleType type;
        private BleResult result;
        private String macAddress;
        private Integer rssi;
        private Integer time;
        private String message;
        private String hardwareVersion;
        private String firmwareVersion;


        public BleConnectionResultBuilder() {
        }

        public BleConnectionResultBuilder type(BleType type) {
            this.type = type;
            return this;
        }

        public BleConnectionResultBuilder result(BleResult result) {
            this.result = result;
            return this;
        }

        public BleConnectionResultBuilder macAddress(String mac) {
            this.macAddress = mac;
            return this;
        }

        public BleConnectionResultBuilder rssi(Integer rssi) {
            this.rssi = rssi;
            return this;
        }

        /**
         * The cast keeps only the low 32 bits of t, so 1500L stays 1500 but 2147483648L becomes
         * -2147483648.
         */
        public BleConnectionResultBuilder time(long t) {
            this.time = (int)t;
            return this;
        }

        public BleConnectionResultBuilder message(String message) {
            this.message = message;
            return this;
        }

        public BleConnectionResultBuilder hardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
            return this;
        }
        public BleConnectionResultBuilder firmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        /**
         * Creates a new result on each call, so one builder can produce several results and later
         * builder changes do not alter results already built.
         */
        public BleConnectionResult build() {
            BleConnectionResult result = new BleConnectionResult();
            result.type = this.type;
            // The this. prefix is needed because the local variable named result hides the
            // builder's field of the same name.
            result.result = this.result;
            result.macAddress = macAddress;
            result.rssi = rssi;
            result.time = time;
            result.message = message;
            result.hardwareVersion = hardwareVersion;
            result.firmwareVersion = firmwareVersion;

            return result;
        }

    }
}
