/*
 * Keeps a day-of-week bit mask in one int, with bit 0 for Sunday up to bit 6 for Saturday. Each
 * query tests one bit, and each setter sets or clears one bit without touching the others. The
 * summary checks combine those queries, and toLetterStrings uses them to build either a resource
 * label or a comma-separated list of short day labels from oneLetterString. parse builds an
 * instance from hexadecimal text.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import android.content.Context;
import android.text.TextUtils;

import com.lornerel.rest.R;

import java.math.BigInteger;

public class Days {

    /**
     * Bits above 6 that arrive through the int constructor or parse are kept and returned by
     * getRawValue, but no day query reads them.
     */
    private int mRawValue;

    /**
     * Stores the value as given, without masking it to seven bits.
     */
    public Days(final int rawValue) {
        mRawValue = rawValue;
    }

    /**
     * Starts from the field's default of zero and sets or clears each bit in turn, so only bits 0
     * to 6 can end up set; for example, Monday and Friday alone give 2 | 32 = 34.
     */
    public Days(final boolean sunday, final boolean monday, final boolean tuesday, final boolean wednesday,
            final boolean thursday, final boolean friday, final boolean saturday) {
        setSunday(sunday);
        setMonday(monday);
        setTuesday(tuesday);
        setWednesday(wednesday);
        setThursday(thursday);
        setFriday(friday);
        setSaturday(saturday);
    }

    public int getRawValue() {
        return mRawValue;
    }

    public boolean sunday() {
        return (mRawValue & 1) == 1;
    }

    public void setSunday(final boolean enable) {
        // OR sets the bit, and AND with the complement clears only that bit; for example, raw 35
        // after setSunday(false) becomes 34.
        mRawValue = enable ? mRawValue | 1 : mRawValue & ~(1);
    }

    public boolean monday() {
        return (mRawValue & 2) == 2;
    }

    public void setMonday(final boolean enable) {
        mRawValue = enable ? mRawValue | 2 : mRawValue & ~(2);
    }

    public boolean tuesday() {
        return (mRawValue & 4) == 4;
    }

    public void setTuesday(final boolean enable) {
        mRawValue = enable ? mRawValue | 4 : mRawValue & ~(4);
    }

    public boolean wednesday() {
        return (mRawValue & 8) == 8;
    }

    public void setWednesday(final boolean enable) {
        mRawValue = enable ? mRawValue | 8 : mRawValue & ~(8);
    }

    public boolean thursday() {
        return (mRawValue & 16) == 16;
    }

    public void setThursday(final boolean enable) {
        mRawValue = enable ? mRawValue | 16 : mRawValue & ~(16);
    }

    public boolean friday() {
        return (mRawValue & 32) == 32;
    }

    public void setFriday(final boolean enable) {
        mRawValue = enable ? mRawValue | 32 : mRawValue & ~(32);
    }

    public boolean saturday() {
        return (mRawValue & 64) == 64;
    }

    public void setSaturday(final boolean enable) {
        mRawValue = enable ? mRawValue | 64 : mRawValue & ~(64);
    }

    public boolean everyday() {
        // True only when all seven day bits are set; any extra higher bits do not change the
        // result.
        return monday() && tuesday() && wednesday() && thursday() && friday() && saturday() && sunday();
    }

    public boolean weekdays() {
        // Requires exactly Monday to Friday: raw 62 (2+4+8+16+32) matches, while 63 fails because
        // Sunday is also set.
        return monday() && tuesday() && wednesday() && thursday() && friday() && !saturday() && !sunday();
    }

    public boolean weekends() {
        // Requires exactly Saturday and Sunday, which is 64 + 1 = 65.
        return !monday() && !tuesday() && !wednesday() && !thursday() && !friday() && saturday() && sunday();
    }

    @Override
    public String toString() {
        return "Days{" + "sunday=" + sunday() + ", monday='" + monday() + '\'' + ", tuesday=" + tuesday() +
               ", wednesday=" + wednesday() + ", thursday=" + thursday() + ", friday=" + friday() + ", saturday=" +
               saturday() + '}';
    }

    public String toLetterStrings(final Context context) {
        // The three summary patterns exclude each other, so at most one branch can match; any
        // other mask falls through to the letter list.
        if (everyday()) {
            return context.getString(R.string.everyday);
        } else if (weekdays()) {
            return context.getString(R.string.weekdays);
        } else if (weekends()) {
            return context.getString(R.string.weekends);
        }

        StringBuilder sb = new StringBuilder();

        String letter;
        // Tracks whether a letter has been written yet, so the separator goes only between
        // letters.
        boolean first = true;
        // The loop index is both the bit position and the oneLetterString position, so output runs
        // from Sunday to Saturday; for example, raw 42 (2+8+32) gives "M, W, F".
        for (int i = 0; i < 7; i++) {
            letter = null;
            switch (i) {
                case 0:
                    if (sunday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 1:
                    if (monday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 2:
                    if (tuesday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 3:
                    if (wednesday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 4:
                    if (thursday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 5:
                    if (friday()) {
                        letter = oneLetterString(i);
                    }
                    break;
                case 6:
                    if (saturday()) {
                        letter = oneLetterString(i);
                    }
                    break;
            }

            // Days whose bit is clear leave letter null, and TextUtils.isEmpty treats null as
            // empty, so those days add nothing.
            if (first && !TextUtils.isEmpty(letter)) {
                sb.append(letter);
                first = false;
            } else if (!TextUtils.isEmpty(letter)) {
                sb.append(", ").append(letter);
            }
        }
        // An empty mask reaches this point and returns an empty string.
        return sb.toString();
    }

    /**
     * Parses a hexadecimal day bit mask.
     *
     * @param hexString bit mask as hexadecimal digits.
     * @return the parsed days
     */
    public static Days parse(final String hexString) {
        // BigInteger accepts any number of hex digits, and intValue keeps only the low 32 bits;
        // for example, "7F" gives 127, which is everyday. Text that is not hexadecimal throws
        // NumberFormatException.
        return new Days(new BigInteger(hexString, 16).intValue());
    }

    /**
     * Returns a short day label based on the position of the bit.
     *
     * @param position a value between 0 and 6.
     * @return short day label, or null for any other position
     */
    public static String oneLetterString(final int position) {
        // Positions follow the same bit order as the day queries, so 0 is Sunday.
        switch (position) {
            case 0: return "Su";
            case 1: return "M";
            case 2: return "Tu";
            case 3: return "W";
            case 4: return "Th";
            case 5: return "F";
            case 6: return "Sa";
        }
        return null;
    }
}
