/*
 * Wraps the integer track code carried in BLE manufacturer data and maps it to drawable and string
 * resources for the track screen. parse turns a hex string into the code, the constructor stores
 * it unchecked, and each indicator getter switches on it. Every code outside the known set, like
 * NONE itself, falls to a default drawable. Equality and hashing depend only on the code, so
 * instances with the same code are interchangeable as map or set keys. The name table is filled
 * once, when the class loads.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import android.util.SparseIntArray;

import androidx.annotation.IntDef;

import com.lornerel.rest.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;

/**
 * Represents the current track with the ambient audio.
 */
public class Track {

    /**
     * Represents the set of valid track values.
     */
    @IntDef({RawValue.NONE,
            RawValue.STREAM,
            RawValue.DRYER,
            RawValue.OCEAN,
            RawValue.WIND,
            RawValue.RAIN,
            RawValue.PINK_NOISE,
            RawValue.BIRD,
            RawValue.CRICKETS,
            RawValue.BRAHMS,
            RawValue.TWINKLE,
            RawValue.ROCKABYE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RawValue {
        // Codes are not contiguous (1, 8 and 12 have no entry, and PINK_NOISE is 3 though listed
        // after RAIN), so a table indexed by code would need gaps; any other value reaches the
        // default branches below.
        int NONE = 0;
        int STREAM = 2;
        int DRYER = 4;
        int OCEAN = 5;
        int WIND = 6;
        int RAIN = 7;
        int PINK_NOISE = 3;
        int BIRD = 9;
        int CRICKETS = 10;
        int BRAHMS = 11;
        int TWINKLE = 13;
        int ROCKABYE = 14;
    }

    // Number of valid tracks.
    private static final int NUM_TRACKS = 12;

    // Map of display names for each valid track value.
    private static final SparseIntArray TRACK_NAMES = new SparseIntArray(NUM_TRACKS);

    static {
        // Twelve entries, one per code above, matching NUM_TRACKS; that constant is only the
        // initial capacity, so the map still grows if a track is added without updating it.
        TRACK_NAMES.put(RawValue.NONE, R.string.none);
        TRACK_NAMES.put(RawValue.STREAM, R.string.stream);
        TRACK_NAMES.put(RawValue.DRYER, R.string.dryer);
        TRACK_NAMES.put(RawValue.OCEAN, R.string.ocean);
        TRACK_NAMES.put(RawValue.WIND, R.string.wind);
        TRACK_NAMES.put(RawValue.RAIN, R.string.rain);
        TRACK_NAMES.put(RawValue.PINK_NOISE, R.string.pink_noise);
        TRACK_NAMES.put(RawValue.BIRD, R.string.bird);
        TRACK_NAMES.put(RawValue.CRICKETS, R.string.crickets);
        TRACK_NAMES.put(RawValue.BRAHMS, R.string.brahms);
        TRACK_NAMES.put(RawValue.TWINKLE, R.string.twinkle);
        TRACK_NAMES.put(RawValue.ROCKABYE, R.string.rockabye);
    }

    private int mRawValue;

    /**
     * Constructor.
     * @param rawValue The raw value returned by the nightlight hardware.
     */
    public Track(@RawValue final int rawValue) {
        // No range check; parse("08") yields 8, which is not a RawValue, and it is stored as is.
        mRawValue = rawValue;
    }

    /**
     * Gets the raw value for this instance.
     */
    @RawValue
    public int getRawValue() {
        return mRawValue;
    }

    /**
     * Gets the resource used for the current audio track for the big image in the track screen.
     */
    public int getBigIndicatorOn() {
        // The default branch serves NONE and every unknown code alike, returning the no-sound
        // image.
        switch (mRawValue) {
            case RawValue.BIRD:
                return R.drawable.icon_bird_big;
            case RawValue.BRAHMS:
                return R.drawable.icon_brahms_big;
            case RawValue.CRICKETS:
                return R.drawable.icon_crickets_big;
            case RawValue.DRYER:
                return R.drawable.icon_dryer_big;
            case RawValue.OCEAN:
                return R.drawable.icon_ocean_big;
            case RawValue.PINK_NOISE:
                return R.drawable.icon_noise_big;
            case RawValue.RAIN:
                return R.drawable.icon_rain_big_on;
            case RawValue.ROCKABYE:
                return R.drawable.icon_rockabye_big;
            case RawValue.STREAM:
                return R.drawable.icon_stream_big;
            case RawValue.TWINKLE:
                return R.drawable.icon_twinkle_big;
            case RawValue.WIND:
                return R.drawable.icon_wind_big;
            default:
                return R.drawable.icon_nosound_big;
        }
    }

    /**
     * Gets the resource used for the current audio track for the big image in the track screen, in its off state.
     */
    public int getBigIndicatorOff() {
        // Off-state counterpart of getBigIndicatorOn with the same cases; unknown codes get the
        // no-sound off image.
        switch (mRawValue) {
            case RawValue.BIRD:
                return R.drawable.icon_bird_big_off;
            case RawValue.BRAHMS:
                return R.drawable.icon_brahms_big_off;
            case RawValue.CRICKETS:
                return R.drawable.icon_crickets_big_off;
            case RawValue.DRYER:
                return R.drawable.icon_dryer_big_off;
            case RawValue.OCEAN:
                return R.drawable.icon_ocean_big_off;
            case RawValue.PINK_NOISE:
                return R.drawable.icon_noise_big_off;
            case RawValue.RAIN:
                return R.drawable.icon_rain_big_off;
            case RawValue.ROCKABYE:
                return R.drawable.icon_rockabye_big_off;
            case RawValue.STREAM:
                return R.drawable.icon_stream_big_off;
            case RawValue.TWINKLE:
                return R.drawable.icon_twinkle_big_off;
            case RawValue.WIND:
                return R.drawable.icon_wind_big_off;
            default:
                return R.drawable.icon_nosound_big_off;
        }
    }

    /**
     * Gets the resource used for the current audio track for the small image in the track screen.
     */
    public int getSmallIndicator() {
        // Here the default returns icon_none_small, so NONE and unknown codes share one small
        // image.
        switch (mRawValue) {
            case RawValue.BIRD:
                return R.drawable.icon_bird_small;
            case RawValue.BRAHMS:
                return R.drawable.icon_brahms_small;
            case RawValue.CRICKETS:
                return R.drawable.icon_crickets_small;
            case RawValue.DRYER:
                return R.drawable.icon_dryer_small;
            case RawValue.OCEAN:
                return R.drawable.icon_ocean_small;
            case RawValue.PINK_NOISE:
                return R.drawable.icon_noise_small;
            case RawValue.RAIN:
                return R.drawable.icon_rain_small;
            case RawValue.ROCKABYE:
                return R.drawable.icon_rockabye_small;
            case RawValue.STREAM:
                return R.drawable.icon_stream_small;
            case RawValue.TWINKLE:
                return R.drawable.icon_twinkle_small;
            case RawValue.WIND:
                return R.drawable.icon_wind_small;
            default:
                return R.drawable.icon_none_small;
        }
    }

    @Override
    public String toString() {
        return "Track{" + mRawValue + '}';
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test lets a subclass instance compare equal when its code matches.
        if (this == o) return true;
        if (!(o instanceof Track)) return false;

        Track track = (Track) o;

        return mRawValue == track.mRawValue;
    }

    @Override
    public int hashCode() {
        // The code itself serves as the hash, consistent with equals comparing only mRawValue.
        return mRawValue;
    }

    /**
     * Parses a manufacturer data hex string and creates an instance of a Track.
     *
     * @param hexString The hex string representing the manufacturer data.
     */
    public static Track parse(final String hexString) {
        // Radix 16 parsing throws NumberFormatException for an empty or non-hex string and accepts
        // a leading minus sign; a null string throws before parsing.
        BigInteger bigInt = new BigInteger(hexString, 16);
        // intValue keeps only the low 32 bits: "0A" gives 10 (CRICKETS), and "1000000000A" also
        // gives 10 because the high digit is dropped.
        int rawValue = bigInt.intValue();
        return new Track(rawValue);
    }
}
