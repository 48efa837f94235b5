package com.lornerel.rest.util;

import java.math.BigInteger;

/**
 * Utility methods for integer operations.
 */
public class IntUtils {
  private IntUtils() {}

  /** Parses a hexadecimal string into an int. */
  public static int parseInt(final String value) {
    // intValue keeps only the low 32 bits, so "FFFFFFFF" gives -1.
    return new BigInteger(value, 16).intValue();
  }
}
