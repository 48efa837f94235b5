/*
 * Keeps the weekdays on which a timer fires as a seven-bit mask, with Sunday in bit 0 through
 * Saturday in bit 6, and turns that mask into short display text. Each getter masks one bit and
 * each setter changes only its own bit, so the seven-argument constructor builds the mask up from
 * zero. describe first checks three named patterns, everyday, weekdays and weekends. Otherwise it
 * lists abbreviations from dayName, which uses the same 0 to 6 order as the bits.
 */
package app.program;

import android.content.Context;
import android.text.TextUtils;

import com.lornerel.rest.R;

import java.math.BigInteger;

/**
 * Дни недели, в которые сработает таймер.
 */
public class Days
{
    // sunday    = 0000 0001
    // monday    = 0000 0010
    // tuesday   = 0000 0100
    // wednesday = 0000 1000
    // thursday  = 0001 0000
    // friday    = 0010 0000
    // saturday  = 0100 0000

    private int bits;

    /**
     * Bits above 6 are kept as given, but no getter reads them.
     */
    public Days(int bits)
    {
        this.bits = bits;
    }

    public Days(boolean sunday,
                boolean monday,
                boolean tuesday,
                boolean wednesday,
                boolean thursday,
                boolean friday,
                boolean saturday
    )
    {
        setSunday(sunday);
        setMonday(monday);
        setTuesday(tuesday);
        setWednesday(wednesday);
        setThursday(thursday);
        setFriday(friday);
        setSaturday(saturday);
    }

    /**
     * Index 0 is Sunday, matching bit 0, and any index outside 0 to 6 gives null.
     */
    public static String dayName(final int index)
    {
        switch (index)
        {
            case 0:
                return "Su";
            case 1:
                return "M";
            case 2:
                return "Tu";
            case 3:
                return "W";
            case 4:
                return "Th";
            case 5:
                return "F";
            case 6:
                return "Sa";
            default:
                return null;
        }
    }

    public static Days fromHex(String string)
    {
        // For example "3E" parses to 62, which is Monday through Friday. intValue keeps only the
        // low 32 bits.
        return new Days(new BigInteger(string, 16).intValue());
    }

    public boolean isEveryday()
    {
        // All of bits 0 to 6 must be set, as in 0x7F, and higher bits do not matter.
        return isMonday() && isTuesday() && isWednesday() && isThursday() && isFriday() && isSaturday() && isSunday();
    }

    public boolean isFriday()
    {
        return (bits & 1 << 5) == (1 << 5);
    }

    public int getBits()
    {
        return bits;
    }

    public boolean isMonday()
    {
        return (bits & 1 << 1) == (1 << 1);
    }

    public boolean isSaturday()
    {
        return (bits & 1 << 6) == (1 << 6);
    }

    public void setFriday(boolean on)
    {
        bits = on ? (bits | (1 << 5)) : (bits & ~(1 << 5));
    }

    public void setMonday(boolean on)
    {
        bits = on ? (bits | (1 << 1)) : (bits & ~(1 << 1));
    }

    public void setSaturday(boolean on)
    {
        bits = on ? (bits | (1 << 6)) : (bits & ~(1 << 6));
    }

    public void setSunday(boolean on)
    {
        bits = on ? (bits | 1) : (bits & ~1);
    }

    public void setThursday(boolean on)
    {
        bits = on ? (bits | 1 << 4) : (bits & ~(1 << 4));
    }

    public void setTuesday(boolean on)
    {
        bits = on ? (bits | 1 << 2) : (bits & ~(1 << 2));
    }

    public void setWednesday(boolean on)
    {
        bits = on ? (bits | 1 << 3) : (bits & ~(1 << 3));
    }

    /**
     * Показ информации про дни недели включенные в
     * таймер.
     *
     * @param context контекст
     * @return информация сборная
     */
    public String describe(Context context)
    {
        StringBuilder string = new StringBuilder();

        // Everyday is tested first, and weekdays and weekends each also require the remaining days
        // to be clear, so at most one of the three branches can match.
        if (isEveryday())
        {
            string.append(context.getString(R.string.everyday));
        }
        else
        {
            if (isWeekdays())
            {
                string.append(context.getString(R.string.weekdays));
            }
            else
            {
                if (isWeekends())
                {
                    string.append(context.getString(R.string.weekends));
                }
                else
                {
                    String day = null;
                    boolean first = true;

                    // Walks the indices in bit order, so the list always runs from Sunday to
                    // Saturday. For bits 0x0A, Monday and Wednesday, the result is "M, W".
                    for (int i = 0; i < 7; i ++)
                    {
                        switch (i)
                        {
                            case 0:
                                // day is set to null for every unset day, so a name from an
                                // earlier index is never appended again.
                                day = isSunday() ? dayName(i) : null;
                                break;
                            case 1:
                                day = isMonday() ? dayName(i) : null;
                                break;
                            case 2:
                                day = isTuesday() ? dayName(i) : null;
                                break;
                            case 3:
                                day = isWednesday() ? dayName(i) : null;
                                break;
                            case 4:
                                day = isThursday() ? dayName(i) : null;
                                break;
                            case 5:
                                day = isFriday() ? dayName(i) : null;
                                break;
                            case 6:
                                day = isSaturday() ? dayName(i) : null;
                                break;
                        }

                        // The first name is written without a separator and each later one gets ",
                        // " before it. With no day bits set, nothing is appended and the method
                        // returns an empty string.
                        if (first && ! TextUtils.isEmpty(day))
                        {
                            string.append(day);
                            first = false;
                        }
                        else
                        {
                            if (! TextUtils.isEmpty(day))
                            {
                                string.append(", ").append(day);
                            }
                        }
                    }
                }
            }
        }

        return string.toString();
    }

    public boolean isTuesday()
    {
        return (bits & 1 << 2) == (1 << 2);
    }

    public boolean isWednesday()
    {
        return (bits & 1 << 3) == (1 << 3);
    }

    public boolean isWeekdays()
    {
        // True only for exactly Monday through Friday: bits 1 to 5 set with bits 0 and 6 clear,
        // which is 0x3E in the low seven bits.
        return isMonday() && isTuesday() && isWednesday() && isThursday() && isFriday() && ! isSaturday() && ! isSunday();
    }

    public boolean isSunday()
    {
        return (bits & 1) == 1;
    }

    public boolean isThursday()
    {
        return (bits & 1 << 4) == (1 << 4);
    }

    @Override
    public String toString()
    {
        return "Days{" +
                "sunday=" + isSunday() +
                ", monday='" + isMonday() + '\'' +
                ", tuesday=" + isTuesday() +
                ", wednesday=" + isWednesday() +
                ", thursday=" + isThursday() +
                ", friday=" + isFriday() +
                ", saturday=" + isSaturday() +
                '}';
    }

    public boolean isWeekends()
    {
        // True only for Saturday and Sunday alone, bits 6 and 0, which is 0x41 in the low seven
        // bits.
        return !isMonday() && ! isTuesday() && ! isWednesday() && ! isThursday() && ! isFriday() && isSaturday() && isSunday();
    }
}
