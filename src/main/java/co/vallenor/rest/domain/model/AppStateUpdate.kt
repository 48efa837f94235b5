package co.vallenor.rest.domain.model

enum class AppStateUpdate(val deviceTypeByte: Byte, val deviceTypeFactoryByte: Byte) {
    ;

    companion object {
        /** Maps device type bytes, factory ones included, to their entry. */
        val typeByteMap: Map<Byte, AppStateUpdate> by lazy {
            // Where bytes repeat across entries, toMap keeps the last pair listed.
            AppStateUpdate.values().flatMap {
                listOf(it.deviceTypeByte to it, it.deviceTypeFactoryByte to it)
            }.toMap()
        }
    }
}
