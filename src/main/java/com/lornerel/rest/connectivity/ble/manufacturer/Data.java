/*
 * Parses a byte array from a device into fields: color, track, volume, presets and power, device
 * time, next event, active event and timer flag, battery level, and whether the device is a
 * nightlight. For a scan result it first walks length-prefixed advertisement sections, reading
 * battery service data and stopping at the manufacturer data section. It then reads the remaining
 * bytes as records, each a type byte plus a fixed number of bytes given by lengthInBytes. equals
 * and hashCode compare the parsed fields but not the raw bytes, the time or the battery level.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import java.math.BigInteger;
import java.util.Arrays;

public class Data {
  public static final byte MANUFACTURER_DATA = (byte) 0xff;
  public static final byte MANUFACTURER_DEV_1 = 0x13;
  public static final byte MANUFACTURER_DEV_2 = 0x37;
  public static final byte MANUFACTURER_PROD_1 = 0x34;
  public static final byte MANUFACTURER_PROD_2 = 0x04;

  public static final byte COLOR = 'C';
  public static final byte SOUND= 'S';
  public static final byte PRESETS = 'P';
  public static final byte TIME = 'T';
  public static final byte EVENT = 'E';
  public static final byte EVENT_CONNECTED = 'e';

  public static final byte BATTERY_SERVICE_1 = 0x0f;
  public static final byte BATTERY_SERVICE_2 = 0x18;

  public static final byte SERVICE_DATA = 0x16;
  public static final byte BIG_R = "R".getBytes()[0];
  public static final byte LITTLE_R = "r".getBytes()[0];

  private byte[] mData;
  /**
   * volatile makes a value written by setTime visible to reads on other threads.
   */
  private volatile long mTime;
  private int mVolume, mPresets, mActiveEvent, mBatteryLevel;
  private boolean mPowerOn, mIsNightlight, mIsTimerActive;
  private NextEvent mNextEvent;

  private Track mTrack;
  private Color mColor;

  public Data(byte[] data) { this(data, false); }
  public Data(byte[] data, boolean fromScanResult) {
    mData = data;
    parse(fromScanResult);
  }

  /**
   * Fields are overwritten only by records present in mData; any field without a matching record
   * keeps its default or earlier value.
   */
  public void parse(boolean fromScanResult) {
    int i = 0;

    if (fromScanResult) {
      // A section at i is a length byte L and a type byte, and the next section starts at i + L +
      // 1; a zero length or a length byte in the last position ends the walk.
      while (i < mData.length) {
        int sectionLength = mData[i] & 0xFF; // length of section
        if (sectionLength == 0 || i == (mData.length - 1)) {
          break;
        }

        byte dataType = mData[i + 1]; // section type

        // Battery service data is the type byte, two service id bytes, then the level; the i + 4
        // bound keeps the level read inside the array.
        if (dataType == SERVICE_DATA && i + 4 < mData.length
          && mData[i + 2] == BATTERY_SERVICE_1 && mData[i + 3] == BATTERY_SERVICE_2) {
          mBatteryLevel = mData[i + 4] & 0xFF;
          mIsNightlight = true;
        }

        // Leaves i on this section's length byte; the record loop below steps over that byte and
        // the 0xFF type byte one at a time when neither matches a record type.
        if (dataType == MANUFACTURER_DATA) {
          break;
        }


        i += sectionLength + 1; // jump to next section (+1 comes from the byte used to store section length)
      }
    }

    // Each record advances i by its own length, and an unrecognized byte advances it by 1, so
    // parsing resumes at the next byte.
    for (; i < mData.length; i += lengthInBytes(mData[i])) {
      // A record cut off by the end of the array ends parsing instead of reading past it.
      if (i + lengthInBytes(mData[i]) > mData.length) {
        break;
      }
      switch (mData[i]) {
        case EVENT:
          // Bytes i+1..i+4 are a signed big-endian count of seconds, converted to ms, e.g. 00 00
          // 0E 10 gives 3,600,000. The preset is byte i+5, also signed.
          final long time = (new BigInteger(Arrays.copyOfRange(mData, i + 1, i + 5))).longValue() * 1000;
          final int preset = (new BigInteger(Arrays.copyOfRange(mData, i + 5, i + 6))).intValue();
          mNextEvent = new NextEvent(time, preset);
          break;
        case SOUND:
          // Volume is read unsigned (0 to 255), but the track byte is sign-extended, so 0xFF gives
          // track -1.
          mVolume = mData[i + 2] & 0xFF;
          mTrack = new Track(Byte.valueOf(mData[i + 1]).intValue());
          break;
        case COLOR:
          // The record is laid out as R, G, B, intensity; Color masks each signed byte, so 0xFF
          // gives 255.
          mColor = new Color((int)mData[i + 4], (int)mData[i + 1], (int)mData[i + 2], (int)mData[i + 3]);
          break;
        case PRESETS:
          // The byte is sign-extended, so the top two bits survive the 0xC0 test: 0xC3 gives power
          // off and 0x83 gives power on.
          mPresets = Byte.valueOf(mData[i + 1]).intValue();
          mPowerOn = (mPresets & 0xC0) != 0xC0;
          break;
        case TIME:
          // Four bytes of signed big-endian seconds, multiplied by 1000 to get milliseconds.
          int endIndex = i + lengthInBytes(TIME);
          byte[] timeBytes = Arrays.copyOfRange(mData, i + 1, endIndex);
          mTime = (new BigInteger(timeBytes)).longValue() * 1000;
          break;
        case EVENT_CONNECTED:
          byte b = mData[i + 1];
          // The low seven bits are the event index (0 to 127) and the high bit is the timer flag,
          // e.g. 0x85 gives event 5 with the timer active.
          mActiveEvent = (b & 0x7F);
          mIsTimerActive = ((b & 0x80) == 0x80);
          break;
        case MANUFACTURER_DEV_1:
        case MANUFACTURER_PROD_1:
          // a nightlight sends a dev or prod manufacturer id followed by 'R' or 'r'
          mIsNightlight = (mData[i + 1] == MANUFACTURER_DEV_2 || mData[i + 1] == MANUFACTURER_PROD_2) &&
            (mData[i + 2] == Data.BIG_R || mData[i + 2] == Data.LITTLE_R);
          break;
      }
    }
  }

  public long getTime() { return mTime; }

  public Color getColor() { return mColor; }

  public Track getTrack() { return mTrack; }

  public int getVolume() { return mVolume; }

  public boolean isPowerOn() { return mPowerOn; }

  public void setTime(final long time) { mTime = time; }

  public int getActiveEvent() { return mActiveEvent; }

  public int getBatteryLevel() { return mBatteryLevel; }

  public boolean isNightlight() { return mIsNightlight; }

  public boolean isTimerActive() { return mIsTimerActive; }

  /**
   * A scan with no battery data leaves the level at 0, which also counts as on battery.
   */
  public boolean isOnBattery() { return mBatteryLevel < 100; }

  @Override public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof Data)) return false;

    Data data = (Data) o;

    if (mVolume != data.mVolume) return false;
    if (mPresets != data.mPresets) return false;
    if (mActiveEvent != data.mActiveEvent) return false;
    if (mPowerOn != data.mPowerOn) return false;
    if (mIsNightlight != data.mIsNightlight) return false;
    if (mIsTimerActive != data.mIsTimerActive) return false;
    if (mColor != null ? !mColor.equals(data.mColor) : data.mColor != null) return false;
    if (mTrack != null ? !mTrack.equals(data.mTrack) : data.mTrack != null) return false;
    return mNextEvent != null ? mNextEvent.equals(data.mNextEvent) : data.mNextEvent == null;

  }

  @Override public int hashCode()
  {
    int result = mVolume;
    result = 31 * result + (mColor != null ? mColor.hashCode() : 0);
    result = 31 * result + (mTrack != null ? mTrack.hashCode() : 0);
    result = 31 * result + mPresets;
    result = 31 * result + mActiveEvent;
    result = 31 * result + (mPowerOn ? 1 : 0);
    result = 31 * result + (mNextEvent != null ? mNextEvent.hashCode() : 0);
    result = 31 * result + (mIsNightlight ? 1 : 0);
    result = 31 * result + (mIsTimerActive ? 1 : 0);
    return result;
  }

  @Override public String toString()
  {
    return "Data{" + "mData=" + Arrays.toString(mData) + ", mTime=" + mTime + ", mVolume=" + mVolume + ", mColor=" + mColor + ", mTrack=" + mTrack + ", mPresets=" + mPresets + ", mActiveEvent=" + mActiveEvent + ", mPowerOn=" + mPowerOn + ", mNextEvent=" + mNextEvent + ", mIsNightlight=" + mIsNightlight + ", mIsTimerActive=" + mIsTimerActive + '}';
  }

  /**
   * Each length includes the type byte, e.g. TIME is 5: the type plus four bytes of seconds. Any
   * of the four manufacturer id bytes skips 3, and an unknown byte returns 1 so the parser moves
   * forward one byte at a time.
   */
  public static int lengthInBytes(byte type) {
    switch (type) {
      case EVENT: return 6;
      case SOUND: return 3;
      case COLOR: return 5;
      case PRESETS: return 2;
      case TIME: return 5;
      case EVENT_CONNECTED: return 2;
    }

    if (type == MANUFACTURER_DEV_1 || type == MANUFACTURER_DEV_2
      || type == MANUFACTURER_PROD_1 || type == MANUFACTURER_PROD_2)
      return 3;

    return 1;
  }
}
