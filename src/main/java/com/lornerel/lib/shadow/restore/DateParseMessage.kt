/*
 * Supplies the fixed warning text that SDContent logs when its release date cannot be parsed.
 */
package com.lornerel.lib.shadow.restore

internal object DateParseMessage : () -> String {
    override fun invoke(): String = "Unable to parse SDContent#releaseDate"
}
