package analytics.bridge

/** Encode as UTF-8 bytes */
fun encodeUtf8(s: String): ByteArray {
    // The byte count can exceed the character count; for example, "é" encodes to 2 bytes.
    return s.toUtf8Bytes()
}

/** UTF-8 encoding */
private fun String.toUtf8Bytes(): ByteArray {
    return this.toByteArray(Charsets.UTF_8)
}
