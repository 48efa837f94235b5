/*
 * Static helpers that build hex command strings by appending fixed-width, upper-case hex fields to
 * an existing string.
 */
package app.program;

import android.graphics.Color;

/**
 * Подготовка строк по статическим методам.
 */
public class HexFormat
{
    public static String appendButtonCode(String destination, Buttons buttons, int number)
    {
        return String.format("%s%04X%04X",
                destination,
                buttons.getBits(),
                number);
    }

    public static String appendColor(String destination, Color2 color)
    {
        // Writes red, green, blue and then alpha, two digits each, in the same order as
        // Color2.toHex. Opaque red gives destination + "FF0000FF".
        return destination + HexFormat.toHexByte(Color.red(color.getColor()))
                + HexFormat.toHexByte(Color.green(color.getColor()))
                + HexFormat.toHexByte(Color.blue(color.getColor()))
                + HexFormat.toHexByte(color.getAlpha());
    }

    public static String appendHexByte(String destination, int number)
    {
        return String.format("%s%s", destination, HexFormat.toHexByte(number));
    }

    public static String appendHexShort(String destination, int number)
    {
        return String.format("%s%04X", destination, number);
    }

    public static String concat(String destination, String source)
    {
        return String.format("%s%s", destination, source);
    }

    public static String toHexByte(int number)
    {
        // Pads only to two digits, so values above 255 print longer: 256 gives "100". Negative
        // ints print as eight digits.
        return String.format("%02X", number);
    }

}
