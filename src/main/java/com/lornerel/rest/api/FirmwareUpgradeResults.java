/*
 * Carries the outcome of firmware upgrading for one device, reported to the server: its MAC
 * address, the firmware version it now reports, and how many normal and recovery attempts were
 * made. All four values are supplied through the single constructor, and the getters and setters
 * read or replace them afterwards.
 */
package com.lornerel.rest.api;

/**
 * Firmware upgrade result, reported to server
 *
 */
public class FirmwareUpgradeResults {

    private String macAddress;
    private String currentFirmwareVersion;
    /**
     * These zero defaults run before the constructor body, which always overwrites both counts, so
     * passing null leaves a count null rather than zero.
     */
    private Integer normalAttempts = 0;
    private Integer recoveryAttempts = 0;

    public FirmwareUpgradeResults(String macAddress, String currentFirmwareVersion, Integer normalAttempts, Integer recoveryAttempts) {
        this.macAddress = macAddress;
        this.currentFirmwareVersion = currentFirmwareVersion;
        this.normalAttempts = normalAttempts;
        this.recoveryAttempts = recoveryAttempts;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public Integer getNormalAttempts() {
        return normalAttempts;
    }

    public void setNormalAttempts(Integer normalAttempts) {
        this.normalAttempts = normalAttempts;
    }

    public Integer getRecoveryAttempts() {
        return recoveryAttempts;
    }

    public void setRecoveryAttempts(Integer recoveryAttempts) {
        this.recoveryAttempts = recoveryAttempts;
    }

}
