/*
 * Packs the state of the control buttons into one int, one bit per button, and converts it to and
 * from hex text. Power uses bit 0, then preset, intensity up, intensity down, volume up, volume
 * down, play and next up to bit 7, and an unused bit 8. Each getter masks its own bit and each
 * setter sets or clears only that bit, so the setters can run in any order. toCode turns the
 * packed value into a fixed-width code.
 */
package app.program;

import java.math.BigInteger;

/**
 * Анализ состояния кнопок управления. В бинарном коде
 * отводим на каждую кнопку по биту, установленное состояние
 * кнопки обозначаем единицей.
 */
public class Buttons
{
    // power = 0000
    // preset = 0001
    // intensityUp = 0010
    // intensityDown = 0011
    // volumeUp = 0100
    // volumeDown = 0101
    // play = 0110
    // next = 0111

    private int bits;

    /**
     * Parses base-16 text, so "41" becomes bits 0x41, which means power and play are pressed.
     * intValue keeps only the low 32 bits of a longer value, and text that is not hex makes
     * BigInteger throw NumberFormatException.
     */
    public static Buttons fromHex(String string) {
        final BigInteger bigInteger = new BigInteger(string, 16);
        return new Buttons(bigInteger.intValue());
    }

    public Buttons(int bits) {
        this.bits = bits;
    }

    public Buttons(boolean power,
                   boolean preset,
                   boolean intensityUp,
                   boolean intensityDown,
                   boolean volumeUp,
                   boolean volumeDown,
                   boolean play,
                   boolean next,
                   boolean unused)
    {
        setPower(power);
        setPreset(preset);
        setIntensityUp(intensityUp);
        setIntensityDown(intensityDown);
        setVolumeUp(volumeUp);
        setVolumeDown(volumeDown);
        setPlay(play);
        setNext(next);
        setUnused(unused);
    }

    public Buttons(boolean on) {
        // Passing true sets all nine bits, giving 0x1FF, and passing false leaves 0.
        this(on, on, on, on, on, on, on, on, on);
    }

    public int getBits() {
        return bits;
    }

    public boolean isIntensityDown() {
        return (bits & 1 << 3) == (1 << 3);
    }

    public boolean isIntensityUp() {
        return (bits & 1 << 2) == (1 << 2);
    }

    public boolean isAll() {
        // Checks only the eight named buttons, so bit 8 has no effect on the result.
        return isPower() && isPreset() && isIntensityUp() && isIntensityDown() && isVolumeUp() && isVolumeDown() && isPlay() && isNext();
    }

    public boolean isNext() {
        return (bits & 1 << 7) == (1 << 7);
    }

    public boolean isPlay() {
        return (bits & 1 << 6) == (1 << 6);
    }

    public boolean isPower() {
        return (bits & 1) == 1;
    }

    public boolean isPreset() {
        return (bits & 1 << 1) == (1 << 1);
    }

    public void setIntensityDown(boolean on) {
        bits = on ? (bits | (1 << 3)) : (bits & ~(1 << 3));
    }

    public void setIntensityUp(boolean on) {
        bits = on ? (bits | (1 << 2)) : (bits & ~(1 << 2));
    }

    public void setNext(boolean on) {
        bits = on ? (bits | (1 << 7)) : (bits & ~(1 << 7));
    }

    public void setPlay(boolean on) {
        bits = on ? (bits | (1 << 6)) : (bits & ~(1 << 6));
    }

    public void setPower(boolean on) {
        bits = on ? (bits | 1) : (bits & ~1);
    }

    public void setPreset(boolean on) {
        bits = on ? (bits | (1 << 1)) : (bits & ~(1 << 1));
    }

    public void setUnused(boolean on) {
        // Bit 8 lies above the low byte, so a value with it set prints with three significant hex
        // digits in toCode.
        bits = on ? (bits | (1 << 8)) : (bits & ~(1 << 8));
    }

    public void setVolumeDown(boolean on) {
        bits = on ? (bits | (1 << 5)) : (bits & ~(1 << 5));
    }

    public void setVolumeUp(boolean on) {
        bits = on ? (bits | (1 << 4)) : (bits & ~(1 << 4));
    }

    public String toCode(int number) {
        // Writes the bits and then the number, each as at least four upper-case hex digits, so
        // bits 0x41 and number 3 give "00410003". A negative value prints as eight digits of its
        // two's complement, which widens the code.
        return String.format("%04X%04X", getBits(), number);
    }

    public boolean isVolumeDown() {
        return (bits & 1 << 5) == (1 << 5);
    }

    @Override
    public String toString() {
        return "Buttons{" +
                "power=" + isPower() +
                ", preset='" + isPreset() + '\'' +
                ", intensityUp=" + isIntensityUp() +
                ", intensityDown=" + isIntensityDown() +
                ", volumeUp=" + isVolumeUp() +
                ", volumeDown=" + isVolumeDown() +
                ", play=" + isPlay() +
                ", next=" + isNext() +
                '}';
    }

    public boolean isVolumeUp() {
        return (bits & 1 << 4) == (1 << 4);
    }
}
