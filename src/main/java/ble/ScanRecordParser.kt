/*
 * Walks a raw advertisement as length-prefixed fields and keeps only manufacturer-specific data,
 * keyed by company id.
 */
package ble

import android.util.SparseArray
import app.logging.LoggerHolder
import com.lornerel.lib.util.toHexString

private fun copyBytes(scanRecord: ByteArray, start: Int, length: Int): ByteArray {
    val bytes = ByteArray(length)
    System.arraycopy(scanRecord, start, bytes, 0, length)
    return bytes
}

object ScanRecordParser {
    fun parseScanRecord(bytes: ByteArray): SparseArray<ByteArray> {
        with(SparseArray<ByteArray>()) {
            var currentIndex = 0;
            try {
                while (currentIndex < bytes.size) {
                    // The length byte counts the type byte plus the data. A zero length advances
                    // one byte and is skipped.
                    val fieldLength = (bytes[currentIndex++].toInt() and 0xFF)
                    if (fieldLength == 0) continue

                    val fieldCode = (bytes[currentIndex++].toInt() and 0xFF)
                    if (fieldCode == 0xFF) {
                        // Manufacturer data: little-endian company id followed by the payload
                        val manufacturerCode =
                            ((bytes[currentIndex + 1].toInt() and 0xFF) shl 8) + (bytes[currentIndex].toInt() and 0xFF)

                        // Takes the payload after the two id bytes. For example, 06 FF 34 12 AA BB
                        // CC gives id 0x1234 mapped to AA BB CC, which is 6 minus 3 bytes. A
                        // repeated id replaces the earlier entry.
                        put(
                            manufacturerCode,
                            copyBytes(
                                bytes,
                                currentIndex + 2,
                                fieldLength - 3
                            )
                        )
                    }
                    // The index is already past the type byte, so this lands on the next length
                    // byte.
                    currentIndex += fieldLength - 1
                }
            } catch (e: Exception) {
                // A truncated record throws while indexing. The error is logged and the fields
                // parsed so far are returned.
                LoggerHolder.instance.logError(e) {
                    "Unable to parse scan record, Bytes: ${bytes.toHexString()}"
                }
            }
            return this
        }
    }
}
