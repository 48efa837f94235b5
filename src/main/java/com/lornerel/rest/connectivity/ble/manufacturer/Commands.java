/*
 * Builds outgoing command strings from static helpers: a command code followed by values written
 * as fixed-width uppercase hex. TX holds the command codes and RX the reply strings. Both are
 * source-retention annotation types used only to hold String constants, which are inlined where
 * they are used. The class can't be instantiated.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Commands {
  private Commands() { }

  /**
   * %02X pads to at least two digits, e.g. ("SV", 10) gives "SV0A"; values above 0xFF print more
   * digits.
   */
  public static String format(String format, int value) {
    return String.format("%s%02X", format, value);
  }

  /**
   * Pads to four digits, e.g. ("SD", 600) gives "SD0258".
   */
  public static String formatDuration(String format, int time) {
    return String.format("%s%04X", format, time);
  }

  /**
   * The index is padded to two digits but the value is not, e.g. ("ESW", 3, 5) gives "ESW035" and
   * ("ESW", 3, 255) gives "ESW03FF", so the value's width varies.
   */
  public static String format(String command, int index, int value) {
    return command + String.format("%02X%s", index, Integer.toHexString(value).toUpperCase());
  }

  /**
   * Appends the value unchanged to the command code.
   */
  public static String format(String command, String value) {
    return String.format("%s%s", command, value);
  }

  /**
   * Writes the same RRGGBBII order as Color.toCommandString, with intensity taken from the alpha
   * byte.
   */
  public static String format(String command, Color value) {
    int color = value.getARGB();
    return command +
      format(android.graphics.Color.red(color)) +
      format(android.graphics.Color.green(color)) +
      format(android.graphics.Color.blue(color)) +
      format(value.getIntensity());
  }

  public static String format(int value) {
    return String.format("%02X", value);
  }

  /**
   * Buttons mask and duration each take four hex digits, e.g. ("SM", mask 0x1FF, 30) gives
   * "SM01FF001E".
   */
  public static String format(String command, Buttons buttons, int duration) {
    return String.format("%s%04X%04X", command, buttons.getRawValue(), duration);
  }

  /**
   * Reply strings compared against what the device returns; being SOURCE-retained, the annotation
   * itself is dropped at compile time.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface RX {
    String ERROR_01 = "E01";
    String ERROR_02 = "E02";
    String ERROR_03 = "E03";
    String ERROR_04 = "E04";
    String ERROR_05 = "E05";
    String ERROR_06 = "E06";
    String ERROR_50 = "E50";
    String OK = "OK";
    String UNKNOWN = "Unknown";
  }

  /**
   * Codes that begin with E address an event and codes that begin with P address a preset; the S
   * or G after that prefix matches the set and get letters of the plain codes.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface TX {
    String SET_BUTTON_MASK = "SM";
    String SET_BOOTLOADER_UNLOCK_KEY = "SBK";
    String SET_EVENT_NAME = "ESX";
    String SET_NAME = "SX";
    String SET_FACTORY = "SF";
    String SET_EVENT_BEGIN = "ESB";
    String SET_EVENT_FINISH = "ESF";
    String SET_EVENT_REPEAT_DAYS = "ESW";
    String SET_EVENT_POWER = "ESI";
    String SET_EVENT_COLOR = "ESC";
    String SET_EVENT_TIME = "EST";
    String SET_EVENT_PRESET = "ESP";
    String SET_EVENT_VOLUME = "ESV";
    String SET_EVENT_TIMER_DURATION = "ESD";
    String SET_EVENT_TRACK = "ESN";
    String SET_EVENT_LIMITATIONS = "ESL";
    String SET_EVENT_BUTTON_MASK = "ESM";
    String GET_PAUSE_RESUME = "GR";
    String GET_TIMER_DURATION = "GD";
    String GET_BUTTON_MASK = "GM";
    String GET_BOOTLOADER_UNLOCK_KEY = "GBK";
    String GET_NAME = "GX";
    String GET_FACTORY = "GF";
    String GET_POWER = "GI";
    String GET_LOGS = "Gl";
    String GET_INTENSITY = "GY";
    String GET_EVENT_NAME = "EGX";
    String GET_EVENT_REPEAT_DAYS = "EGW";
    String GET_EVENT_POWER = "EGI";
    String GET_EVENT_COLOR = "EGC";
    String GET_EVENT_TIME = "EGT";
    String GET_EVENT_PRESET = "EGP";
    String GET_EVENT_VOLUME = "EGV";
    String GET_EVENT_TIMER_DURATION = "EGD";
    String GET_EVENT_TRACK = "EGN";
    String GET_EVENT_LIMITATIONS = "EGL";
    String GET_EVENT_BUTTON_MASK = "EGM";
    String GET_TRACK_NUMBER = "GN";
    String GET_COLOR = "GC";
    String GET_VOLUME = "GV";
    String GET_TIME = "GT";
    String GET_PRESET = "GP";
    String GET_EVENT_BINARY = "EGB";
    String SET_PRESET = "SP";
    String SET_PRESET_COLOR = "PSC";
    String SET_PRESET_VOLUME = "PSV";
    String SET_PRESET_TIMER_DURATION = "PSD";
    String SET_PRESET_TRACK = "PSN";
    String SET_PRESET_LIMITATIONS = "PSL";
    String SET_PRESET_BUTTON_MASK = "PSM";
    String SET_PRESET_BEGIN = "PSB";
    String SET_PRESET_FINISH = "PSF";
    String SET_VOLUME = "SV";
    String SET_INTENSITY = "SY";
    String SET_POWER = "SI";
    String SET_TIMER_DURATION = "SD";
    String SET_TRACK_NUMBER = "SN";
    String SET_PAUSE_RESUME = "SR";
    String SET_TIME = "ST";
    String SET_COLOR = "SC";
    String GET_PRESET_COLOR = "PGC";
    String GET_PRESET_VOLUME = "PGV";
    String GET_PRESET_TIMER_DURATION = "PGD";
    String GET_PRESET_TRACK = "PGN";
    String GET_PRESET_LIMITATIONS = "PGL";
    String GET_PRESET_BUTTON_MASK = "PGM";
    String GET_PRESET_BINARY = "PGB";
  }
}
