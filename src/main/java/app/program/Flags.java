/*
 * Packs a timer's flags into one byte-sized int. From bit 0 up, the bits are sound on, sound off,
 * light on, light off, sleep timer, an unused bit, enabled, and exists in bit 7. Getters mask a
 * single bit, and setters change only their own bit, except setExists(false), which clears the
 * whole value.
 */
package app.program;

import java.math.BigInteger;

/**
 * Флаги таймера: звук, свет, таймер сна, включение и наличие.
 */
public class Flags {
    /*
        isSoundOn:  bit 0
        isSoundOff: bit 1
        isLightOn:  bit 2
        isLightOff: bit 3
    */
    private int bits;

    public Flags(int bits) {
        this.bits = bits;
    }

    /**
     * All action flags start false, so for example Flags(true, true) gives 0xC0.
     */
    public Flags(boolean exists, boolean enabled) {
        this(exists, enabled, false, false, false, false, false);
    }

    public Flags(boolean exists,
                 boolean enabled,
                 boolean sleepTimer,
                 boolean isLightOff,
                 boolean isLightOn,
                 boolean isSoundOff,
                 boolean isSoundOn) {
        // setExists must stay first, because with false it zeroes every bit and would wipe any
        // flag set before it.
        setExists(exists); // bit 7
        setEnabled(enabled); // bit 6
        // This constructor always writes bit 5 as clear.
        setUnused(false); // bit 5
        setSleepTimer(sleepTimer); // bit 4
        setLightOff(isLightOff); // bit 3
        setLightOn(isLightOn); // bit 2
        setSoundOff(isSoundOff); // bit 1
        setSoundOn(isSoundOn); // bit 0
    }

    public static Flags fromHex(String string) {
        final BigInteger bigInteger = new BigInteger(string, 16);
        // "C5" becomes 197, which sets exists, enabled, light on and sound on. intValue keeps only
        // the low 32 bits.
        return new Flags(bigInteger.intValue());
    }

    public boolean isExists() {
        return (bits & 1 << 7) == (1 << 7);
    }

    public int getBits() {
        return bits;
    }

    public boolean isEnabled() {
        return (bits & 1 << 6) == (1 << 6);
    }

    public boolean isLightOff() {
        return (bits & 1 << 3) == (1 << 3);
    }

    public boolean isLightOn() {
        return (bits & 1 << 2) == (1 << 2);
    }

    public boolean isSleepTimer() {
        return (bits & 1 << 4) == (1 << 4);
    }

    public boolean isSoundOff() {
        return (bits & 1 << 1) == (1 << 1);
    }

    public boolean isSoundOn() {
        return (bits & 1) == 1;
    }

    public boolean isUnused() {
        return (bits & 1 << 5) == (1 << 5);
    }

    public void setEnabled(boolean on) {
        bits = on ? (bits | (1 << 6)) : (bits & ~(1 << 6));
    }

    public void setExists(boolean on) {
        // Clearing exists resets all bits to 0 rather than just bit 7, so an object marked as not
        // existing carries no other flags.
        bits = on ? (bits | (1 << 7)) : 0;
    }

    public void setLightOff(boolean on) {
        bits = on ? (bits | (1 << 3)) : (bits & ~(1 << 3));
    }

    public void setLightOn(boolean on) {
        bits = on ? (bits | (1 << 2)) : (bits & ~(1 << 2));
    }

    public void setSleepTimer(boolean on) {
        bits = on ? (bits | (1 << 4)) : (bits & ~(1 << 4));
    }

    public void setSoundOff(boolean on) {
        bits = on ? (bits | (1 << 1)) : (bits & ~(1 << 1));
    }

    public void setSoundOn(boolean on) {
        bits = on ? (bits | 1) : (bits & ~1);
    }

    public void setUnused(boolean on) {
        bits = on ? (bits | (1 << 5)) : (bits & ~(1 << 5));
    }

    @Override
    public String toString() {
        return "Flags{" +
                "isSoundOn=" + isSoundOn() +
                ", isSoundOff='" + isSoundOff() + '\'' +
                ", isLightOn=" + isLightOn() +
                ", isLightOff=" + isLightOff() +
                ", isSleepTimer=" + isSleepTimer() +
                ", isUnused=" + isUnused() +
                ", isEnabled=" + isEnabled() +
                ", exists=" + isExists() +
                '}';
    }
}
