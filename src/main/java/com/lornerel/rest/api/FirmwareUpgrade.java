package com.lornerel.rest.api;

/**
 * Represents the details of a firmware upgrade.
 */
public class FirmwareUpgrade {

    private Boolean mandatory;
    private String upgradeVersion;

    /**
     * Whether the upgrade is mandatory
     *
     * @return upgrade is mandatory?
     */
    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Version to upgrade the firmware to
     *
     * @return version to upgrade to
     */
    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    @Override
    public String toString() {
        return "FirmwareUpgrade{" +
                "mandatory=" + mandatory +
                ", upgradeVersion='" + upgradeVersion + '\'' +
                '}';
    }

    /**
     * Indicates whether the request contains firmware upgrade instructions.  Firmware version must be non-null and
     * be non-blank.
     *
     * @return does this instance define a firmware upgrade?
     */
    public boolean isUpgradeIndicated() {
        // A whitespace-only version such as "  " counts as no upgrade.
        return upgradeVersion != null && !"".equals(upgradeVersion.trim());
    }

    /**
     * Indicate if a mandatory firmware upgrade is indicated
     */
    public boolean isMandatoryUpgradeIndicated() {
        // A null mandatory flag is treated as false, which also avoids unboxing a null Boolean.
        return isUpgradeIndicated() && mandatory != null && mandatory;
    }

    /**
     * Convenience method to check if the current firmware version matches the upgrade version
     *
     * @return TRUE if up-to-date, FALSE otherwise
     */
    public boolean isVersionCurrent(final String currentFirmwareVersion) {
        // With no upgrade indicated any version, even null, counts as current. Otherwise the match
        // is exact and untrimmed, so " 1.2" differs from "1.2".
        return !this.isUpgradeIndicated() || upgradeVersion.equals(currentFirmwareVersion);
    }

}
