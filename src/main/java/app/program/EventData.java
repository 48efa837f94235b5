/*
 * Decodes a byte record from the device into timer state: time, color, track and volume, preset
 * mode with power state, active timer number, next event and a nightlight mark. The constructor
 * stores the bytes and parses them at once. parse walks the array as entries that each start with
 * a one-byte code, whose total length comes from recordLength. When asked, loadNightLight first
 * steps over a length-prefixed header that may carry a repeat count. A later entry with the same
 * code overwrites an earlier one.
 */
package app.program;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Парсинг и интерпретация двоичных данных таймеров.
 */
public class EventData
{
    /**
     * These are the ASCII codes for 'R' and 'r'. A nightlight entry counts only when its second
     * data byte equals one of them.
     */
    public static final byte MARK_UPPER = "R".getBytes()[0];
    public static final byte MARK_LOWER = "r".getBytes()[0];
    private byte[] data;
    private volatile long time;       // время таймера
    private int volume;         // громкость
    private Color2 color;        // цвет
    private Track track;        // трек и его источник
    private int presets;        // режимы включения
    private int activeEvent;    // номер таймера в приборе от 0 до 127
    private boolean powerOn;    // питание устройства включено
    private TimedEvent nextEvent;        // ближайший таймер
    private boolean nightlight; // настройки отдельного ночника
    private boolean timerActive;        // таймер активен

    private int repeatCount;    // повторы

    public EventData(byte[] data) {
        this(data, false);
    }

    public EventData(byte[] data, boolean nightlight) {
        this.data = data;
        parse(nightlight);
    }

    /**
     * Определение длины записи по коду видов данных
     *
     * @param mode Вид записи данных
     * @return Длина
     */
    public static int recordLength(byte mode) {
        switch (mode) {
            case 'T':
                return 5;
            case 'E':
                return 6;
            case 'C':
                return 5;
            case 'e':
                return 2;
            case 'P':
                return 2;
            case 'S':
                return 3;
            // These numeric codes share a length of 3. Only 52 and 19 are decoded by parse, and
            // the others are stepped over.
            case 4:
            case 55:
            case 52:
            case 19:
                return 3;
        }
        return 1;
    }

    public int getActiveEvent()
    {
        return activeEvent;
    }

    public Color2 getColor()
    {
        return color;
    }

    public long getTime()
    {
        return time;
    }

    public Track getTrack()
    {
        return track;
    }

    public int getVolume()
    {
        return volume;
    }

    /**
     * Compares decoded fields only, leaving out time, repeatCount and the raw bytes. hashCode uses
     * the same fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof EventData)) return false;

        EventData data = (EventData) o;

        if (volume != data.volume) return false;
        if (presets != data.presets) return false;
        if (activeEvent != data.activeEvent) return false;
        if (powerOn != data.powerOn) return false;
        if (nightlight != data.nightlight) return false;
        if (timerActive != data.timerActive) return false;
        if (color != null ? !color.equals(data.color) : data.color != null) return false;
        if (track != null ? !track.equals(data.track) : data.track != null) return false;
        return nextEvent != null ? nextEvent.equals(data.nextEvent) : data.nextEvent == null;
    }

    public boolean isNightlight() { return nightlight; }

    public boolean isRepeatable()
    {
        // repeatCount stays 0 unless the header carries a repeat record, so data without one
        // counts as repeatable.
        return repeatCount < 100;
    }

    public boolean isPowerOn()
    {
        return powerOn;
    }

    @Override
    public int hashCode()
    {
        int result = volume;
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (track != null ? track.hashCode() : 0);
        result = 31 * result + presets;
        result = 31 * result + activeEvent;
        result = 31 * result + (powerOn ? 1 : 0);
        result = 31 * result + (nextEvent != null ? nextEvent.hashCode() : 0);
        result = 31 * result + (nightlight ? 1 : 0);
        result = 31 * result + (timerActive ? 1 : 0);
        return result;
    }

    public boolean isTimerActive()
    {
        return timerActive;
    }

    /**
     * Определение настроек последовательным просмотром сырых данных
     * длиной зависящей от кода текущего элемента данных.
     * @param useWithRepeats сначала просмотреть заголовок с числом повторов
     */
    public void parse(boolean useWithRepeats) {
        int position = useWithRepeats == false ? 0 : loadNightLight();

        while (true) {

            if (position >= data.length) {
                break;
            }

            byte mode = data[position];

            switch (mode) {
                case 'P': // режимы; питание включено, если два старших бита не установлены вместе

                    // The byte is sign-extended, so 0xC5 becomes -59, but masking with 0xC0 still
                    // tests the top two bits, giving power off. 0x45 masks to 0x40, giving power
                    // on. presets keeps the sign-extended value.
                    powerOn   = ((
                            presets = Byte.valueOf(data[position + 1]).intValue()
                    ) & 0xC0) != 0xC0;

                    break;
                case 'T': // time
                {
                    final int end = position + recordLength(mode);
                    // The local array shadows the field, hence this.data. Its four bytes are a
                    // signed big-endian count of seconds scaled to milliseconds, so 00 00 0E 10
                    // gives 3600 and a time of 3600000.
                    final byte[] data = Arrays.copyOfRange(this.data, position + 1, end);
                    time = 1000L * new BigInteger(data).longValue();
                    break;
                }
                case 'C': // Color RGBA
                {
                    final byte R = data[position + 1];
                    final byte G = data[position + 2];
                    final byte B = data[position + 3];
                    final byte A = data[position + 4];
                    // Bytes arrive in R, G, B, A order, but Color2 takes alpha first. Its
                    // constructor masks each signed byte with 0xff.
                    color = new Color2(A, R, G, B);
                    break;
                }
                case 'S': // Source
                {
                    volume  = data[position + 2] & 0xff;
                    final int value = Byte.valueOf(data[position + 1]).intValue();
                    track = new Track(value);

                    break;
                }
                case 'e': // Event
                {
                    byte bits = data[position + 1];
                    // The low seven bits give the timer number 0 to 127, and the top bit gives its
                    // active state. For example, 0x85 means timer 5, active.
                    activeEvent = bits & 0x7F;
                    timerActive = (bits & 0x80) == 0x80;

                    break;
                }
                case 52:
                case 19:
                {
                    byte bits = data[position + 1];

                    // The first byte must be 0x37 or 4 and the second must be 'R' or 'r'.
                    // Otherwise nightlight becomes false, even if the header scan had set it.
                    nightlight = (bits == 0x37 || bits == 4);

                    bits = data[position + 2];

                    nightlight = nightlight && (bits == MARK_UPPER || bits == MARK_LOWER);

                    break;
                }
                case 'E': // next event
                {
                    // Time comes from the four bytes after the mode and the value from offset 5.
                    // Both are signed big-endian.
                    final byte[] data = Arrays.copyOfRange(this.data, position + 1, position + 5);
                    final long time = 1000L * new BigInteger(data).longValue();
                    final byte[] data2 = Arrays.copyOfRange(this.data, position + 5, position + 6);
                    final int value = new BigInteger(data2).intValue();

                    nextEvent = new TimedEvent(time, value);

                    break;
                }
            }

            position += recordLength(mode);
        }
    }

    /**
     * Просмотр записей вида "длина, тип" в начале данных.
     * Запись с типом 0x16 и байтами 0x0F 0x18 задаёт число повторов.
     * @return позиция для дальнейшего парсинга
     */
    private int loadNightLight() {

        int position = 0;

        while (position < data.length) {

            // Each record is an unsigned length byte followed by that many bytes, the first of
            // which is the type. The next record starts length + 1 bytes later.
            int length = data[position] & 0xff;

            // A zero length, or a length byte in the last position, ends the scan. The returned
            // position points at that byte, and parse continues from there.
            if (length == 0 || position == data.length - 1) {
                break;
            }

            byte type = data[position + 1];

            // For example, 05 16 0F 18 03 matches type 22 with bytes 15 and 24. That gives
            // repeatCount 3 and nightlight true, and the scan moves on to position 6.
            if (type == 22 && data[position + 2] == 15 && data[position + 3] == 24) {

                repeatCount = data[position + 4] & 0xff;

                nightlight = true;
            }

            // Type 0xFF reads as -1 from the signed byte and stops the scan at this record's
            // length byte.
            if (type == -1) {
                break;
            }

            position += length + 1;
        }

        return position;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    @Override
    public String toString()
    {
        return "Data{" +
                "mData=" + Arrays.toString(data) +
                ", mTime=" + time +
                ", mVolume=" + volume +
                ", mColor=" + color +
                ", mTrack=" + track +
                ", mPresets=" + presets +
                ", mActiveEvent=" + activeEvent +
                ", mPowerOn=" + powerOn +
                ", mNextEvent=" + nextEvent +
                ", mIsNightlight=" + nightlight +
                ", mIsTimerActive=" + timerActive +
                '}';
    }
}
