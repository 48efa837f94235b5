/*
 * Sound and color modes, each carrying its label string in type.
 */
package app.analytics

enum class ModeType(val type: String) {
    SOUND("Sound"),
    COLOR("Color")
}
