/*
 * Enumerates client platforms; Android is the only declared value.
 */
package api.mapping

enum class ClientPlatform {
    Android
}
