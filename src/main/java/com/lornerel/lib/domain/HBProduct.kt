/*
 * Lists the known products, each with a lookup id, display names and an IoT flag. It finds a
 * product by id either with exact case or ignoring case.
 */
package com.lornerel.lib.domain

/**
 * longOfficialName defaults to officialName and isIoTDevice defaults to true, so REST and GROW are
 * the only non-IoT entries.
 */
enum class HBProduct(
        val id: String,
        val officialName: String,
        val longOfficialName: String? = officialName,
        val isIoTDevice: Boolean = true
) {
    REST("rest", "Rest", "Rest Classic", false),
    GROW("grow", "Grow", isIoTDevice = false),
    RESTORE("restore", "Restore"),
    REST_PLUS("cyvoBex", "Rest+"),
    REST_MINI("evvaVik", "Rest Mini"),
    @Suppress("SpellCheckingInspection")
    RIOT("riot", "Rest", "Rest (2nd Gen)"),
    @Suppress("SpellCheckingInspection")
    RIOT_PLUS("riotPlus", "Rest+", "Rest+ (2nd Gen)"),
    @Suppress("SpellCheckingInspection")
    RESTORE_IOT("restoreIot", "Restore");

    companion object {
        /**
         * Returns null unless an id matches exactly, so "riotplus" fails here but matches
         * RIOT_PLUS through findByCaseInsensitive.
         */
        fun findBy(id: String) = values().find { it.id == id }
        /**
         * Matches "CYVOBEX" or "cyvobex" to REST_PLUS, where findBy needs the exact case.
         */
        fun findByCaseInsensitive(id: String): HBProduct? {
            val lowercaseId = id.lowercase()
            return values().find { it.id.lowercase() == lowercaseId }
        }
    }
}
