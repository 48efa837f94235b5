package app.program;

import android.util.SparseIntArray;

import com.lornerel.rest.R;

import java.math.BigInteger;

/**
 * Sound track chosen by a preset, identified only by its id; equality and hash use that id.
 */
public class Track {

    private int id;

    /** Track id to name string resource id */
    private static final SparseIntArray nameResIds = new SparseIntArray(12);
    static {
        // Ids 1, 8 and 12 have no name entry, so SparseIntArray.get returns 0 for them unless a
        // default is passed.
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
        // Parses the string as base 16; intValue keeps only the low 32 bits. A null string throws
        // NullPointerException, and an empty or non-hex one throws NumberFormatException.
        int id = new BigInteger(hex, 16).intValue();
        return new Track(id);
    }

    public Track(int id) {
        this.id = id;
    }

    public int getIconId() {
        // Unlisted ids, including 1, 8 and 12, fall back to the same icon as id 0. getActiveIconId
        // and getBadgeIconId follow the same rule.
        switch (id) {
            case 2:
                return 2131231448;
            case 3:
                return 2131231417;
            case 4:
                return 2131231410;
            case 5:
                return 2131231427;
            case 6:
                return 2131231459;
            case 7:
                return 2131231433;
            case 9:
                return 2131231395;
            case 10:
                return 2131231405;
            case 11:
                return 2131231400;
            case 13:
                return 2131231454;
            case 14:
                return 2131231440;
            case 0:
            default:
                return 2131231424;
        }
    }

    public int getActiveIconId() {
        switch (id) {
            case 2:
                return 2131231447;
            case 3:
                return 2131231416;
            case 4:
                return 2131231409;
            case 5:
                return 2131231426;
            case 6:
                return 2131231458;
            case 7:
                return 2131231434;
            case 9:
                return 2131231394;
            case 10:
                return 2131231404;
            case 11:
                return 2131231399;
            case 13:
                return 2131231453;
            case 14:
                return 2131231439;
            case 0:
            default:
                return 2131231423;
        }
    }

    public int getId() {
        return id;
    }

    public int getBadgeIconId() {
        switch (id) {
            case 2:
                return 2131231450;
            case 3:
                return 2131231419;
            case 4:
                return 2131231412;
            case 5:
                return 2131231429;
            case 6:
                return 2131231461;
            case 7:
                return 2131231436;
            case 9:
                return 2131231397;
            case 10:
                return 2131231407;
            case 11:
                return 2131231402;
            case 13:
                return 2131231456;
            case 14:
                return 2131231442;
            case 0:
            default:
                return 2131231422;
        }
    }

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
