/*
 * Wraps a numeric sound track id as used in preset commands and maps it to display resources. The
 * name string comes from a sparse lookup table, and the plain, active and badge drawables come
 * from three parallel switches. Ids without a drawable case, such as 1, 8 or 12, fall back to the
 * track 0 images. Equality and hashing use only the id.
 */
package app.program;

import android.util.SparseIntArray;

import com.lornerel.rest.R;

import java.math.BigInteger;

public class Track {

    private int id;

    /** Track id to name string resource id */
    private static final SparseIntArray nameResIds = new SparseIntArray(12);
    static {
        nameResIds.put(0, R.string.none);
        nameResIds.put(2, R.string.stream);
        nameResIds.put(4, R.string.dryer);
        nameResIds.put(5, R.string.ocean);
        nameResIds.put(6, R.string.wind);
        nameResIds.put(7, R.string.rain);
        nameResIds.put(3, R.string.pink_noise);
        nameResIds.put(9, R.string.bird);
        nameResIds.put(10, R.string.crickets);
        nameResIds.put(11, R.string.brahms);
        nameResIds.put(13, R.string.twinkle);
        nameResIds.put(14, R.string.rockabye);
    }

    public static Track fromHex(String hex) {
        // Parses the text as base 16, so "0B" gives 11. intValue keeps only the low 32 bits, and
        // text that is not hex throws NumberFormatException.
        int id = new BigInteger(hex, 16).intValue();
        return new Track(id);
    }

    public Track(int id) {
        this.id = id;
    }

    /**
     * Unlisted ids share the track 0 icon through the combined case 0 and default label.
     */
    public int getIconId() {
        switch (id) {
            case 2:
                return R.drawable.ic_track_2;
            case 3:
                return R.drawable.ic_track_3;
            case 4:
                return R.drawable.ic_track_4;
            case 5:
                return R.drawable.ic_track_5;
            case 6:
                return R.drawable.ic_track_6;
            case 7:
                return R.drawable.ic_track_7;
            case 9:
                return R.drawable.ic_track_9;
            case 10:
                return R.drawable.ic_track_10;
            case 11:
                return R.drawable.ic_track_11;
            case 13:
                return R.drawable.ic_track_13;
            case 14:
                return R.drawable.ic_track_14;
            case 0:
            default:
                return R.drawable.ic_track_0;
        }
    }

    /**
     * Same id mapping as getIconId but for the active variant. The three switches must list the
     * same ids when a track is added.
     */
    public int getActiveIconId() {
        switch (id) {
            case 2:
                return R.drawable.ic_track_2_active;
            case 3:
                return R.drawable.ic_track_3_active;
            case 4:
                return R.drawable.ic_track_4_active;
            case 5:
                return R.drawable.ic_track_5_active;
            case 6:
                return R.drawable.ic_track_6_active;
            case 7:
                return R.drawable.ic_track_7_active;
            case 9:
                return R.drawable.ic_track_9_active;
            case 10:
                return R.drawable.ic_track_10_active;
            case 11:
                return R.drawable.ic_track_11_active;
            case 13:
                return R.drawable.ic_track_13_active;
            case 14:
                return R.drawable.ic_track_14_active;
            case 0:
            default:
                return R.drawable.ic_track_0_active;
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Badge variant of the same mapping, with the same fallback to track 0.
     */
    public int getBadgeIconId() {
        switch (id) {
            case 2:
                return R.drawable.ic_track_2_badge;
            case 3:
                return R.drawable.ic_track_3_badge;
            case 4:
                return R.drawable.ic_track_4_badge;
            case 5:
                return R.drawable.ic_track_5_badge;
            case 6:
                return R.drawable.ic_track_6_badge;
            case 7:
                return R.drawable.ic_track_7_badge;
            case 9:
                return R.drawable.ic_track_9_badge;
            case 10:
                return R.drawable.ic_track_10_badge;
            case 11:
                return R.drawable.ic_track_11_badge;
            case 13:
                return R.drawable.ic_track_13_badge;
            case 14:
                return R.drawable.ic_track_14_badge;
            case 0:
            default:
                return R.drawable.ic_track_0_badge;
        }
    }

    /**
     * Tracks are equal by id alone, and hashCode returns the id so hashed collections stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Track)) {
            return false;
        }
        Track track = (Track) o;
        return id == track.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Track{" + id + "}";
    }
}
