/*
 * Helpers that encode and decode UTF-8 strings, strip surrounding quotes and print bytes as hex.
 */
package com.lornerel.lib.util

import java.nio.charset.Charset

val UTF_8: Charset = Charset.forName("UTF-8")

fun String.getBytes(): ByteArray {
  return this.toByteArray(UTF_8)
}

fun ByteArray.toUTFString(): String {
  // strip null characters
  return String(this, UTF_8).replace("\u0000", "")
}

fun String.trimQuotes(): String {
  return this.removeSurrounding("\"", "\"")
}

/**
 * Each byte is read as unsigned and padded to two digits, so -1 prints as ff and 10 prints as 0a.
 */
fun ByteArray.toHexString() = asIterable().joinToString("") {
  it.toUByte().toString(16).padStart(2, '0')
}
