/*
 * Keeps an eight-bit flag mask in an int, with bit 0 for sound on up to bit 7 for exists; each
 * flag has a bit test and a setter that sets or clears that bit. The constructors build the mask
 * from booleans and always clear bit 5. parse reads hexadecimal text, and toCommandString writes
 * the mask back as eight uppercase hex digits.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import java.math.BigInteger;

public class Flags {

    private int mRawValue;

    /**
     * Stores the value as given, including any bits above 7.
     */
    public Flags(final int rawValue) {
        mRawValue = rawValue;
    }

    public Flags(final boolean exists, final boolean enabled) {
        // Leaves the five action flags false; for example, Flags(true, true) gives 128 | 64 = 192.
        this(exists, enabled, false, false, false, false, false);
    }

    public Flags(final boolean exists, final boolean enabled, final boolean sleepTimer, final boolean lightOff,
            final boolean lightOn, final boolean soundOff, final boolean soundOn) {
        // setExists runs first because passing false zeroes the whole mask. The setters after it
        // still apply, so Flags(false, true) gives 64 with exists false.
        setExists(exists);
        setEnabled(enabled);
        // Bit 5 is always cleared by this constructor.
        setUnused(false);
        setSleepTimer(sleepTimer);
        setLightOff(lightOff);
        setLightOn(lightOn);
        setSoundOff(soundOff);
        setSoundOn(soundOn);
    }

    public boolean isSoundOn() {
        return (mRawValue & 1) == 1;
    }

    public void setSoundOn(final boolean enable) {
        mRawValue = enable ? mRawValue | 1 : mRawValue & ~(1);
    }

    public boolean isSoundOff() {
        return (mRawValue & 2) == 2;
    }

    public void setSoundOff(final boolean enable) {
        mRawValue = enable ? mRawValue | 2 : mRawValue & ~(2);
    }

    public boolean isLightOn() {
        return (mRawValue & 4) == 4;
    }

    public void setLightOn(final boolean enable) {
        mRawValue = enable ? mRawValue | 4 : mRawValue & ~(4);
    }

    public boolean isLightOff() {
        return (mRawValue & 8) == 8;
    }

    public void setLightOff(final boolean enable) {
        mRawValue = enable ? mRawValue | 8 : mRawValue & ~(8);
    }

    public boolean isSleepTimer() {
        return (mRawValue & 16) == 16;
    }

    public void setSleepTimer(final boolean enable) {
        mRawValue = enable ? mRawValue | 16 : mRawValue & ~(16);
    }

    public boolean isUnused() {
        return (mRawValue & 32) == 32;
    }

    public void setUnused(final boolean enable) {
        mRawValue = enable ? mRawValue | 32 : mRawValue & ~(32);
    }

    public boolean isEnabled() {
        return (mRawValue & 64) == 64;
    }

    public void setEnabled(final boolean enable) {
        mRawValue = enable ? mRawValue | 64 : mRawValue & ~(64);
    }

    public boolean exists() {
        return (mRawValue & 128) == 128;
    }

    // Clearing the exists bit resets every other flag as well.
    public void setExists(final boolean enable) {
        mRawValue = enable ? mRawValue | 128 : 0;
    }

    public int getRawValue() {
        return mRawValue;
    }

    @Override
    public String toString() {
        return "Flags{" + "isSoundOn=" + isSoundOn() + ", isSoundOff='" + isSoundOff() + '\'' +
               ", isLightOn=" + isLightOn() + ", isLightOff=" + isLightOff() + ", isSleepTimer=" + isSleepTimer() +
               ", isUnused=" + isUnused() + ", isEnabled=" + isEnabled() + ", exists=" + exists() + '}';
    }

    /**
     * Parses a hexadecimal flag bit mask.
     *
     * @param hexString bit mask as hexadecimal digits.
     * @return the parsed flags
     */
    public static Flags parse(final String hexString) {
        // Only the low 32 bits of the parsed number are kept; for example, "C0" gives 192, and
        // "FFFFFFFF" gives -1.
        return new Flags(new BigInteger(hexString, 16).intValue());
    }


    public String toCommandString() {
        // Pads with zeros to eight uppercase hex digits, so 192 becomes "000000C0". A negative
        // value prints in two's complement, so -1 becomes "FFFFFFFF", which parse reads back to
        // -1.
        return String.format("%08X", mRawValue);
    }

}
