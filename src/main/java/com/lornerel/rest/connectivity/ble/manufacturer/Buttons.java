/*
 * Wraps an int bitmask holding nine button flags in bits 0x1 through 0x100. Each flag has a getter
 * that tests its bit and a setter that sets or clears only that bit. Instances come from a raw
 * int, from one boolean applied to all nine flags, from nine booleans, or from a hex string via
 * parse. toCommandString emits the mask and a time as two four-digit hex fields, the same layout
 * Commands.format(String, Buttons, int) uses.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import java.math.BigInteger;

public class Buttons
{
  /**
   * Bits above 0x100 are kept as given by the int constructor or parse, and no setter changes
   * them.
   */
  private int mRawValue;

  public Buttons(int _rawValue)
  {
    mRawValue = _rawValue;
  }

  public Buttons(boolean locked) {
    // true sets all nine bits, giving a raw value of 0x1FF, and false gives 0.
    this(locked, locked, locked, locked, locked, locked, locked, locked, locked);
  }

  /**
   * mRawValue starts at the int default of 0 and each setter ORs in one bit, so only power and
   * play true gives 0x41.
   */
  public Buttons(boolean power,
                 boolean preset,
                 boolean intensityUp,
                 boolean intensityDown,
                 boolean volumeUp,
                 boolean volumeDown,
                 boolean play,
                 boolean next,
                 boolean previous) {
    setPower(power);
    setPreset(preset);
    setIntensityUp(intensityUp);
    setIntensityDown(intensityDown);
    setVolumeUp(volumeUp);
    setVolumeDown(volumeDown);
    setPlay(play);
    setNext(next);
    setPrevious(previous);
  }

  public boolean power()
  {
    return (mRawValue & 0x1) == 0x1;
  }

  public void setPower(boolean enable)
  {
    // Clearing ANDs with the inverted bit so the other flags survive, e.g. 0x43 with enable false
    // becomes 0x42.
    mRawValue = enable ? mRawValue | 0x1 : mRawValue & ~0x1;
  }

  public boolean preset()
  {
    return (mRawValue & 0x2) == 0x2;
  }

  public void setPreset(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x2 : mRawValue & ~0x2;
  }

  public boolean intensityUp()
  {
    return (mRawValue & 0x4) == 0x4;
  }

  public void setIntensityUp(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x4 : mRawValue & ~0x4;
  }

  public boolean intensityDown()
  {
    return (mRawValue & 0x8) == 0x8;
  }

  public void setIntensityDown(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x8 : mRawValue & ~0x8;
  }

  public boolean volumeUp()
  {
    return (mRawValue & 0x10) == 0x10;
  }

  public void setVolumeUp(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x10 : mRawValue & ~0x10;
  }

  public boolean volumeDown()
  {
    return (mRawValue & 0x20) == 0x20;
  }

  public void setVolumeDown(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x20 : mRawValue & ~0x20;
  }

  public boolean play()
  {
    return (mRawValue & 0x40) == 0x40;
  }

  public void setPlay(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x40 : mRawValue & ~0x40;
  }

  public boolean next()
  {
    return (mRawValue & 0x80) == 0x80;
  }

  public void setNext(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x80 : mRawValue & ~0x80;
  }

  public boolean previous()
  {
    return (mRawValue & 0x100) == 0x100;
  }

  public void setPrevious(boolean enable)
  {
    mRawValue = enable ? mRawValue | 0x100 : mRawValue & ~0x100;
  }

  public int getRawValue()
  {
    return mRawValue;
  }

  /**
   * Requires bits 0x1 through 0x80 to be set, and previous (0x100) is not tested, so a raw value
   * of 0xFF returns true.
   */
  public boolean isToddlerLockOn() {
    return power()
    && preset()
    && intensityUp()
    && intensityDown()
    && volumeUp()
    && volumeDown()
    && play()
    && next();
  }

  /**
   * %04X zero-pads to four uppercase hex digits, e.g. raw 0x1FF with time 30 gives "01FF001E";
   * larger values print more digits.
   */
  public String toCommandString(int _time)
  {
    return String.format("%04X%04X", getRawValue(), _time);
  }

  @Override public String toString()
  {
    return "Buttons{" +
      "power=" + power() +
      ", preset='" + preset() + '\'' +
      ", intensityUp=" + intensityUp() +
      ", intensityDown=" + intensityDown() +
      ", volumeUp=" + volumeUp() +
      ", volumeDown=" + volumeDown() +
      ", play=" + play() +
      ", next=" + next() +
      '}';
  }


  /**
   * BigInteger reads a hex string of any length and intValue keeps its low 32 bits, so "01FF"
   * gives 0x1FF; a string that is not hex throws NumberFormatException.
   */
  public static Buttons parse(final String _hexString) {
    return new Buttons((new BigInteger(_hexString, 16).intValue()));
  }

}
