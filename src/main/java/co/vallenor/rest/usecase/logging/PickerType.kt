/*
 * Labels the two picker kinds, sound and color, via type.
 */
package co.vallenor.rest.usecase.logging

enum class PickerType(val type: String) {
    SOUND("Sound"),
    COLOR("Color")
}
