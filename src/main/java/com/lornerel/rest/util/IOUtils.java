package com.lornerel.rest.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
  private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

  /** Copies all bytes from input to output and returns the number of bytes copied. */
  public static long copyLarge(final InputStream input, final OutputStream output)
      throws IOException {
    // Reads in 4 KiB chunks until end of stream. The count is a long, so sizes over 2 GB are fine.
    // Neither stream is flushed or closed here.
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    long count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }
}
