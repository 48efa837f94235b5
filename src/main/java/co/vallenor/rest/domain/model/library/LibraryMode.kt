/*
 * Lists four library modes as plain constants with no attached values.
 */
package co.vallenor.rest.domain.model.library

enum class LibraryMode {
    SELECT_SOUND,
    SELECT_COLOR,
    PLAYER_COLORS,
    EXPLORE
}
