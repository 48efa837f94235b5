package util;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Text views of the bytes a nightlight sends over Bluetooth: read as UTF-8, or written out as hex
 * for logs and raw responses.
 */
public final class ByteStrings {
    private ByteStrings() {
    }

    public static String toText(final byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Two lowercase hex digits per byte, without separators. */
    public static String toHex(final byte[] bytes) {
        final StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The bytes of a response exactly as received, as hex. */
    public static String toRawText(final byte[] bytes) {
        return toHex(bytes);
    }

    /** One entry a line. */
    public static String join(final List<String> lines) {
        return String.join("\n", lines);
    }
}
